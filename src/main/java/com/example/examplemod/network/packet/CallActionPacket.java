/*
 * Carries a player's reply to a call (accept, reject or end) as a single enum value. On receipt,
 * handle queues work that looks up the sending player and passes that player to the matching
 * CallManager method. encode and decode must stay in step so the value round-trips.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.CallManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CallActionPacket(CallActionPacket.Action action) {
    public enum Action {
        ACCEPT, REJECT, END
    }

    public static void encode(CallActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action());
    }

    public static CallActionPacket decode(FriendlyByteBuf buf) {
        return new CallActionPacket(buf.m_130066_(Action.class));
    }

    public static void handle(CallActionPacket packet, Supplier<NetworkEvent.Context> context) {
        // The switch runs inside enqueueWork, so CallManager is called on the main thread rather
        // than on the network thread.
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // A null sender means no server player sent the packet, and the action is dropped.
            if (player != null) {
                switch (packet.action()) {
                    case ACCEPT:
                        CallManager.acceptCall(player);
                        break;
                    case REJECT:
                        CallManager.rejectCall(player);
                        break;
                    case END:
                        CallManager.endCall(player);
                        break;
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
