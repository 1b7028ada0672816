/*
 * Keeps police wanted entries, incident reports, criminal records and notes in static lists,
 * persisted together as one JSON file through Gson. init must run first: it sets storageFile and
 * loads any saved data. Every add or remove changes the live list and then rewrites the whole
 * file, and shutdown saves once more. The getters return new lists, so changing them leaves the
 * stored lists untouched. Each entry gets a random UUID string id, which is what the remove
 * methods match.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Datenbank für Polizei-spezifische Dinge wie Fahndungslisten und Behördenberichte.
 */
public class PoliceDatabase {

    // ── Records ────────────────────────────────────────────────────────────────

    public record WantedEntry(String id, String playerName, String reason, int bounty) {}

    /**
     * The date is a free string: emergency calls pass day.month.year hours:minutes, while criminal
     * records and notes store LocalDate.toString() values.
     */
    public record IncidentReport(String id, String title, String date, String author, String content) {}

    public record CriminalRecord(String id, String playerName, String reason, int bounty, String date, String copName) {}

    // ── Storage Data ───────────────────────────────────────────────────────────

    private static class StorageData {
        /**
         * Field names here are the JSON keys, so renaming one stops existing files from loading
         * into it.
         */
        public List<WantedEntry> wanted = new ArrayList<>();
        public List<IncidentReport> reports = new ArrayList<>();
        public List<CriminalRecord> criminalRecords = new ArrayList<>();
        public List<Note> notes = new ArrayList<>();
    }

    // ── Zustand ────────────────────────────────────────────────────────────────

    private static final Gson GSON = new Gson();
    /**
     * Null until init sets it to configDir/dorf4mod/police_db.json.
     */
    private static File storageFile;

    /**
     * Replaced wholesale by load, so references to an old list go stale after loading.
     */
    private static List<WantedEntry> wantedList = new ArrayList<>();
    private static List<IncidentReport> incidentReports = new ArrayList<>();
    private static List<CriminalRecord> criminalRecords = new ArrayList<>();

    public static void init(File configDir) {
        File modDir = new File(configDir, "dorf4mod");
        if (!modDir.exists()) modDir.mkdirs();
        storageFile = new File(modDir, "police_db.json");
        load();
    }

    public static void shutdown() {
        save();
    }

    // ── Persistenz ─────────────────────────────────────────────────────────────

    private static void load() {
        try {
            // With no file yet, the lists keep their current, normally empty, contents.
            if (!storageFile.exists()) return;
            Type type = new TypeToken<StorageData>(){}.getType();
            StorageData data;
            try (FileReader reader = new FileReader(storageFile)) { data = GSON.fromJson(reader, type); }
            // Gson yields null for an empty file, and each list is checked separately, so a file
            // lacking one key leaves that list as it was.
            if (data != null) {
                if (data.wanted != null) wantedList = new ArrayList<>(data.wanted);
                if (data.reports != null) incidentReports = new ArrayList<>(data.reports);
                if (data.criminalRecords != null) criminalRecords = new ArrayList<>(data.criminalRecords);
                if (data.notes != null) notes = new ArrayList<>(data.notes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or parse error, police_db.json becomes police_db.json.defekt and the
            // next save writes a new file in its place.
            storageFile.renameTo(new File(storageFile.getPath() + ".defekt"));
        }
    }

    public static void save() {
        try {
            StorageData data = new StorageData();
            // The live lists are written directly and the file is fully rewritten on every save.
            data.wanted = wantedList;
            data.reports = incidentReports;
            data.criminalRecords = criminalRecords;
            data.notes = notes;

            try (FileWriter writer = new FileWriter(storageFile)) { GSON.toJson(data, writer); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ── CRUD Logic ─────────────────────────────────────────────────────────────

    public static List<WantedEntry> getWantedList() {
        return new ArrayList<>(wantedList);
    }

    public static void addWanted(String playerName, String reason, int bounty) {
        wantedList.add(new WantedEntry(UUID.randomUUID().toString(), playerName, reason, bounty));
        save();
    }

    public static void removeWanted(String id) {
        // Removes every entry with a matching id; an unknown id removes nothing but still saves.
        wantedList.removeIf(w -> w.id().equals(id));
        save();
    }

    public static List<IncidentReport> getIncidentReports() {
        return new ArrayList<>(incidentReports);
    }

    public static void addIncidentReport(String title, String date, String author, String content) {
        incidentReports.add(new IncidentReport(UUID.randomUUID().toString(), title, date, author, content));
        save();
    }

    public static void removeIncidentReport(String id) {
        incidentReports.removeIf(r -> r.id().equals(id));
        save();
    }

    public static List<CriminalRecord> getCriminalRecords() {
        return new ArrayList<>(criminalRecords);
    }

    public static void addCriminalRecord(String playerName, String reason, int bounty, String copName) {
        // LocalDate.toString() gives year-month-day with no time.
        String date = LocalDate.now().toString();
        criminalRecords.add(new CriminalRecord(UUID.randomUUID().toString(), playerName, reason, bounty, date, copName));
        save();
    }

    // ── Notes ──

    public record Note(String id, String content, String author, String date) {}
    /**
     * Declared here but loaded and saved along with the other three lists.
     */
    private static List<Note> notes = new ArrayList<>();

    public static List<Note> getNotes() {
        return new ArrayList<>(notes);
    }

    public static void addNote(String content, String author) {
        String date = LocalDate.now().toString();
        notes.add(new Note(UUID.randomUUID().toString(), content, author, date));
        save();
    }

    public static void removeNote(String id) {
        notes.removeIf(n -> n.id().equals(id));
        save();
    }
}
