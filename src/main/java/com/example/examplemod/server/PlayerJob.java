/*
 * Interns job ids as shared PlayerJob instances held in a concurrent cache, one per normalized id.
 * fromId normalizes and looks up ids, and forEmergencyNumber maps dialled numbers to jobs,
 * preferring JobConfig entries over two built-in numbers.
 */
package com.example.examplemod.server;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Typ-sicheres Wrapper für dynamische Jobs (polizei, rettung, etc.).
 */
public class PlayerJob {
    /**
     * Must stay above the constants: their initializers call fromId, which would find this map
     * still null.
     */
    private static final ConcurrentHashMap<String, PlayerJob> CACHE = new ConcurrentHashMap<>();

    public static final PlayerJob NONE = fromId("keiner");
    public static final PlayerJob POLIZEI = fromId("polizei");
    public static final PlayerJob RETTUNG = fromId("rettung");
    public static final PlayerJob FEUERWEHR = fromId("feuerwehr");
    public static final PlayerJob BUERGERMEISTER = fromId("buergermeister");
    public static final PlayerJob BAUER = fromId("bauer");
    public static final PlayerJob HAENDLER = fromId("haendler");
    public static final PlayerJob BANK = fromId("bank");

    private final String id;

    private PlayerJob(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Null gives NONE; otherwise the part before the first semicolon is lower-cased, so
     * "Polizei;3" becomes "polizei" and returns the POLIZEI instance.
     */
    public static PlayerJob fromId(String id) {
        if (id == null) return NONE;
        String cleanId = id.contains(";") ? id.split(";")[0].toLowerCase() : id.toLowerCase();
        return CACHE.computeIfAbsent(cleanId, PlayerJob::new);
    }

    /**
     * A JobConfig entry wins; without one, "110" and "112" give POLIZEI and RETTUNG, anything else
     * NONE.
     */
    public static PlayerJob forEmergencyNumber(String number) {
        Optional<JobConfig.JobEntry> job = JobConfig.getByNotrufNummer(number);
        if (job.isPresent()) {
            return fromId(job.get().id);
        }
        return switch (number) {
            case "110" -> POLIZEI;
            case "112" -> RETTUNG;
            default -> NONE;
        };
    }

    /**
     * Equality and hash rest on id alone, matching the cache key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerJob playerJob = (PlayerJob) o;
        return Objects.equals(id, playerJob.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
