/*
 * Asks the server to delete the sender's conversation with one phone number through
 * MessageManager.deleteConversation.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.MessageManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteChatPacket(String targetNumber) {
    public static void encode(DeleteChatPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.targetNumber());
    }

    public static DeleteChatPacket decode(FriendlyByteBuf buffer) {
        // decode passes 256 to the string read, while encode writes the number with no such
        // argument.
        return new DeleteChatPacket(buffer.m_130136_(256));
    }

    public static void handle(DeleteChatPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Queued work with no sender player is dropped, so no conversation is touched.
            if (player != null) {
                MessageManager.deleteConversation(player, packet.targetNumber());
            }
        });
        context.get().setPacketHandled(true);
    }
}
