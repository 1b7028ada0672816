/*
 * Keeps real-estate listings as an in-memory list and stores them as a pretty-printed JSON array
 * in dorf4mod_immobilien.json in the given config directory. init creates the directory if needed,
 * sets the file and loads it. Every add or remove rewrites the whole file.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ImmobilienManager {
    /**
     * Gson writes all public fields. The field initialiser gives each Estate built with the
     * no-argument constructor a fresh random id, which a stored id then replaces when the object
     * is read from JSON.
     */
    public static class Estate {
        public String id = UUID.randomUUID().toString();
        public String ownerName;
        public String ownerUuid;
        public String title;
        public String description;
        public double price;
        public String imageUrl;
        
        // Location
        public int x, y, z;
        public String dimension;
        public String imgUrl;

        /**
         * Sets imgUrl but not imageUrl. The location fields keep their defaults of 0 and null.
         */
        public Estate(String id, String ownerName, String title, String description, double price, String imgUrl) {
            this.id = id;
            this.ownerName = ownerName;
            this.title = title;
            this.description = description;
            this.price = price;
            this.imgUrl = imgUrl;
        }
        public Estate() {}
    }

    private static List<Estate> estates = new ArrayList<>();
    private static File configFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void init(File configDir) {
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        configFile = new File(configDir, "dorf4mod_immobilien.json");
        load();
    }

    /**
     * A missing file, an empty file or a file that fails to parse all leave an empty list. A file
     * that fails to parse is also renamed to .defekt.
     */
    public static void load() {
        if (!configFile.exists()) {
            estates = new ArrayList<>();
            return;
        }
        try (FileReader reader = new FileReader(configFile)) {
            estates = GSON.fromJson(reader, new TypeToken<List<Estate>>(){}.getType());
            if (estates == null) estates = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            configFile.renameTo(new File(configFile.getPath() + ".defekt"));
            estates = new ArrayList<>();
        }
    }

    public static void save() {
        // Before init there is no file, so nothing is written.
        if (configFile == null) return;
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(estates, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Estate> getAll() {
        // This is a read-only view, not a copy: later adds and removes show through it. After load
        // replaces the list, an older view still shows the old list.
        return Collections.unmodifiableList(estates);
    }

    public static Estate add(String ownerName, String title, String description, double price, String imgUrl) {
        Estate estate = new Estate(UUID.randomUUID().toString(), ownerName, title, description, price, imgUrl);
        estates.add(estate);
        save();
        return estate;
    }

    public static void addEstate(Estate estate) {
        estates.add(estate);
        save();
    }

    public static void removeEstate(String id) {
        // An unknown id removes nothing, but the file is still rewritten.
        estates.removeIf(e -> e.id.equals(id));
        save();
    }
}
