/*
 * Carries a target player name and a text message from a client to the server, where PhoneService
 * sends it on behalf of the sending player.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SendSmsPacket(String targetName, String message) {

    public static void encode(SendSmsPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetName());
        buf.m_130070_(packet.message());
    }

    public static SendSmsPacket decode(FriendlyByteBuf buf) {
        // decode caps the name at 64 and the message at 256 characters while encode writes without
        // a cap, so a client must keep within these lengths for the packet to decode.
        return new SendSmsPacket(buf.m_130136_(64), buf.m_130136_(256));
    }

    public static void handle(SendSmsPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // Versand läuft über den PhoneService
            if (context.get().getSender() != null) {
                PhoneService.sendSms(context.get().getSender(), packet.targetName(), packet.message());
            }
        });
        context.get().setPacketHandled(true);
    }
}
