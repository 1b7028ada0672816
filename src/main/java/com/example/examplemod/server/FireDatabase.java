/*
 * Holds fire-service incident reports and notes in memory and stores both lists in one JSON file,
 * fire_db.json, inside a dorf4mod folder under the config directory. init must run first because
 * it sets the file that load and save use. Every add or remove rewrites the whole file right away.
 * The getters return copies, so callers cannot change the stored lists.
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

public class FireDatabase {

    /**
     * Both records get a random UUID string as id. A report's date is supplied by the caller,
     * while a note's date is set to today's date in ISO form, such as 2024-05-01.
     */
    public static record IncidentReport(String id, String title, String date, String author, String content) {}
    public static record Note(String id, String content, String author, String date) {}

    /**
     * Gson maps this to a JSON object with a "reports" array and a "notes" array.
     */
    private static class StorageData {
        public List<IncidentReport> reports = new ArrayList<>();
        public List<Note> notes = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();
    private static File storageFile;
    
    private static List<IncidentReport> incidentReports = new ArrayList<>();
    private static List<Note> notes = new ArrayList<>();

    public static void init(File configDir) {
        File modDir = new File(configDir, "dorf4mod");
        if (!modDir.exists()) modDir.mkdirs();
        storageFile = new File(modDir, "fire_db.json");
        load();
    }

    public static void shutdown() {
        save();
    }

    private static void load() {
        try {
            if (!storageFile.exists()) return;
            Type type = new TypeToken<StorageData>() {}.getType();
            StorageData data;
            try (FileReader reader = new FileReader(storageFile)) { data = GSON.fromJson(reader, type); }
            // An empty file gives null, and a missing array gives a null list. In both cases the
            // current in-memory list is kept.
            if (data != null) {
                if (data.reports != null) incidentReports = new ArrayList<>(data.reports);
                if (data.notes != null) notes = new ArrayList<>(data.notes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The unreadable file is renamed to .defekt so the next save writes a fresh file
            // instead of overwriting it. The in-memory lists stay as they were.
            storageFile.renameTo(new File(storageFile.getPath() + ".defekt"));
        }
    }

    public static void save() {
        try {
            StorageData data = new StorageData();
            data.reports = incidentReports;
            data.notes = notes;
            try (FileWriter writer = new FileWriter(storageFile)) { GSON.toJson(data, writer); }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<IncidentReport> getIncidentReports() { return new ArrayList<>(incidentReports); }
    public static void addIncidentReport(String title, String date, String author, String content) {
        incidentReports.add(new IncidentReport(UUID.randomUUID().toString(), title, date, author, content));
        save();
    }
    public static void removeIncidentReport(String id) {
        // An unknown id removes nothing, but the file is still rewritten.
        incidentReports.removeIf(r -> r.id().equals(id));
        save();
    }

    public static List<Note> getNotes() { return new ArrayList<>(notes); }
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
