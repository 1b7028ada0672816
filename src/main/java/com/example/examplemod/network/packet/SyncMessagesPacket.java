/*
 * Sends a list of StoredMessage entries to the client for ClientPacketHandler.handleSyncMessages.
 * encode writes a count with m_130130_, then the sender number, recipient number, text and time of
 * each message. decode reads the count with m_130242_ and rebuilds the messages in the same order.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;
import com.example.examplemod.server.StoredMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncMessagesPacket(List<StoredMessage> messages) {
    public static void encode(SyncMessagesPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.messages().size());
        for (StoredMessage message : packet.messages()) {
            buf.m_130070_(message.senderNumber());
            buf.m_130070_(message.recipientNumber());
            buf.m_130070_(message.text());
            buf.writeLong(message.time());
        }
    }

    public static SyncMessagesPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<StoredMessage> messages = new ArrayList<StoredMessage>();
        for (int i = 0; i < count; ++i) {
            // The StoredMessage constructor arguments are evaluated left to right, which is what
            // lines the four reads up with the four writes in encode; swapping argument positions
            // would swap the decoded fields. Only the text read is given an argument, 512.
            messages.add(new StoredMessage(buf.m_130277_(), buf.m_130277_(), buf.m_130136_(512), buf.readLong()));
        }
        return new SyncMessagesPacket(messages);
    }

    public static void handle(SyncMessagesPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncMessages(packet.messages());
        }));
        context.get().setPacketHandled(true);
    }
}
