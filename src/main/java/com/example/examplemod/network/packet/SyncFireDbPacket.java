/*
 * Carries three JSON strings (reports, notes and employees) for the fire database to the client
 * and hands them unparsed to ClientPacketHandler.handleSyncFireDb.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncFireDbPacket(String reportsJson, String notesJson, String employeesJson) {
    public static void encode(SyncFireDbPacket packet, FriendlyByteBuf buf) {
        // Each string is written with the argument 262144, and decode reads with the same value in
        // the same order. The three fields have no separators or tags, so these writes and the
        // reads must stay aligned.
        buf.m_130072_(packet.reportsJson, 262144);
        buf.m_130072_(packet.notesJson, 262144);
        buf.m_130072_(packet.employeesJson, 262144);
    }

    public static SyncFireDbPacket decode(FriendlyByteBuf buf) {
        return new SyncFireDbPacket(buf.m_130136_(262144), buf.m_130136_(262144), buf.m_130136_(262144));
    }

    public static void handle(SyncFireDbPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncFireDb(packet.reportsJson, packet.notesJson, packet.employeesJson);
        }));
        context.get().setPacketHandled(true);
    }
}
