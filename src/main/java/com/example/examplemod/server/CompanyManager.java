/*
 * Keeps companies in memory in a map keyed by the lower-cased company name and mirrors that map to
 * a pretty-printed JSON file. init sets the file and loads it; until init runs, save does nothing,
 * so earlier changes stay in memory only. Mutating methods look a company up by name in any letter
 * case and change it in place. When something changed, they rewrite the whole file. payCompanies
 * adds each company's periodic income to its balance in one pass.
 */
package com.example.examplemod.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CompanyManager {

    private static File saveFile;

    /**
     * Members store a rank by its enum name, such as STV_INHABER, not by displayName.
     */
    public enum Rank {
        AZUBI("Azubi"),
        MITARBEITER("Mitarbeiter"),
        AUSBILDER("Ausbilder"),
        STV_INHABER("Stv. Inhaber"),
        INHABER("Inhaber");

        public final String displayName;

        Rank(String n) {
            this.displayName = n;
        }
    }

    public static class Member {
        public String playerName;
        public String playerUuid;
        /**
         * Kept as a string, so ranks read from JSON are not checked against the enum; isInhaber
         * therefore accepts several spellings.
         */
        public String rank;
        public double salary;

        public Member() {
        }

        public Member(String playerName, String playerUuid, Rank rank, double salary) {
            this.playerName = playerName;
            this.playerUuid = playerUuid;
            this.rank = rank.name();
            this.salary = salary;
        }
    }

    public static class Company {
        public String name;
        public String password;
        public String iban;
        public double balance;
        public List<Member> members = new ArrayList<>();
        public double periodicIncome;

        public Company() {
        }

        public Company(String name, String password, String iban, double periodicIncome) {
            this.name = name;
            this.password = password;
            this.iban = iban;
            this.balance = 0.0;
            this.periodicIncome = periodicIncome;
        }

        public Member getMember(UUID uuid) {
            // Compares the uuid's canonical string with each member's stored uuid, ignoring case,
            // and returns the first match or null.
            return members.stream().filter(m -> m.playerUuid.equalsIgnoreCase(uuid.toString())).findFirst()
                    .orElse(null);
        }

        public boolean isMember(UUID uuid) {
            return getMember(uuid) != null;
        }

        public boolean isInhaber(UUID uuid) {
            Member m = getMember(uuid);
            // True for both INHABER and STV_INHABER, written as enum names or display names in any
            // case; for example "Stv. Inhaber" matches via "stv. inhaber". A non-member gives
            // false.
            return m != null && (m.rank.equalsIgnoreCase(Rank.INHABER.name()) ||
                    m.rank.equalsIgnoreCase(Rank.STV_INHABER.name()) ||
                    m.rank.equalsIgnoreCase("inhaber") ||
                    m.rank.equalsIgnoreCase("stv. inhaber") ||
                    m.rank.equalsIgnoreCase("stv_inhaber"));
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The company name is lower-cased to form the key, while Company.name keeps the original
     * spelling, so "Baeckerei" and "baeckerei" are the same company.
     */
    private static final Map<String, Company> companies = new ConcurrentHashMap<>();

    public static void init(File configDir) {
        saveFile = new File(configDir, "dorf4_companies.json");
        load();
    }

    public static boolean createCompany(String name, String password) {
        // A name that exists in any letter case is refused before an IBAN is requested.
        if (companies.containsKey(name.toLowerCase()))
            return false;
        String iban = IbanManager.getOrCreateCompanyIban(name);
        double income = CompanyConfig.getCompanyIncome(name);
        companies.put(name.toLowerCase(), new Company(name, password, iban, income));
        save();
        return true;
    }

    public static boolean deleteCompany(String name) {
        // Zentralbank is refused in any letter case, before the existence check.
        if (name.equalsIgnoreCase("Zentralbank"))
            return false;
        if (!companies.containsKey(name.toLowerCase()))
            return false;
        companies.remove(name.toLowerCase());
        save();
        return true;
    }

    public static Company getCompany(String name) {
        return companies.get(name.toLowerCase());
    }

    public static Collection<Company> getAllCompanies() {
        // Returns the live values view of the map, so later creations and deletions show through
        // it.
        return companies.values();
    }

    public static boolean authenticate(String name, String password) {
        Company c = getCompany(name);
        // False for an unknown company; the password comparison is exact and case-sensitive.
        return c != null && c.password.equals(password);
    }

    public static boolean addMember(String companyName, String playerName, String playerUuid, Rank rank, double salary) {
        Company c = getCompany(companyName);
        if (c == null)
            return false;
        // Drops any entry with an exactly equal uuid string before adding, so adding a player
        // again replaces their rank and salary instead of listing them twice.
        c.members.removeIf(m -> m.playerUuid.equals(playerUuid));
        c.members.add(new Member(playerName, playerUuid, rank, salary));
        save();
        return true;
    }

    public static boolean removeMember(String companyName, String playerUuid) {
        Company c = getCompany(companyName);
        if (c == null)
            return false;
        boolean removed = c.members.removeIf(m -> m.playerUuid.equals(playerUuid));
        if (removed)
            save();
        return removed;
    }

    public static boolean setSalary(String companyName, String playerUuid, double salary) {
        Company c = getCompany(companyName);
        if (c == null)
            return false;
        // The uuid string must parse, or UUID.fromString throws; the member lookup then goes
        // through getMember.
        Member m = c.getMember(UUID.fromString(playerUuid));
        if (m == null)
            return false;
        m.salary = salary;
        save();
        return true;
    }

    public static void addBalance(String companyName, double amount) {
        Company c = getCompany(companyName);
        if (c != null) {
            // A negative amount lowers the balance with no floor.
            c.balance += amount;
            save();
        }
    }

    public static boolean withdraw(String companyName, double amount) {
        Company c = getCompany(companyName);
        // A balance that exactly covers the amount passes: a balance of 50 and an amount of 50
        // leave 0, while an amount of 50.01 is refused and nothing changes.
        if (c == null || c.balance < amount)
            return false;
        c.balance -= amount;
        save();
        return true;
    }

    public static void payCompanies() {
        for (Company c : companies.values()) {
            c.balance += c.periodicIncome;
        }
        save();
    }

    private static void load() {
        if (saveFile == null || !saveFile.exists())
            return;
        try (Reader r = new FileReader(saveFile)) {
            // An empty file makes Gson return null, which leaves the map unchanged.
            Company[] arr = GSON.fromJson(r, Company[].class);
            if (arr != null) {
                for (Company c : arr) {
                    companies.put(c.name.toLowerCase(), c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or parse failure the file is renamed with a .defekt suffix, so the next
            // save starts a new file instead of overwriting it.
            saveFile.renameTo(new File(saveFile.getPath() + ".defekt"));
        }
    }

    public static void save() {
        if (saveFile == null)
            return;
        try {
            // FileWriter truncates the file, so each save rewrites the whole file.
            saveFile.getParentFile().mkdirs();
            try (Writer w = new FileWriter(saveFile)) {
                // Writes a JSON array of Company objects, the same shape that load reads as
                // Company[].
                GSON.toJson(companies.values().toArray(), w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shutdown() {
        save();
    }
}
