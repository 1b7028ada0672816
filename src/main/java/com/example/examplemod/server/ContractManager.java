/*
 * Holds every contract in one in-memory list and stores it as pretty-printed JSON in
 * dorf4mod/contracts.json under the config directory. init must run first: it creates the folder,
 * sets the file and replaces the list with the file's contents. Callers change Contract objects in
 * place and then call save, which rewrites the whole list.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContractManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static File saveFile;
    private static final List<Contract> contracts = new ArrayList<>();

    public static void init(File configDir) {
        File dir = new File(configDir, "dorf4mod");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        saveFile = new File(dir, "contracts.json");
        load();
    }

    private static void load() {
        // Clearing first means a second init replaces the list rather than adding to it.
        contracts.clear();
        if (saveFile.exists()) {
            try (FileReader reader = new FileReader(saveFile)) {
                Type listType = new TypeToken<ArrayList<Contract>>() {
                }.getType();
                List<Contract> loaded = GSON.fromJson(reader, listType);
                // An empty file makes Gson return null, which leaves the list empty.
                if (loaded != null)
                    contracts.addAll(loaded);
            } catch (Exception e) {
                e.printStackTrace();
                // A file that fails to parse is renamed with a .defekt suffix, so the next save
                // writes a fresh file instead of overwriting it.
                saveFile.renameTo(new File(saveFile.getPath() + ".defekt"));
            }
        }
    }

    public static void save() {
        if (saveFile == null)
            return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            GSON.toJson(contracts, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addContract(Contract contract) {
        contracts.add(contract);
        save();
    }

    public static Contract getContract(String id) {
        for (Contract c : contracts) {
            if (c.getId().equals(id))
                return c;
        }
        return null;
    }

    public static List<Contract> getContracts() {
        // Returns the live list itself; ContractService removes ended contracts from it directly.
        return contracts;
    }

    public static List<Contract> getContractsForPlayer(String playerName) {
        List<Contract> list = new ArrayList<>();
        for (Contract c : contracts) {
            // Matches the name on either side, ignoring case, and returns contracts in every
            // state.
            if (c.getSenderName().equalsIgnoreCase(playerName) || c.getReceiverName().equalsIgnoreCase(playerName)) {
                list.add(c);
            }
        }
        return list;
    }
}
