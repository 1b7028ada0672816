/*
 * Hands out random phone numbers that never repeat and keeps every issued number as a JSON string
 * list. init must run first: it sets the storage file and loads the list. generateNumber then
 * saves the whole set after each new number, and shutdown saves it once more. A number is PREFIX
 * followed by SUBSCRIBER_DIGITS random digits, 11 digits in all.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Vergibt die Rufnummern der SIM-Karten.
 * <p>
 * Jede Nummer wird nur einmal vergeben; die vergebenen Nummern liegen in
 * &lt;dataDir&gt;/dorf4mod/sim_numbers.json und bleiben so über Neustarts eindeutig.
 * Eine Nummer besteht nur aus Ziffern (höchstens 15, wie Wähltastatur und Kontaktfeld).
 */
public class SimManager {
    private static final Gson GSON = new Gson();
    private static final String PREFIX = "0176";
    private static final int SUBSCRIBER_DIGITS = 7;
    /**
     * Keeps insertion order, so the file lists loaded numbers first and then new ones in the order
     * they were issued.
     */
    private static final Set<String> usedNumbers = new LinkedHashSet<>();
    private static final Random RANDOM = new Random();
    private static File storageFile;

    public static void init(File dataDir) {
        File modDir = new File(dataDir, "dorf4mod");
        if (!modDir.exists()) { modDir.mkdirs(); }
        storageFile = new File(modDir, "sim_numbers.json");
        load();
    }

    public static void shutdown() {
        save();
    }

    private static void load() {
        usedNumbers.clear();
        // Any read or parse error prints the stack trace and renames the file with a .defekt
        // suffix. The set stays empty, and the next save starts a new file.
        try {
            // A missing file leaves the set empty, as on a first start.
            if (!storageFile.exists()) return;
            Type t = new TypeToken<List<String>>(){}.getType();
            try (FileReader reader = new FileReader(storageFile)) {
                List<String> data = GSON.fromJson(reader, t);
                if (data != null) usedNumbers.addAll(data);
            }
        } catch (Exception e) { e.printStackTrace(); storageFile.renameTo(new File(storageFile.getPath() + ".defekt")); }
    }

    private static void save() {
        // Before init, storageFile is null and nothing is written, so numbers issued then exist
        // only in memory.
        if (storageFile == null) return;
        try (FileWriter writer = new FileWriter(storageFile)) {
            GSON.toJson(usedNumbers, writer);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Gibt eine neue, noch nie vergebene Rufnummer aus. */
    public static synchronized String generateNumber() {
        String number;
        // Draws again until the number is unused. Seven digits give 10,000,000 candidates; for
        // example "0176" plus the digits 0421337 gives 01760421337.
        do {
            StringBuilder sb = new StringBuilder(PREFIX);
            for (int i = 0; i < SUBSCRIBER_DIGITS; i++) {
                sb.append(RANDOM.nextInt(10));
            }
            number = sb.toString();
        } while (usedNumbers.contains(number));
        usedNumbers.add(number);
        // Writing at once means a number already given out is still on disk if the server stops
        // without shutdown.
        save();
        return number;
    }
}
