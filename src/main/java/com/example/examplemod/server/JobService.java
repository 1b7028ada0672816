/*
 * Assigns a job to a player on the server, mirrors it into company membership, and pushes the
 * result to that player's client. setJob stores the job in JobManager, and for any job other than
 * NONE it derives a company name from the job id, creates that company if missing, and adds the
 * player with a rank picked by the boss flag. syncJob runs last, so the packet carries the state
 * just stored.
 */
package com.example.examplemod.server;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncJobPacket;

import net.minecraft.server.level.ServerPlayer;

public final class JobService {
    private JobService() {}

    public static void setJob(ServerPlayer player, PlayerJob job, boolean isBoss) {
        JobManager.setJob(player.m_20148_(), job, isBoss);
        if (job != PlayerJob.NONE) {
            String id = job.getId();
            // The first letter is upper-cased and the rest lower-cased, e.g. "polizei" becomes
            // "Polizei".
            String companyName = id.substring(0, 1).toUpperCase() + id.substring(1).toLowerCase();
            
            if (CompanyManager.getCompany(companyName) == null) {
                // A company made this way gets "admin" as its second argument, not the player.
                CompanyManager.createCompany(companyName, "admin");
            }
            
            CompanyManager.Rank rank = isBoss ? CompanyManager.Rank.INHABER : CompanyManager.Rank.MITARBEITER;
            // Boss players join as INHABER, others as MITARBEITER; the last argument is always
            // 0.0.
            CompanyManager.addMember(companyName, player.m_36316_().getName(), player.m_20148_().toString(), rank, 0.0);
        }
        syncJob(player);
    }

    public static void setJob(ServerPlayer player, PlayerJob job) {
        setJob(player, job, false);
    }

    public static void syncJob(ServerPlayer player) {
        var job = JobManager.getJob(player.m_20148_());
        boolean isBoss = JobManager.isBoss(player.m_20148_());
        // The payload is the job id, with ";chef" appended for bosses, e.g. "polizei;chef".
        NetworkHandler.sendToPlayer(player, new SyncJobPacket(job.getId() + (isBoss ? ";chef" : "")));
    }
}
