/*
 * Sends a list of Estate listings to the client, where handle passes them to
 * ClientPacketHandler.handleSyncImmobilien on the main thread. encode writes a count followed by
 * eleven fields per estate. decode rebuilds each Estate by reading the same fields in the same
 * order. The fields are not tagged, so adding or reordering one means changing both methods
 * together.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncImmobilienPacket {
    private final List<com.example.examplemod.server.ImmobilienManager.Estate> estates;

    public SyncImmobilienPacket(List<com.example.examplemod.server.ImmobilienManager.Estate> estates) {
        this.estates = estates;
    }

    public static void encode(SyncImmobilienPacket msg, FriendlyByteBuf buf) {
        // The leading int tells decode how many estate records follow; decode also uses it to
        // pre-size its ArrayList.
        buf.writeInt(msg.estates.size());
        for (com.example.examplemod.server.ImmobilienManager.Estate e : msg.estates) {
            buf.m_130070_(e.id);
            buf.m_130070_(e.ownerName);
            buf.m_130070_(e.ownerUuid);
            buf.m_130070_(e.title);
            buf.m_130070_(e.description);
            buf.writeDouble(e.price);
            // Only imageUrl gets a null fallback here, so an estate with no image arrives on the
            // client with imageUrl set to "" rather than null.
            buf.m_130070_(e.imageUrl != null ? e.imageUrl : "");
            buf.writeInt(e.x);
            buf.writeInt(e.y);
            buf.writeInt(e.z);
            buf.m_130070_(e.dimension);
        }
    }

    public static SyncImmobilienPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<com.example.examplemod.server.ImmobilienManager.Estate> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            com.example.examplemod.server.ImmobilienManager.Estate e = new com.example.examplemod.server.ImmobilienManager.Estate();
            e.id = buf.m_130277_();
            e.ownerName = buf.m_130277_();
            e.ownerUuid = buf.m_130277_();
            e.title = buf.m_130277_();
            e.description = buf.m_130277_();
            e.price = buf.readDouble();
            e.imageUrl = buf.m_130277_();
            e.x = buf.readInt();
            e.y = buf.readInt();
            e.z = buf.readInt();
            e.dimension = buf.m_130277_();
            list.add(e);
        }
        return new SyncImmobilienPacket(list);
    }

    public static void handle(SyncImmobilienPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncImmobilien(msg.estates);
        }));
        ctx.get().setPacketHandled(true);
    }
}
