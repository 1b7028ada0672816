/*
 * Holds one record per player UUID with character name, age, Minecraft name, bank balance and
 * creation time, and persists all of it as pretty-printed JSON in character_database.json directly
 * under the config directory. init sets the file and loads it, and before that load and save do
 * nothing. createOrUpdate and updateBalance copy the current balance from EconomyService into the
 * record, then rewrite the whole file.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Vollständige Datenbank für das Charaktersystem.
 * Speichert: CharakterName, Alter, Minecraft-Namen, Bankkontobilanz, Erstellungsdatum.
 * Wird bei jeder Änderung persistent in character_database.json gespeichert.
 */
public class CharacterDatabase {

    public static class Record {
        public String characterName;
        public int age;
        public String minecraftName;
        public double bankBalance;
        public String createdAt;

        /**
         * Needed so Gson can build records when loading.
         */
        public Record() {}

        public Record(String characterName, int age, String minecraftName, double bankBalance) {
            this.characterName = characterName;
            this.age = age;
            this.minecraftName = minecraftName;
            this.bankBalance = bankBalance;
            // Stamped once at construction in the default time zone; the update paths here leave
            // it alone, so it keeps the first creation time.
            this.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, Record> database = new ConcurrentHashMap<>();
    private static File saveFile;

    public static void init(File configDir) {
        saveFile = new File(configDir, "character_database.json");
        load();
    }

    /** Charakter erstellen oder updaten — speichert sofort persistent */
    public static void createOrUpdate(ServerPlayer player, String characterName, int age) {
        UUID uuid = player.m_20148_();
        double balance = EconomyService.getBalance(player);

        // Existing records are changed in place, which keeps their createdAt.
        if (!database.containsKey(uuid)) {
            // Neuer Eintrag
            database.put(uuid, new Record(characterName, age, player.m_36316_().getName(), balance));
        } else {
            // Bestehenden Eintrag aktualisieren
            Record r = database.get(uuid);
            r.characterName = characterName;
            r.age = age;
            r.minecraftName = player.m_36316_().getName();
            r.bankBalance = balance;
        }
        save();
    }

    /** Kontostand updaten — speichert sofort */
    public static void updateBalance(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        // Players without a record are ignored and nothing is saved.
        if (database.containsKey(uuid)) {
            Record r = database.get(uuid);
            r.bankBalance = EconomyService.getBalance(player);
            r.minecraftName = player.m_36316_().getName(); // Namen auch aktuell halten
            save();
        }
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (Reader r = new FileReader(saveFile)) {
            Type type = new TypeToken<Map<String, Record>>() {}.getType();
            Map<String, Record> raw = GSON.fromJson(r, type);
            if (raw != null) {
                // A key that is not a valid UUID throws, sending control to the catch below;
                // entries added before it stay in the map.
                raw.forEach((k, v) -> database.put(UUID.fromString(k), v));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The unreadable file is renamed with a .defekt suffix so the next save starts a fresh
            // file.
            saveFile.renameTo(new File(saveFile.getPath() + ".defekt"));
        }
    }

    /** Vollständige DB auf Disk schreiben */
    public static void save() {
        if (saveFile == null) return;
        try {
            saveFile.getParentFile().mkdirs();
            Map<String, Record> raw = new java.util.LinkedHashMap<>();
            // UUID keys become their string form, which load turns back into UUIDs.
            database.forEach((k, v) -> raw.put(k.toString(), v));
            try (Writer w = new FileWriter(saveFile)) {
                GSON.toJson(raw, w);
            }
        } catch (Exception e) {
            // A failed write only prints the error; the in-memory records stay unchanged.
            e.printStackTrace();
        }
    }
}
