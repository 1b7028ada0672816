/*
 * Registry of account numbers. It holds the balances of personal and unlinked IBANs, the player
 * and IBAN links in both directions, and the company name to IBAN mapping. A company IBAN's
 * balance is not stored here: getBalance and setBalance find the company by IBAN and read or write
 * its balance through CompanyManager. Every change rewrites dorf4_ibans.json. Until init has set
 * the file, save does nothing and changes stay in memory only.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IbanManager {
    private static File saveFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Global Map all balances: IBAN -> Balance
    private static final Map<String, Double> ibanBalances = new ConcurrentHashMap<>();
    // Mapping: Player UUID -> Primary Personal IBAN
    private static final Map<UUID, String> playerIbans = new ConcurrentHashMap<>();
    // Mapping: IBAN -> Player UUID (For personal cards)
    private static final Map<String, UUID> ibanToPlayer = new ConcurrentHashMap<>();
    
    // Mapping: Company Name -> Company IBAN
    private static final Map<String, String> companyIbans = new ConcurrentHashMap<>();

    private static final Random RANDOM = new Random();

    public static void init(File configDir) {
        saveFile = new File(configDir, "dorf4_ibans.json");
        load();
    }

    /**
     * The new account starts at 0.0 and is not linked to anyone until linkIbanToPlayer is called.
     */
    public static String createIban() {
        String iban = generateUnique();
        ibanBalances.put(iban, 0.0);
        save();
        return iban;
    }

    /**
     * Replaces the player's primary IBAN but does not clear the reverse entry of the previous one.
     * A null argument makes the call do nothing.
     */
    public static void linkIbanToPlayer(String iban, UUID playerUuid) {
        if (iban == null || playerUuid == null) return;
        playerIbans.put(playerUuid, iban);
        ibanToPlayer.put(iban, playerUuid);
        save();
    }

    /**
     * An existing mapping is returned unchanged and nothing is saved in that case.
     */
    public static String getOrCreateCompanyIban(String companyName) {
        if (companyIbans.containsKey(companyName)) return companyIbans.get(companyName);
        String iban = generateUnique();
        companyIbans.put(companyName, iban);
        save();
        return iban;
    }

    public static UUID getPlayerByIban(String iban) {
        return ibanToPlayer.get(iban);
    }

    public static String getPlayerIban(UUID playerUuid) {
        return playerIbans.get(playerUuid);
    }

    /**
     * Removes the IBAN from all three kinds of mapping, including the owning player's primary
     * link, and then saves.
     */
    public static void deleteIban(String iban) {
        if (ibanToPlayer.containsKey(iban)) {
            UUID uuid = ibanToPlayer.remove(iban);
            playerIbans.remove(uuid);
        }
        ibanBalances.remove(iban);
        // Remove from companies if present
        if (companyIbans.containsValue(iban)) {
            String company = null;
            for (Map.Entry<String, String> entry : companyIbans.entrySet()) {
                if (entry.getValue().equals(iban)) { company = entry.getKey(); break; }
            }
            if (company != null) companyIbans.remove(company);
        }
        save();
    }

    /**
     * A company IBAN found here with no matching company reads as 0.0. Unknown and null IBANs also
     * read as 0.0.
     */
    public static double getBalance(String iban) {
        if (iban == null) return 0.0;
        if (companyIbans.containsValue(iban)) {
            for (Map.Entry<String, String> entry : companyIbans.entrySet()) {
                if (entry.getValue().equals(iban)) {
                    var c = com.example.examplemod.server.CompanyManager.getCompany(entry.getKey());
                    return c != null ? c.balance : 0.0;
                }
            }
        }
        return ibanBalances.getOrDefault(iban, 0.0);
    }

    /**
     * For a company IBAN, only the company's balance changes and CompanyManager saves it. If that
     * company is missing, nothing is stored. Any other IBAN, even an unknown one, gets an entry in
     * ibanBalances.
     */
    public static void setBalance(String iban, double amount) {
        if (iban == null) return;
        if (companyIbans.containsValue(iban)) {
            for (Map.Entry<String, String> entry : companyIbans.entrySet()) {
                if (entry.getValue().equals(iban)) {
                    var c = com.example.examplemod.server.CompanyManager.getCompany(entry.getKey());
                    if (c != null) {
                        c.balance = amount;
                        com.example.examplemod.server.CompanyManager.save();
                    }
                    return;
                }
            }
        }
        ibanBalances.put(iban, amount);
        save();
    }

    public static void addBalance(String iban, double amount) {
        // This is a read followed by a write. For example, a balance of 100 and an amount of -30
        // set the balance to 70. No floor is applied, so results can go negative.
        setBalance(iban, getBalance(iban) + amount);
    }

    public static String getCompanyIban(String companyName) {
        return companyIbans.get(companyName);
    }

    public static boolean isCompanyIban(String iban) {
        return companyIbans.containsValue(iban);
    }

    public static String getCompanyNameByIban(String iban) {
        for (Map.Entry<String, String> entry : companyIbans.entrySet()) {
            if (entry.getValue().equals(iban)) return entry.getKey();
        }
        return null;
    }

    /**
     * Builds DORF4-XXXX-YYYY with each part between 1000 and 9999, which gives 81,000,000
     * combinations. It retries until the value appears in none of the maps.
     */
    private static String generateUnique() {
        String iban;
        do {
            int part1 = 1000 + RANDOM.nextInt(9000);
            int part2 = 1000 + RANDOM.nextInt(9000);
            iban = "DORF4-" + part1 + "-" + part2;
        } while (ibanToPlayer.containsKey(iban) || companyIbans.containsValue(iban) || ibanBalances.containsKey(iban));
        return iban;
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists()) return;
        try (Reader r = new FileReader(saveFile)) {
            // Gson reads untyped JSON numbers as Double, which is why the cast for balances holds.
            // Loaded entries are merged into the maps without clearing them first.
            Map<String, Object> raw = GSON.fromJson(r, Map.class);
            if (raw == null) return;

            if (raw.containsKey("players")) {
                Map<String, String> players = (Map<String, String>) raw.get("players");
                players.forEach((k, v) -> {
                    UUID uuid = UUID.fromString(k);
                    playerIbans.put(uuid, v);
                    ibanToPlayer.put(v, uuid);
                    // Linked IBANs get a 0.0 default first. The "balances" section read next then
                    // overwrites the defaults with the stored amounts.
                    if (!ibanBalances.containsKey(v)) ibanBalances.put(v, 0.0);
                });
            }
            if (raw.containsKey("balances")) {
                Map<String, Double> balances = (Map<String, Double>) raw.get("balances");
                ibanBalances.putAll(balances);
            }
            if (raw.containsKey("companies")) {
                Map<String, String> companies = (Map<String, String>) raw.get("companies");
                companyIbans.putAll(companies);
            }
        } catch (Exception e) { e.printStackTrace(); saveFile.renameTo(new File(saveFile.getPath() + ".defekt")); }
    }

    public static void save() {
        if (saveFile == null) return;
        try {
            saveFile.getParentFile().mkdirs();
            Map<String, Object> data = new LinkedHashMap<>();
            
            Map<String, String> players = new LinkedHashMap<>();
            // UUID keys are turned into strings so the JSON object has plain string keys, and load
            // parses them back with UUID.fromString.
            playerIbans.forEach((k, v) -> players.put(k.toString(), v));
            data.put("players", players);
            data.put("companies", companyIbans);
            data.put("balances", ibanBalances);

            try (Writer w = new FileWriter(saveFile)) {
                GSON.toJson(data, w);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The copy holds personal balances only, not company balances.
     */
    public static Map<String, Double> getAllBalances() {
        return new HashMap<>(ibanBalances);
    }

    public static Map<String, String> getAllCompanyIbans() {
        return new HashMap<>(companyIbans);
    }

    public static void shutdown() { save(); }
}
