/*
 * Lets FEUERWEHR players, or senders passing m_20310_(2), add or remove incident reports and notes
 * in FireDatabase. The result is then pushed to every online FEUERWEHR player. The action number
 * picks the operation. After any action, including an unrecognised number, the server rebuilds the
 * report, note and employee JSON and broadcasts one SyncFireDbPacket.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.FireDatabase;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateFireDbPacket(int action, String data1, String data2, String data3) {

    /**
     * The field order and the length caps (1024, 1024, 4096) must match the reads in decode.
     */
    public static void encode(UpdateFireDbPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.action);
        buf.m_130072_(packet.data1, 1024);
        buf.m_130072_(packet.data2, 1024);
        buf.m_130072_(packet.data3, 4096);
    }

    public static UpdateFireDbPacket decode(FriendlyByteBuf buf) {
        return new UpdateFireDbPacket(buf.readInt(), buf.m_130136_(1024), buf.m_130136_(1024), buf.m_130136_(4096));
    }

    public static void handle(UpdateFireDbPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null) return;
            // Unauthorised senders are dropped silently: no message and no sync.
            if (JobManager.getJob(player.m_20148_()) != PlayerJob.FEUERWEHR && !player.m_20310_(2)) return;

            if (packet.action == 2) { // Add incident report
                // The report date comes from the server clock, in LocalDate's ISO yyyy-MM-dd form,
                // not from the client.
                String date = java.time.LocalDate.now().toString();
                FireDatabase.addIncidentReport(packet.data1, date, packet.data2, packet.data3);
            } else if (packet.action == 3) { // Remove incident report
                FireDatabase.removeIncidentReport(packet.data1);
            } else if (packet.action == 5) { // Add note
                FireDatabase.addNote(packet.data1, packet.data2);
            } else if (packet.action == 6) { // Remove note
                FireDatabase.removeNote(packet.data1);
            }

            // The snapshot is taken after the change, so recipients see the updated state.
            String reportsJson = new Gson().toJson(FireDatabase.getIncidentReports());
            String notesJson = new Gson().toJson(FireDatabase.getNotes());
            String empJson = JobManager.getEmployees(player.m_20194_(), "feuerwehr");
            
            SyncFireDbPacket syncPacket = new SyncFireDbPacket(reportsJson, notesJson, empJson);
            
            // Only FEUERWEHR job holders receive the sync. An operator without that job can change
            // the data but is not sent it.
            for(ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                if(JobManager.getJob(p.m_20148_()) == PlayerJob.FEUERWEHR) {
                    NetworkHandler.sendToPlayer(p, syncPacket);
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
