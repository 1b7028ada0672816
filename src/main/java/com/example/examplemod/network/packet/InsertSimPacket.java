/*
 * Has no payload, so encode writes nothing and decode builds a fresh instance. handle queues
 * PhoneSimService.insertSim for the sending player on the main thread and marks the packet handled
 * right away.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneSimService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Legt die SIM-Karte aus dem Inventar in das Handy ein. */
public record InsertSimPacket() {

    public static void encode(InsertSimPacket packet, FriendlyByteBuf buf) {}

    public static InsertSimPacket decode(FriendlyByteBuf buf) { return new InsertSimPacket(); }

    public static void handle(InsertSimPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // getSender is null when no player connection sent the packet; then nothing happens.
            if (player != null) {
                PhoneSimService.insertSim(player);
            }
        });
        context.get().setPacketHandled(true);
    }
}
