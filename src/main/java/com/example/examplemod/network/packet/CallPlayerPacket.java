/*
 * Asks the server to start a call for the sending player, either to a named player or to a dialled
 * number. handle prefers the name: a non-blank targetName goes to PhoneService.callPlayer and
 * dialNumber is ignored. Only a null or blank name falls through to callNumber.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record CallPlayerPacket(String targetName, String dialNumber) {
    public static void encode(CallPlayerPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetName());
        buf.m_130070_(packet.dialNumber());
    }

    public static CallPlayerPacket decode(FriendlyByteBuf buf) {
        // Fields are read in the same order encode writes them: the name first, then the number.
        return new CallPlayerPacket(buf.m_130136_(64), buf.m_130136_(32));
    }

    public static void handle(CallPlayerPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            if (context.get().getSender() == null)
                return;
            if (packet.targetName() != null && !packet.targetName().isBlank()) {
                PhoneService.callPlayer(context.get().getSender(), packet.targetName());
            } else {
                PhoneService.callNumber(context.get().getSender(), packet.dialNumber());
            }
        });
        context.get().setPacketHandled(true);
    }
}
