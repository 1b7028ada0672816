/*
 * Carries five JSON strings (wanted, reports, records, notes and employees) for the police
 * database to the client. There, handle passes them unparsed to
 * ClientPacketHandler.handleSyncPoliceDb on the main game thread.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncPoliceDbPacket(String wantedJson, String reportsJson, String recordsJson, String notesJson, String employeesJson) {
    public static void encode(SyncPoliceDbPacket packet, FriendlyByteBuf buf) {
        // Every field uses the same 262144 argument here and in decode. The strings are written
        // back to back, so the five writes and five reads must keep the same order, or the client
        // receives them in the wrong slots.
        buf.m_130072_(packet.wantedJson, 262144);
        buf.m_130072_(packet.reportsJson, 262144);
        buf.m_130072_(packet.recordsJson, 262144);
        buf.m_130072_(packet.notesJson, 262144);
        buf.m_130072_(packet.employeesJson, 262144);
    }

    public static SyncPoliceDbPacket decode(FriendlyByteBuf buf) {
        return new SyncPoliceDbPacket(buf.m_130136_(262144), buf.m_130136_(262144), buf.m_130136_(262144), buf.m_130136_(262144), buf.m_130136_(262144));
    }

    public static void handle(SyncPoliceDbPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncPoliceDb(packet.wantedJson, packet.reportsJson, packet.recordsJson, packet.notesJson, packet.employeesJson);
        }));
        context.get().setPacketHandled(true);
    }
}
