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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CharacterManager {
    public static class Character {
        public String vorname;
        public String nachname;
        public int alter;

        public Character() {}
        public Character(String vorname, String nachname, int alter) {
            this.vorname = vorname;
            this.nachname = nachname;
            this.alter = alter;
        }

        /**
         * Joined by one space. A missing part appears as "null".
         */
        public String getFullName() {
            return vorname + " " + nachname;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, Character> characters = new ConcurrentHashMap<>();
    private static File saveFile;

    public static void init(File configDir) {
        saveFile = new File(configDir, "dorf4_characters.json");
        load();
    }

    public static boolean hasCharacter(UUID uuid) {
        return characters.containsKey(uuid);
    }

    public static Character getCharacter(UUID uuid) {
        return characters.get(uuid);
    }

    public static void setCharacter(UUID uuid, String vorname, String nachname, int alter) {
        // Replaces any earlier entry whole and writes to disk at once.
        characters.put(uuid, new Character(vorname, nachname, alter));
        save();
    }

    public static void deleteCharacter(UUID uuid) {
        // Saves even if nothing was removed.
        characters.remove(uuid);
        save();
    }

    public static java.util.Set<UUID> getAllUuids() {
        // Read-only view backed by the live map, so it reflects later changes.
        return java.util.Collections.unmodifiableSet(characters.keySet());
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (Reader r = new FileReader(saveFile)) {
            Type type = new TypeToken<Map<String, Character>>() {}.getType();
            Map<String, Character> raw = GSON.fromJson(r, type);
            if (raw != null) {
                // Merges into the current map instead of replacing it. A key that is not a UUID
                // throws, which renames the file and keeps the entries already read.
                raw.forEach((k, v) -> characters.put(UUID.fromString(k), v));
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveFile.renameTo(new File(saveFile.getPath() + ".defekt"));
        }
    }

    public static void save() {
        // Without init there is no file, and changes stay in memory.
        if (saveFile == null) return;
        try {
            saveFile.getParentFile().mkdirs();
            Map<String, Character> raw = new java.util.LinkedHashMap<>();
            characters.forEach((k, v) -> raw.put(k.toString(), v));
            try (Writer w = new FileWriter(saveFile)) {
                GSON.toJson(raw, w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void shutdown() {
        save();
    }
}
