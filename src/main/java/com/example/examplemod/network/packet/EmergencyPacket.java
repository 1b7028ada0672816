/*
 * Carries four strings from client to server and, on the main thread, hands them with the sending
 * player to PhoneService.emergencyCall.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record EmergencyPacket(String number, String ort, String was, String name) {

    public static void encode(EmergencyPacket packet, FriendlyByteBuf buf) {
        // Field order here must match the constructor argument order in decode, or the fields
        // arrive swapped.
        buf.m_130070_(packet.number());
        buf.m_130070_(packet.ort());
        buf.m_130070_(packet.was());
        buf.m_130070_(packet.name());
    }

    public static EmergencyPacket decode(FriendlyByteBuf buf) {
        // Each read takes its own integer argument, listed in field order: 8, 128, 256 and 64.
        return new EmergencyPacket(buf.m_130136_(8), buf.m_130136_(128), buf.m_130136_(256), buf.m_130136_(64));
    }

    public static void handle(EmergencyPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get()
                .enqueueWork(() -> {
                    // With no sender the packet is dropped silently.
                    if (context.get()
                            .getSender() != null) {
                        PhoneService.emergencyCall(context.get()
                                        .getSender(),
                                packet.number(), packet.ort(), packet.was(), packet.name());
                    }
                });
        context.get()
                .setPacketHandled(true);
    }
}
