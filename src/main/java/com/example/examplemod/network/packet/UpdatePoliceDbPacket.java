/*
 * Lets POLIZEI players, or senders passing m_20310_(2), edit PoliceDatabase: wanted entries,
 * incident reports, criminal records and notes. It can also fine an online player. The action
 * number picks the operation. Afterwards the full database plus the employee list is serialised
 * and broadcast as one SyncPoliceDbPacket to every online POLIZEI player. A rejected fine amount
 * returns early and skips that broadcast.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;
import com.example.examplemod.server.PoliceDatabase;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdatePoliceDbPacket(int action, String data1, String data2, String data3) {

    /**
     * The field order and the length caps must match the reads in decode.
     */
    public static void encode(UpdatePoliceDbPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.action);
        buf.m_130072_(packet.data1, 1024);
        buf.m_130072_(packet.data2, 1024);
        buf.m_130072_(packet.data3, 4096);
    }

    public static UpdatePoliceDbPacket decode(FriendlyByteBuf buf) {
        return new UpdatePoliceDbPacket(buf.readInt(), buf.m_130136_(1024), buf.m_130136_(1024), buf.m_130136_(4096));
    }

    public static void handle(UpdatePoliceDbPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null) return;
            // Unauthorised senders are dropped silently.
            if (JobManager.getJob(player.m_20148_()) != PlayerJob.POLIZEI && !player.m_20310_(2)) return;

            if (packet.action == 0) { // Add wanted
                try {
                    // data3 must be an integer bounty. A value such as "1.5" throws, and the entry
                    // is skipped without any message, but the sync still goes out.
                    int bounty = Integer.parseInt(packet.data3);
                    PoliceDatabase.addWanted(packet.data1, packet.data2, bounty);
                } catch (Exception ignored) {}
            } else if (packet.action == 1) { // Remove wanted
                PoliceDatabase.removeWanted(packet.data1);
            } else if (packet.action == 2) { // Add incident report
                String date = java.time.LocalDate.now().toString();
                PoliceDatabase.addIncidentReport(packet.data1, date, packet.data2, packet.data3);
            } else if (packet.action == 3) { // Remove incident report
                PoliceDatabase.removeIncidentReport(packet.data1);
            } else if (packet.action == 4) { // Add criminal record
                try {
                    int bounty = Integer.parseInt(packet.data3);
                    // The record stores the sender's profile name as the issuing officer.
                    String copName = player.m_36316_().getName();
                    PoliceDatabase.addCriminalRecord(packet.data1, packet.data2, bounty, copName);
                } catch (Exception ignored) {}
            } else if (packet.action == 5) { // Add note
                PoliceDatabase.addNote(packet.data1, packet.data2);
            } else if (packet.action == 6) { // Remove note
                PoliceDatabase.removeNote(packet.data1);
            } else if (packet.action == 7) { // Strafzettel ausstellen
                try {
                    // data1 is the target player name, data2 the reason and data3 the amount. A
                    // non-numeric amount is swallowed by the catch below with no message.
                    double amount = Double.parseDouble(packet.data3);
                    if (amount <= 0) {
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cUngültiger Betrag!"));
                        // This return leaves the whole task, so a zero or negative fine sends no
                        // sync packet.
                        return;
                    }
                    // The target is looked up by name among online players only.
                    net.minecraft.server.level.ServerPlayer target = player.f_8924_.m_6846_().m_11255_(packet.data1);
                    if (target != null) {
                        // The fine is taken by adding the negated amount to the target's balance.
                        com.example.examplemod.server.EconomyService.addBalance(target, -amount);
                        target.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cDu hast einen Strafzettel über " + amount + "€ erhalten: " + packet.data2));
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aStrafzettel ausgestellt an " + packet.data1));
                        
                        // Add it automatically to criminal record
                        String copName = player.m_36316_().getName();
                        // The stored bounty is the fine cut to an int, for example 49.99 becomes
                        // 49. The reason is prefixed with "Strafzettel: ".
                        PoliceDatabase.addCriminalRecord(packet.data1, "Strafzettel: " + packet.data2, (int)amount, copName);
                    } else {
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cSpieler " + packet.data1 + " nicht gefunden oder nicht online."));
                    }
                } catch (Exception ignored) {}
            }

            // Reply to all police players with the full updated database
            String wantedJson = new Gson().toJson(PoliceDatabase.getWantedList());
            String reportsJson = new Gson().toJson(PoliceDatabase.getIncidentReports());
            String recordsJson = new Gson().toJson(PoliceDatabase.getCriminalRecords());
            String notesJson = new Gson().toJson(PoliceDatabase.getNotes());
            String empJson = JobManager.getEmployees(player.m_20194_(), "polizei");
            
            // The constructor arguments follow a fixed order: wanted, reports, records, notes,
            // employees.
            SyncPoliceDbPacket syncPacket = new SyncPoliceDbPacket(wantedJson, reportsJson, recordsJson, notesJson, empJson);
            
            // Only POLIZEI job holders receive the sync, even if the editor was an operator
            // without that job.
            for(ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                if(JobManager.getJob(p.m_20148_()) == PlayerJob.POLIZEI) {
                    NetworkHandler.sendToPlayer(p, syncPacket);
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
