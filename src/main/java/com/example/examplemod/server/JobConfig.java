/*
 * Holds the server's job list as JSON in a file under the config directory, plus in-memory lookups
 * over it. init must run first: it creates the folder, writes four default jobs when no file
 * exists, and then loads the file into the shared static list. Every lookup and save works on that
 * one list, so load replaces what callers see and save writes it back whole. Lookups return the
 * first match in list order.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Zentrale JSON-Konfiguration für alle Jobs.
 * <p>
 * Speicherort: &lt;configDir&gt;/dorf4mod/jobs_config.json
 * <p>
 * Struktur:
 * [
 *   {
 *     "id": "polizei",
 *     "anzeigename": "Polizei",
 *     "gehalt": 70,
 *     "notruf_nummer": "110",
 *     "farbe": "#3399FF"
 *   }
 * ]
 */
public class JobConfig {

    /** Einzelner Job-Eintrag. */
    public static final class JobEntry {
        public String id;            // Interne ID, z. B. "polizei"
        public String anzeigename;   // Lesbarer Name, z. B. "Polizei"
        public int    gehalt;        // Stundengehalt in €
        public String notruf_nummer; // Notrufnummer, null = kein Notruf
        public String farbe;         // HTML-Farbe, z. B. "#3399FF"

        /**
         * Gson builds entries through this no-arg constructor, so a field absent from the JSON
         * keeps the value set here, e.g. an entry without "farbe" gets "#AAAAAA".
         */
        public JobEntry() {
            this.id            = "keiner";
            this.anzeigename   = "Buerger";
            this.gehalt        = 0;
            this.notruf_nummer = null;
            this.farbe         = "#AAAAAA";
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared by every static method; load swaps its contents in place, so the list object itself
     * never changes.
     */
    private static final List<JobEntry> jobs = new ArrayList<>();
    private static File configFile;

    /** Initialisiert die Konfiguration, erstellt Defaults falls nötig. */
    public static void init(File configDir) {
        File modDir = new File(configDir, "dorf4mod");
        // The result of mkdirs is ignored; if the folder can't be made, the FileWriter in save
        // fails inside its try and only a stack trace is printed.
        if (!modDir.exists()) modDir.mkdirs();
        configFile = new File(modDir, "jobs_config.json");

        if (!configFile.exists()) {
            // The defaults are put into the list and written to disk, and the load that follows
            // reads them back from the file.
            writeDefaults();
        }
        load();
    }

    private static void writeDefaults() {
        List<JobEntry> defaults = new ArrayList<>();

        JobEntry polizei = new JobEntry();
        polizei.id = "polizei"; polizei.anzeigename = "Polizei";
        polizei.gehalt = 70; polizei.notruf_nummer = "110"; polizei.farbe = "#3399FF";
        defaults.add(polizei);

        JobEntry feuerwehr = new JobEntry();
        feuerwehr.id = "feuerwehr"; feuerwehr.anzeigename = "Feuerwehr";
        feuerwehr.gehalt = 70; feuerwehr.notruf_nummer = "112"; feuerwehr.farbe = "#FF3333";
        defaults.add(feuerwehr);

        JobEntry justiz = new JobEntry();
        justiz.id = "justiz"; justiz.anzeigename = "Justiz";
        justiz.gehalt = 100; justiz.notruf_nummer = null;
        // justiz and arzt set no color, so they keep the constructor's "#AAAAAA", and with
        // notruf_nummer null getByNotrufNummer never returns them.
        defaults.add(justiz);

        JobEntry arzt = new JobEntry();
        arzt.id = "arzt"; arzt.anzeigename = "Krankenhaus";
        arzt.gehalt = 80; arzt.notruf_nummer = null;
        defaults.add(arzt);

        jobs.addAll(defaults);
        save();
    }

    public static void load() {
        // configFile is dereferenced here, so init must have run before any call to load.
        if (!configFile.exists()) return;
        try (Reader r = new FileReader(configFile)) {
            Type t = new TypeToken<List<JobEntry>>(){}.getType();
            List<JobEntry> list = GSON.fromJson(r, t);
            // A file whose content parses to null, such as an empty file, leaves the current list
            // untouched; a read or parse error does the same after printing the trace.
            if (list != null) { jobs.clear(); jobs.addAll(list); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void save() {
        if (configFile == null) return;
        // FileWriter truncates the file, so each save rewrites the complete list, not just changed
        // entries.
        try (Writer w = new FileWriter(configFile)) {
            GSON.toJson(jobs, w);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns a new list, so adding or removing there leaves the config alone, but the JobEntry
     * objects are the same ones, and editing their fields changes the live config.
     */
    public static List<JobEntry> getJobs() { return new ArrayList<>(jobs); }

    /** Gibt das konfigurierte Stundengehalt für eine Job-ID zurück (0 = nicht gefunden). */
    public static int getSalary(String jobId) {
        // Matching ignores case, so "POLIZEI" finds "polizei" with 70; a null or unknown id gives
        // 0, which can't be told apart from a job that really pays 0.
        return jobs.stream()
                .filter(j -> j.id.equalsIgnoreCase(jobId))
                .map(j -> j.gehalt)
                .findFirst()
                .orElse(0);
    }

    /** Gibt den JobEntry für eine ID zurück oder Optional.empty(). */
    public static Optional<JobEntry> getById(String id) {
        return jobs.stream().filter(j -> j.id.equalsIgnoreCase(id)).findFirst();
    }

    /** Gibt den JobEntry für eine Notrufnummer zurück oder Optional.empty(). */
    public static Optional<JobEntry> getByNotrufNummer(String nummer) {
        // Matching is exact and case-sensitive, and nummer must not be null because equals is
        // called on it.
        return jobs.stream().filter(j -> nummer.equals(j.notruf_nummer)).findFirst();
    }
}
