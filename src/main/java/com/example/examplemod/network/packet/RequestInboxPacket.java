/*
 * Has no payload. Its handler queues PhoneService.syncInbox for the sender on the main thread,
 * then marks the packet handled right away.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Fordert den SMS-Posteingang an. */
public record RequestInboxPacket() {

    public static void encode(RequestInboxPacket packet, FriendlyByteBuf buf) {}

    public static RequestInboxPacket decode(FriendlyByteBuf buf) { return new RequestInboxPacket(); }

    public static void handle(RequestInboxPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // No sending player means no inbox sync.
            if (player != null) {
                PhoneService.syncInbox(player);
            }
        });
        context.get().setPacketHandled(true);
    }
}
