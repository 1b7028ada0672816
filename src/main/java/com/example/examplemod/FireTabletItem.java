/*
 * Implements a tablet item that only FEUERWEHR players, or players who pass the m_20310_(2) check,
 * may use. On the server side, a refused player gets a message and a fail result. An allowed
 * player is sent the fire incident reports, notes and feuerwehr employee list in one
 * SyncFireDbPacket, followed by a job sync. The client side repeats the permission test against
 * ClientJobData and opens the screen through ClientHelper, without waiting for that packet.
 */
package com.example.examplemod;

import com.example.examplemod.client.ClientHelper;
import com.example.examplemod.client.ClientJobData;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncFireDbPacket;
import com.example.examplemod.server.FireDatabase;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.JobService;
import com.example.examplemod.server.PlayerJob;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireTabletItem extends Item {
    public FireTabletItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!world.f_46443_) {
            // Server-Seite: Jobs-Prüfung, DB schicken, Sync
            if (JobManager.getJob(player.m_20148_()) != PlayerJob.FEUERWEHR
                    && !player.m_20310_(2)) {
                player.m_5661_(
                    Component.m_237113_("§cDieses Tablet ist durch ein Feuerwehr-Passwort gesperrt!"), true);
                // Returning here means a refused player is sent no data and gets no job sync.
                return InteractionResultHolder.m_19100_(stack);
            }
            // A new Gson is built for each collection and serializes it as returned.
            String json      = new com.google.gson.Gson().toJson(FireDatabase.getIncidentReports());
            String notesJson = new com.google.gson.Gson().toJson(FireDatabase.getNotes());
            // Employees already arrive as a JSON string, so they go into the packet unchanged.
            String empJson   = JobManager.getEmployees(player.m_20194_(), "feuerwehr");
            // The cast relies on this branch running on the server side only.
            NetworkHandler.sendToPlayer((ServerPlayer) player,
                new SyncFireDbPacket(json, notesJson, empJson));
            // Job sofort synchronisieren
            JobService.syncJob((ServerPlayer) player);
        } else {
            // Client-Seite: Screen öffnen
            if (ClientJobData.getJob().getId().equals("feuerwehr")
                    || Minecraft.m_91087_().f_91074_.m_20310_(2)) {
                openScreen();
            }
        }
        // Every path except the refusal above ends here, including a client use where the screen
        // was not opened.
        return InteractionResultHolder.m_19092_(stack, world.m_5776_());
    }

    private void openScreen() {
        ClientHelper.openFireTablet();
    }

}
