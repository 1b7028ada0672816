/*
 * Keeps each player's job, boss flag and optional personal salary in memory, and persists them to
 * jobs.json as one string per player UUID. init must run first, because it sets the file, sets up
 * the job configuration and reads the stored entries. setJob and setSalary rewrite the whole file
 * after each change, while pending invites are never written and live only in memory. Salary
 * lookups fall back from the personal value to the configured one.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class JobManager {
    private static final Gson GSON = new Gson();
    /**
     * setJob removes the entry instead of storing PlayerJob.NONE, and getJob maps a missing entry
     * back to NONE.
     */
    private static final Map<UUID, PlayerJob> jobs = new ConcurrentHashMap<>();
    /**
     * Only true is ever stored here; a missing key means the player is not a boss.
     */
    private static final Map<UUID, Boolean> bosses = new ConcurrentHashMap<>();
    /**
     * Personal salary overriding the configured one; save writes it only for players who still
     * have an entry in jobs.
     */
    private static final Map<UUID, Double> salaries = new ConcurrentHashMap<>();
    // Pending invites: invitedPlayerUUID -> job they were invited to
    // getPendingInvite() gibt PlayerJob.NONE zurück für UUIDs die nicht eingetragen sind

    private static final Map<UUID, PlayerJob> pendingInvites = new ConcurrentHashMap<>();
    /**
     * Set by init; save, which setJob and setSalary call, needs it set first.
     */
    private static File storageFile;

    public static void init(File configDir) {
        File modDir = new File(configDir, "dorf4mod");
        // Creates the folder so that the FileWriter in save can create jobs.json inside it.
        if (!modDir.exists()) { modDir.mkdirs(); }
        storageFile = new File(modDir, "jobs.json");
        JobConfig.init(configDir); // Job-Konfiguration laden
        load();
    }

    public static void shutdown() {
        save();
    }

    /**
     * Each value has the form id;role;salary, e.g. "x;chef;12.5" gives job id x, a boss flag and
     * salary 12.5, while a value with no semicolon is taken whole as the id. A missing, unparsable
     * or negative salary leaves no personal salary. On any other failure, such as a malformed UUID
     * key, entries read so far stay and the file is renamed with the suffix .defekt, so the next
     * load finds no file.
     */
    private static void load() {
        try {
            if (!storageFile.exists()) return;
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> data;
            try (FileReader reader = new FileReader(storageFile)) { data = GSON.fromJson(reader, type); }
            jobs.clear();
            bosses.clear();
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String val = entry.getValue();
                    boolean isBoss = false;
                    double salary = -1.0;
                    if (val.contains(";")) {
                        String[] split = val.split(";");
                        val = split[0];
                        if (split.length > 1 && split[1].equalsIgnoreCase("chef")) {
                            isBoss = true;
                        }
                        if (split.length > 2) {
                            try { salary = Double.parseDouble(split[2]); } catch (Exception ignored) {}
                        }
                    }
                    UUID id = UUID.fromString(entry.getKey());
                    jobs.put(id, PlayerJob.fromId(val));
                    if (isBoss) bosses.put(id, true);
                    if (salary >= 0) salaries.put(id, salary);
                }
            }
        } catch (Exception e) { e.printStackTrace(); storageFile.renameTo(new File(storageFile.getPath() + ".defekt")); }
    }

    /**
     * Writes chef or mitarbeiter as the role and appends the salary only when one is stored, so
     * the -1.0 default never reaches the file.
     */
    private static void save() {
        try {
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<UUID, PlayerJob> entry : jobs.entrySet()) {
                boolean isBoss = bosses.getOrDefault(entry.getKey(), false);
                double salary = salaries.getOrDefault(entry.getKey(), -1.0);
                data.put(entry.getKey().toString(),
                        entry.getValue().getId() + (isBoss ? ";chef" : ";mitarbeiter") + (salary >= 0 ? ";" + salary : ""));
            }
            try (FileWriter writer = new FileWriter(storageFile)) {
                GSON.toJson(data, type, writer);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static PlayerJob getJob(UUID playerId) { return jobs.getOrDefault(playerId, PlayerJob.NONE); }

    public static boolean isBoss(UUID playerId) { return bosses.getOrDefault(playerId, false); }

    public static void setJob(UUID playerId, PlayerJob job, boolean isBoss) {
        // The salary is also dropped for a player who had no job, since jobs.get returns null and
        // equals(null) is false; job itself must not be null.
        if (!job.equals(jobs.get(playerId))) salaries.remove(playerId); // eigenes Gehalt gilt nur im bisherigen Job
        // Clearing to NONE also drops the boss flag, so a player without a job is never a boss.
        if (job == PlayerJob.NONE) {
            jobs.remove(playerId);
            bosses.remove(playerId);
        } else {
            jobs.put(playerId, job);
            if (isBoss) bosses.put(playerId, true);
            else bosses.remove(playerId);
        }
        save();
    }

    /**
     * Holds one invite per player: a new invite replaces the previous one.
     */
    public static void setPendingInvite(UUID playerId, PlayerJob job) {
        pendingInvites.put(playerId, job);
    }

    public static PlayerJob getPendingInvite(UUID playerId) {
        return pendingInvites.getOrDefault(playerId, PlayerJob.NONE);
    }

    public static void clearPendingInvite(UUID playerId) {
        pendingInvites.remove(playerId);
    }

    /**
     * Gibt alle konfigurierten Job-IDs zurück (aus JobConfig).
     */
    public static List<String> getConfiguredJobIds() {
        List<String> ids = new ArrayList<>();
        for (JobConfig.JobEntry entry : JobConfig.getJobs()) ids.add(entry.id);
        return ids;
    }

    public static void setSalary(UUID playerId, double salary) {
        // Ignored for players without a job, because save would never write such a salary.
        if (jobs.containsKey(playerId)) { salaries.put(playerId, salary); save(); }
    }

    public static double getSalary(UUID playerId) {
        // A personal salary wins even when it is 0; otherwise the configured salary for the job id
        // applies, and a player without a job gets 0.0.
        if (salaries.containsKey(playerId)) return salaries.get(playerId);
        // Fallback: Gehalt aus JobConfig lesen
        PlayerJob job = getJob(playerId);
        if (job != PlayerJob.NONE) {
            return JobConfig.getSalary(job.getId());
        }
        return 0.0;
    }

    /**
     * Builds a JSON array with one object per holder of jobId, carrying name, uuid, boss and
     * salary (with the config fallback). The id must match exactly, and a name stays Unknown when
     * server is null or no profile is found.
     */
    public static String getEmployees(MinecraftServer server, String jobId) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<UUID, PlayerJob> entry : jobs.entrySet()) {
            if (entry.getValue().getId().equals(jobId)) {
                String name = "Unknown";
                if (server != null) {
                    Optional<GameProfile> profile = server.m_129927_().m_11002_(entry.getKey());
                    if (profile.isPresent()) name = profile.get().getName();
                }
                boolean boss = isBoss(entry.getKey());
                double salary = getSalary(entry.getKey());
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("uuid", entry.getKey().toString());
                map.put("boss", boss);
                map.put("salary", salary);
                result.add(map);
            }
        }
        return GSON.toJson(result);
    }

    public static List<ServerPlayer> getOnlinePlayersWithJob(MinecraftServer server, PlayerJob job) {
        List<ServerPlayer> result = new ArrayList<>();
        // Compares by reference, so players without a job are listed only when job is
        // PlayerJob.NONE.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (getJob(player.m_20148_()) == job) result.add(player);
        }
        return result;
    }

    /**
     * Dynamische Notruf-Zustellung anhand der in der JobConfig hinterlegten Nummer.
     */
    public static List<ServerPlayer> getOnlinePlayersForEmergencyNumber(
            MinecraftServer server, String nummer) {
        // An unknown number yields an empty list; job ids are then compared ignoring case, unlike
        // in getEmployees.
        Optional<JobConfig.JobEntry> entry = JobConfig.getByNotrufNummer(nummer);
        if (entry.isEmpty()) return new ArrayList<>();
        String targetId = entry.get().id;
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (getJob(player.m_20148_()).getId().equalsIgnoreCase(targetId)) result.add(player);
        }
        return result;
    }
}
