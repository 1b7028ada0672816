/*
 * Lets a job's boss manage employees from the client, and lets members fetch their job's database.
 * An int action code selects the operation: 99 syncs the database, 0 invites, 1 fires and 2 sets a
 * salary. A code that passes the boss check but matches none of these does nothing. The
 * targetPlayerName string is reused per action as a player name, a job id or UUID text. The server
 * queue runs all the work, which ends with a status message or, for actions 99 and 2, with
 * sendDatabase pushing a sync packet.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.FireDatabase;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.JobService;
import com.example.examplemod.server.PlayerJob;
import com.example.examplemod.server.PoliceDatabase;
import com.google.gson.Gson;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record JobActionPacket(int action, String targetPlayerName, double amount) {

    public static void encode(JobActionPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.action);
        // The limit of 36 fits the 36-character UUID text that action 2 sends in this field, and
        // decode reads with the same limit.
        buf.m_130072_(packet.targetPlayerName, 36);
        buf.writeDouble(packet.amount);
    }

    public static JobActionPacket decode(FriendlyByteBuf buf) {
        return new JobActionPacket(buf.readInt(), buf.m_130136_(36), buf.readDouble());
    }

    public static void handle(JobActionPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get()
                .enqueueWork(() -> {
            ServerPlayer boss = context.get()
                    .getSender();
            if (boss == null) {
                return;
            }

            // Action 99: database sync, targetPlayerName carries the job id (only one's own job, or an admin)
            if (packet.action == 99) {
                // The sync is allowed when the sender's own job id equals the requested id or when
                // m_20310_(2) passes. It runs before the boss check, so members who are not bosses
                // can still sync their own job.
                if (!JobManager.getJob(boss.m_20148_()).getId().equals(packet.targetPlayerName) && !boss.m_20310_(2)) {
                    boss.m_5661_(Component.m_237113_("§cDu hast keine Berechtigung dafür!"), true);
                    return;
                }
                sendDatabase(boss, packet.targetPlayerName);
                return;
            }

            PlayerJob job = JobManager.getJob(boss.m_20148_());
            // Every other action needs both a job and boss status. The job found here is the one
            // that invites and membership checks compare against.
            if (job == PlayerJob.NONE || !JobManager.isBoss(boss.m_20148_())) {
                boss.m_5661_(Component.m_237113_("§cDu hast keine Berechtigung dafür!"), true);
                return;
            }

            // Actions 0 (invite) and 1 (fire) address an online player by name
            ServerPlayer target = null;
            // target stays null for action 2, which works from a UUID and does not need the
            // employee to be online.
            if (packet.action == 0 || packet.action == 1) {
                target = boss.f_8924_.m_6846_()
                        .m_11255_(packet.targetPlayerName);
                if (target == null) {
                    boss.m_5661_(Component.m_237113_("§cSpieler nicht gefunden!"), true);
                    return;
                }
            }

            if (packet.action == 0) {
                // An invite only records a pending job for the target, and their job does not
                // change here. The target is told to accept with /acceptjob.
                if (JobManager.getJob(target.m_20148_())
                        .equals(job)) {
                    boss.m_5661_(Component.m_237113_("§cDer Spieler ist bereits in deinem Job!"), true);
                    return;
                }
                JobManager.setPendingInvite(target.m_20148_(), job);
                target.m_213846_(Component.m_237113_(
                        "§e[Job] §f" + boss.m_36316_()
                                .getName() + " möchte dich als " + Component.m_237115_("job.dorf4mod." + job.getId())
                                .getString() + " einstellen!"));
                target.m_213846_(Component.m_237113_("§e[Job] §fTippe §a/acceptjob§f, um anzunehmen."));
                boss.m_5661_(Component.m_237113_("§aEinladung gesendet!"), true);
            } else if (packet.action == 1) {
                if (!JobManager.getJob(target.m_20148_())
                        .equals(job)) {
                    boss.m_5661_(Component.m_237113_("§cDer Spieler ist nicht in deinem Job!"), true);
                    return;
                }
                // This stops the sending boss from firing themselves, which would reset their own
                // job to NONE.
                if (JobManager.isBoss(target.m_20148_()) && target.m_20148_()
                        .equals(boss.m_20148_())) {
                    boss.m_5661_(Component.m_237113_("§cDu kannst dich nicht selbst feuern!"), true);
                    return;
                }
                // Firing resets the target to PlayerJob.NONE through JobService instead of
                // changing JobManager directly.
                JobService.setJob(target, PlayerJob.NONE, false);
                target.m_213846_(Component.m_237113_("§c[Job] §fDu wurdest aus deinem Job entlassen!"));
                boss.m_5661_(Component.m_237113_("§aSpieler gefeuert!"), true);
            } else if (packet.action == 2) {
                // Action 2: set salary, targetPlayerName carries the employee UUID
                UUID targetUuid;
                try {
                    // Malformed text makes fromString throw, and the action is then dropped
                    // without a message to the boss.
                    targetUuid = UUID.fromString(packet.targetPlayerName);
                } catch (Exception e) {
                    return;
                }

                // Only the stored job is compared, so salaries can be set for employees who are
                // offline.
                if (!JobManager.getJob(targetUuid)
                        .equals(job)) {
                    boss.m_5661_(Component.m_237113_("§cDer Spieler ist nicht in deinem Job!"), true);
                    return;
                }
                JobManager.setSalary(targetUuid, packet.amount);
                boss.m_5661_(Component.m_237113_("§aGehalt aktualisiert!"), true);
                // The database is sent again so that the boss's view shows the updated salary.
                sendDatabase(boss, job.getId());
            }
        });
        context.get()
                .setPacketHandled(true);
    }

    // Sends the tablet's database with the employees of the job
    private static void sendDatabase(ServerPlayer boss, String jobId) {
        // The employee JSON is built for every job id, but a packet is sent only for polizei,
        // feuerwehr or rettung, and any other id sends nothing.
        String empJson = JobManager.getEmployees(boss.f_8924_, jobId);
        if (jobId.equals("polizei")) {
            // The police get four lists serialised with Gson, together with the employees, in one
            // SyncPoliceDbPacket.
            String wantedJson = new Gson().toJson(PoliceDatabase.getWantedList());
            String reportsJson = new Gson().toJson(PoliceDatabase.getIncidentReports());
            String recordsJson = new Gson().toJson(PoliceDatabase.getCriminalRecords());
            String notesJson = new Gson().toJson(PoliceDatabase.getNotes());
            NetworkHandler.sendToPlayer(boss, new SyncPoliceDbPacket(wantedJson, reportsJson, recordsJson, notesJson, empJson));
        } else if (jobId.equals("feuerwehr") || jobId.equals("rettung")) {
            // Fire and rescue share the same FireDatabase reports and notes.
            NetworkHandler.sendToPlayer(boss, new SyncFireDbPacket(new Gson().toJson(FireDatabase.getIncidentReports()), new Gson().toJson(FireDatabase.getNotes()), empJson));
        }
    }
}
