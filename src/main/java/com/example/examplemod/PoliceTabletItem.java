/*
 * Implements a tablet item that only POLIZEI players, or players who pass the m_20310_(2) check,
 * may use. On the server, a refused player gets a message and a fail result. An allowed player is
 * sent the wanted list, incident reports, criminal records, notes and polizei employee list in one
 * SyncPoliceDbPacket, followed by a job sync. The client side checks the same permission against
 * ClientJobData and opens the screen through ClientHelper. It does not wait for the sync packet.
 */
package com.example.examplemod;

import com.example.examplemod.client.ClientHelper;
import com.example.examplemod.client.ClientJobData;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.JobService;
import com.example.examplemod.server.PoliceDatabase;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PoliceTabletItem extends Item {
    public PoliceTabletItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // Server-Seite: Berechtigung prüfen, DB schicken
            if (JobManager.getJob(player.m_20148_()) != com.example.examplemod.server.PlayerJob.POLIZEI
                    && !player.m_20310_(2)) {
                player.m_5661_(
                    net.minecraft.network.chat.Component.m_237113_("§cDieses Tablet ist durch ein Polizei-Passwort gesperrt!"), true);
                // Returning here means a refused player receives no database data and no job sync.
                return InteractionResultHolder.m_19100_(stack);
            }
            // Each collection is serialized by its own new Gson instance.
            String wantedJson  = new com.google.gson.Gson().toJson(PoliceDatabase.getWantedList());
            String reportsJson = new com.google.gson.Gson().toJson(PoliceDatabase.getIncidentReports());
            String recordsJson = new com.google.gson.Gson().toJson(PoliceDatabase.getCriminalRecords());
            String notesJson   = new com.google.gson.Gson().toJson(PoliceDatabase.getNotes());
            // Employees are requested with the polizei key and already come back as a JSON string.
            String empJson     = JobManager.getEmployees(player.m_20194_(), "polizei");
            // Constructor order must stay wanted, reports, records, notes, employees, since all
            // five are plain strings and a swap would not fail to compile.
            var packet = new com.example.examplemod.network.packet.SyncPoliceDbPacket(
                wantedJson, reportsJson, recordsJson, notesJson, empJson);
            // The ServerPlayer cast depends on this branch being the server side.
            com.example.examplemod.network.NetworkHandler.sendToPlayer(
                (net.minecraft.server.level.ServerPlayer) player, packet);
            // Job sofort synchronisieren
            JobService.syncJob((net.minecraft.server.level.ServerPlayer) player);
        } else {
            // Client-Seite: Screen öffnen wenn Spieler Polizei oder Operator ist
            if (ClientJobData.getJob().getId().equals("polizei")
                    || Minecraft.m_91087_().f_91074_.m_20310_(2)) {
                // Called immediately after the local check, independent of any server reply.
                openScreen();
            }
        }
        // Reached by every path except the refusal above, even when the client did not open the
        // screen.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
    private void openScreen() {
        ClientHelper.openPoliceTablet();
    }

}
