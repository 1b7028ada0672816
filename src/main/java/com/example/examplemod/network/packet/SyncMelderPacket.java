/*
 * Delivers one record to the client: a number, ort, was, caller name, x/y/z coordinates and a
 * dimension name. On the main thread, handle passes the whole record to
 * ClientPacketHandler.handleSyncMelder.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncMelderPacket(String number, String ort, String was, String callerName, int x, int y, int z,
        String dimension) {
    public static void encode(SyncMelderPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.number());
        buf.m_130070_(packet.ort());
        buf.m_130070_(packet.was());
        buf.m_130070_(packet.callerName());
        buf.writeInt(packet.x());
        buf.writeInt(packet.y());
        buf.writeInt(packet.z());
        buf.m_130070_(packet.dimension());
    }

    public static SyncMelderPacket decode(FriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so the reads happen in the order
        // encode wrote the fields. Each string read gets its own int argument (8, 128, 256, 64 and
        // 64), while encode passes none.
        return new SyncMelderPacket(buf.m_130136_(8), buf.m_130136_(128), buf.m_130136_(256), buf.m_130136_(64),
                buf.readInt(), buf.readInt(), buf.readInt(), buf.m_130136_(64));
    }

    public static void handle(SyncMelderPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncMelder(packet);
        }));
        context.get().setPacketHandled(true);
    }
}
