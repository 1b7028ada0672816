/*
 * Holds the central bank's money-press state (speed level, amount level, press count) and the
 * per-job payouts, saved as pretty-printed JSON in the config folder. init must run first, because
 * it sets saveFile. It loads the saved values, creates Zentralbank and the state companies if they
 * are missing, and saves. Upgrades withdraw their price from Zentralbank and save. onServerTick
 * prints money at the interval for the current level. It resets both levels when the bank goes
 * insolvent. Every hour it pays companies and moves each job payout out of Zentralbank.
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
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dorf4mod")
public class BankTycoonManager {
    /**
     * Null until init runs; load and save use it without a null check.
     */
    private static File saveFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Both levels run from 0 to 5. The upgrade methods stop at 5, and the yield and interval
     * lookups clamp with Math.min(5, level).
     */
    public static int speedLevel = 0;
    public static int amountLevel = 0;
    /**
     * Keyed by company name, for example "Polizei". Loaded values add to or overwrite entries.
     */
    public static Map<String, Double> jobPayouts = new HashMap<>();

    /**
     * Ticks since the last print. It resets when the interval is reached or when m_7416_() returns
     * 0.
     */
    private static int tickCounter = 0;
    /**
     * Counts every END tick, whatever the player count, until it reaches 72000.
     */
    private static int payoutTickCounter = 0;

    public static void init(File configDir) {
        saveFile = new File(configDir, "dorf4_banktycoon.json");
        // Loading comes before the defaults, so saved payouts are kept and only missing state
        // companies get 2000.0.
        load();

        // Create Zentralbank and Staatskonten if absent
        if (CompanyManager.getCompany("Zentralbank") == null) {
            CompanyManager.createCompany("Zentralbank", "admin");
            // The 200000.0 starting balance is added only when Zentralbank is newly created.
            CompanyManager.addBalance("Zentralbank", 200000.0);
        }

        String[] stateCompanies = { "Feuerwehr", "Polizei", "Justiz", "Krankenhaus" };
        for (String cName : stateCompanies) {
            String pass = "admin";
            if (cName.equals("Krankenhaus")) pass = "<KRANKENHAUS_PASSWORD>";
            if (cName.equals("Justiz")) pass = "<JUSTIZ_PASSWORD>";

            CompanyManager.Company comp = CompanyManager.getCompany(cName);
            if (comp == null) {
                CompanyManager.createCompany(cName, pass);
            } else if (comp.password == null) {
                comp.password = pass;
                CompanyManager.save();
            }
            
            if (!jobPayouts.containsKey(cName)) {
                jobPayouts.put(cName, 2000.0);
            }
        }

        save();
    }

    private static void load() {
        // With no file, the defaults stay: levels 0 and press count 0.
        if (!saveFile.exists()) return;
        try (Reader r = new FileReader(saveFile)) {
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            // Gson reads untyped JSON numbers as Double, hence the Number casts and intValue calls
            // below.
            Map<String, Object> data = GSON.fromJson(r, type);
            if(data == null) return;
            
            if (data.containsKey("speedLevel")) speedLevel = ((Number) data.get("speedLevel")).intValue();
            if (data.containsKey("amountLevel")) amountLevel = ((Number) data.get("amountLevel")).intValue();
            if (data.containsKey("geldpresserCount")) geldpresserCount = ((Number) data.get("geldpresserCount")).intValue();
            if (data.containsKey("jobPayouts")) {
                Map<String, Number> payouts = (Map<String, Number>) data.get("jobPayouts");
                payouts.forEach((k, v) -> jobPayouts.put(k, v.doubleValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable file is renamed with the suffix .defekt, and the save at the end of
            // init writes a fresh file. Values read before the exception stay set.
            saveFile.renameTo(new File(saveFile.getPath() + ".defekt"));
        }
    }

    public static void save() {
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("speedLevel", speedLevel);
            data.put("amountLevel", amountLevel);
            data.put("geldpresserCount", geldpresserCount);
            data.put("jobPayouts", jobPayouts);

            try (Writer w = new FileWriter(saveFile)) {
                GSON.toJson(data, w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Die Setup Preise: Level 1: 500, Level 2: 2500, Level 3: 5000, Level 4: 10000, MAX Level 5: 25000
    public static int getSpeedCost() {
        // Returns -1 at max level. costs[level] is the price of the next level, for example 5000
        // to go from level 2 to level 3.
        if (speedLevel >= 5) return -1;
        int[] costs = { 500, 2500, 5000, 10000, 25000 };
        return costs[speedLevel];
    }

    public static int getAmountCost() {
        if (amountLevel >= 5) return -1;
        int[] costs = { 500, 2500, 5000, 10000, 25000 };
        return costs[amountLevel];
    }

    // Geldmenge basierend auf Level: Level 0: 50$, Level1: 150$, Level2: 400$, Level3: 1000$, Level4: 2500$, Level5: 5000$
    public static double getPrintAmount() {
        double[] yields = { 50.0, 150.0, 400.0, 1000.0, 2500.0, 5000.0 };
        // Example: amountLevel 3 yields 1000.0 per print.
        return yields[Math.min(5, amountLevel)];
    }

    // Geschwindigkeit basierend auf Level: Level 0: 10 Min, 1: 7 Min, 2: 5 Min, 3: 3 Min, 4: 2 Min, 5: 1 Min
    public static int getPrintIntervalTicks() {
        int[] minutes = { 10, 7, 5, 3, 2, 1 };
        // Example: speedLevel 2 gives 5 * 60 * 20 = 6000 ticks. Level 0 gives 12000 ticks.
        return minutes[Math.min(5, speedLevel)] * 60 * 20; // Ticks
    }

    public static boolean upgradeSpeed() {
        // The max-level check comes first, so the -1 from getSpeedCost is never withdrawn.
        if (speedLevel >= 5) return false;
        int cost = getSpeedCost();
        // The level is raised and saved only after the withdrawal succeeds.
        if (CompanyManager.withdraw("Zentralbank", cost)) {
            speedLevel++;
            save();
            return true;
        }
        return false;
    }

    public static boolean upgradeAmount() {
        if (amountLevel >= 5) return false;
        int cost = getAmountCost();
        if (CompanyManager.withdraw("Zentralbank", cost)) {
            amountLevel++;
            save();
            return true;
        }
        return false;
    }

    public static void setPayout(String jobId, double amount) {
        jobPayouts.put(jobId, amount);
        save();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each tick counts once.
        if (event.phase != TickEvent.Phase.END) return;
        
        var bank = CompanyManager.getCompany("Zentralbank");
        if (bank == null) return;

        // Insolvenz Routine
        if (bank.balance < -5000.0) {
            speedLevel = 0;
            amountLevel = 0;
            bank.balance = 0.0;
            save();
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Printing needs m_7416_() > 0 and at least one press. Otherwise tickCounter holds its
        // value unless m_7416_() is 0. Example: at level 0 with one press, every 12000 counted
        // ticks add 50.0.
        if (server != null && server.m_7416_() > 0 && isGeldpresserPlaced(server)) {
            tickCounter++;
            if (tickCounter >= getPrintIntervalTicks()) {
                tickCounter = 0;
                CompanyManager.addBalance("Zentralbank", getPrintAmount());
            }
        } else if (server != null && server.m_7416_() == 0) {
            tickCounter = 0;
        }

        // Gehaltszahlungen alle Stunde (72000 Ticks)
        payoutTickCounter++;
        // 72000 ticks is one hour at 20 ticks per second.
        if (payoutTickCounter >= 72000) {
            payoutTickCounter = 0;
            CompanyManager.payCompanies();
            for (Map.Entry<String, Double> entry : jobPayouts.entrySet()) {
                String jobId = entry.getKey();
                double amount = entry.getValue();
                if (amount <= 0) continue;

                // Company mit dem Namen des Jobs suchen, erster Buchstabe groß, Rest klein
                String companyName = jobId.substring(0, 1).toUpperCase() + jobId.substring(1).toLowerCase(); 
                if (CompanyManager.getCompany(companyName) == null) {
                    // Company anlegen, falls sie fehlt
                    CompanyManager.createCompany(companyName, "admin");
                }

                // Direkter Überweis
                if(CompanyManager.withdraw("Zentralbank", amount)) {
                    // Money moves only if the withdrawal from Zentralbank succeeds. A failed
                    // transfer is skipped for that hour and not retried.
                    CompanyManager.addBalance(companyName, amount);
                }
            }
        }
    }

    /**
     * Saved and loaded together with the levels. The press check only tests whether it is above 0.
     */
    public static int geldpresserCount = 0;

    public static boolean isGeldpresserPlaced(MinecraftServer server) {
        // The server argument is not read; the result depends only on geldpresserCount.
        return geldpresserCount > 0;
    }
}
