/*
 * Has no payload, so encode and decode move no bytes. handle hands the sender to
 * PhoneSimService.removeSim on the main thread and flags the packet as handled before that work
 * runs.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneSimService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Nimmt die SIM-Karte aus dem Handy. */
public record RemoveSimPacket() {

    public static void encode(RemoveSimPacket packet, FriendlyByteBuf buf) {}

    public static RemoveSimPacket decode(FriendlyByteBuf buf) { return new RemoveSimPacket(); }

    public static void handle(RemoveSimPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Without a sending player, as on a packet that reached a client, the queued work does
            // nothing.
            if (player != null) {
                PhoneSimService.removeSim(player);
            }
        });
        context.get().setPacketHandled(true);
    }
}
