/*
 * Keeps a map from position-and-dimension keys to company names and mirrors it to cashiers.json
 * inside a dorf4mod folder under the given config directory. init must run before the other calls
 * because it sets storageFile and loads the saved map. After that, each setCompany or
 * removeCashier rewrites the whole file, and shutdown writes it once more.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CashierManager {
    private static final Gson GSON = new Gson();
    private static File storageFile;
    private static Map<String, String> cashierCompanies = new HashMap<>();

    public static void init(File configDir) {
        File modDir = new File(configDir, "dorf4mod");
        if (!modDir.exists()) modDir.mkdirs();
        storageFile = new File(modDir, "cashiers.json");
        load();
    }

    public static void shutdown() {
        save();
    }

    private static void load() {
        try {
            if (!storageFile.exists()) return;
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            Map<String, String> data;
            try (FileReader reader = new FileReader(storageFile)) { data = GSON.fromJson(reader, type); }
            // A file holding JSON null leaves the current map in place instead of replacing it
            // with null.
            if (data != null) cashierCompanies = data;
        } catch (Exception e) {
            e.printStackTrace();
            // Moves an unreadable file aside under a .defekt suffix, so the next save writes a new
            // file at the original path while the old content survives.
            storageFile.renameTo(new File(storageFile.getPath() + ".defekt"));
        }
    }

    public static void save() {
        try (FileWriter writer = new FileWriter(storageFile)) {
            GSON.toJson(cashierCompanies, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPosKey(net.minecraft.core.BlockPos pos, String dimension) {
        // For example, calls returning 10, 64 and -3 with dimension "d" give the key "10,64,-3,d".
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_() + "," + dimension;
    }

    public static void setCompany(net.minecraft.core.BlockPos pos, String dimension, String companyName) {
        cashierCompanies.put(getPosKey(pos, dimension), companyName);
        save();
    }

    public static String getCompany(net.minecraft.core.BlockPos pos, String dimension) {
        // Returns null when no company is stored for that position and dimension.
        return cashierCompanies.get(getPosKey(pos, dimension));
    }

    public static void removeCashier(net.minecraft.core.BlockPos pos, String dimension) {
        cashierCompanies.remove(getPosKey(pos, dimension));
        save();
    }
}
