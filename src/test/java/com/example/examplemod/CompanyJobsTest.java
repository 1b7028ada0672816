/*
 * Exercises companies and jobs through the shared Host: /firma creation, income and deletion, the
 * company tablet's login, dashboard, member management and duty button, /dorf4job, the fire
 * tablet's invitations with /acceptjob, and the hourly Bürgergeld. Assertions read chat lines,
 * rendered text, CompanyManager, JobManager and JobDutyManager state, and the JSON files under the
 * world's dorf4_data folder. as runs a command and returns the reply, use finds or gives an item
 * and uses it, login drives the tablet's login screen, and selectRow clicks a member row by its
 * offset from widget 0. The Admin op is joined once in start and each test adds its own players.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.CompanyDashboardScreen;
import com.example.examplemod.client.TabletLoginScreen;
import com.example.examplemod.server.BankTycoonManager;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.JobDutyManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Firmen und Berufe: /firma, Firmen-Tablet, /dorf4job und /acceptjob, Gehalt und Bürgergeld (Jobs 19-22). */
class CompanyJobsTest extends HostJobs {

    /**
     * Widget indices on the company dashboard: the name and salary boxes of the members tab, the
     * duty button and the members tab itself.
     */
    private static final int NAME_BOX = 4, SALARY_BOX = 7, DUTY = 3, MEMBERS_TAB = 1;

    @BeforeAll
    static void start() throws Exception {
        host = new Host(world);
        host.join("Admin", true);
    }

    /**
     * Switches to the player, runs the command as them and returns their newest line, which is the
     * reply in these tests.
     */
    private static String as(String name, String command) {
        host.as(name);
        host.command(command);
        return last(name);
    }

    private static UUID uuid(String name) {
        return host.player(name).m_20148_();
    }

    /** Nimmt das Item in die Hand (gibt es, falls es fehlt) und klickt rechts. */
    private static void use(String name, String item) {
        host.as(name);
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 9; i++) {
                if (item.equals(ForgeRegistries.ITEMS.getKey(host.self().m_150109_().m_8020_(i).m_41720_()).toString())) {
                    host.slot(i);
                    host.use();
                    return;
                }
            }
            host.give(item, 1);
        }
    }

    /**
     * A wrong name or password leaves the login screen open with an error, so callers check the
     * screen type afterwards.
     */
    private static void login(String name, String company, String password) {
        use(name, "dorf4mod:tablet");
        assertInstanceOf(TabletLoginScreen.class, host.screen());
        host.type(0, company);
        host.type(1, password);
        host.press(host.find("ANMELDEN"));
    }

    /** Klickt in der Mitarbeiterliste auf Zeile N. */
    private static void selectRow(int row) {
        // Clicks relative to widget 0's position: x + 210 and y − 70 + 120 + 35·row + 15, e.g. row
        // 0 at y + 65 and row 1 at y + 100, so rows are 35 apart.
        AbstractWidget nav = host.widget(0);
        host.mouse(nav.m_252754_() + 210, nav.m_252907_() - 70 + 120 + 35 * row + 15);
    }

    /**
     * Exact match against host.render(), so drawn("2") only matches a text that is just 2.
     */
    private static boolean drawn(String text) {
        return host.render().contains(text);
    }

    /**
     * Parses the saved companies file as a JSON array and returns the first entry whose name
     * matches exactly, case included; null if none, which the deletion test relies on.
     */
    private static JsonObject storedCompany(String name) throws Exception {
        JsonArray all = JsonParser.parseString(Files.readString(world.resolve("dorf4_data/dorf4_companies.json"))).getAsJsonArray();
        for (JsonElement e : all) if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    /**
     * The creator's company is saved with the given password, a DORF4- IBAN and the creator as
     * first member with rank INHABER.
     */
    @Test
    void firmaErstellenCreatesCompanyWithIbanAndOwner() throws Exception {
        join("Anna", null);
        String reply = as("Anna", "/firma erstellen Baeckerei geheim");
        JsonObject stored = storedCompany("Baeckerei");
        assertNotNull(stored);
        assertEquals("geheim", stored.get("password").getAsString());
        assertTrue(stored.get("iban").getAsString().startsWith("DORF4-"));
        assertEquals("Firma \"Baeckerei\" erfolgreich erstellt. IBAN: " + stored.get("iban").getAsString(), reply);
        JsonObject owner = stored.getAsJsonArray("members").get(0).getAsJsonObject();
        assertEquals("Anna", owner.get("playerName").getAsString());
        assertEquals(uuid("Anna").toString(), owner.get("playerUuid").getAsString());
        assertEquals("INHABER", owner.get("rank").getAsString());
    }

    @Test
    void firmaRefusesTakenNamesEmergencyJobsAndNonOps() throws Exception {
        join("Nina", null);
        as("Nina", "/firma erstellen Fleischerei pw");
        // Names are compared ignoring case: fleischerei is refused against Fleischerei, the reply
        // echoes the typed name and the first password stays.
        assertEquals("Firma \"fleischerei\" existiert bereits!", as("Nina", "/firma erstellen fleischerei anders"));
        assertEquals("pw", CompanyManager.getCompany("Fleischerei").password);

        // The second argument of join sets the job; the police and fire jobs cannot create
        // companies.
        join("Paula", "polizei");
        join("Fritz", "feuerwehr");
        for (String name : List.of("Paula", "Fritz")) {
            assertEquals("Polizei, Feuerwehr und Rettungsdienst können keine Firmen erstellen.", as(name, "/firma erstellen Wache" + name + " pw"));
            assertNull(CompanyManager.getCompany("Wache" + name));
        }

        as("Nina", "/firma löschen Fleischerei");
        as("Nina", "/firma income Fleischerei 9");
        // For a non-op, income fails to parse; the company stays and keeps the default periodic
        // income of 5000.
        assertTrue(last("Nina").startsWith("Incorrect argument for command"), last("Nina"));
        assertNotNull(CompanyManager.getCompany("Fleischerei"));
        assertEquals(5000.0, CompanyManager.getCompany("Fleischerei").periodicIncome);
    }

    @Test
    void adminSetsIncomeAndDeletesCompaniesButNotTheZentralbank() throws Exception {
        as("Admin", "/firma erstellen Metzgerei pw");
        // Income is per cycle and shown with two decimals.
        assertEquals("Firmeneinkommen für \"Metzgerei\" auf 250.00 pro Zyklus gesetzt.", as("Admin", "/firma income Metzgerei 250"));
        assertEquals(250.0, CompanyManager.getCompany("Metzgerei").periodicIncome);

        assertEquals("Firma gelöscht.", as("Admin", "/firma löschen Metzgerei"));
        assertNull(CompanyManager.getCompany("Metzgerei"));
        assertNull(storedCompany("Metzgerei"));
        // A second delete finds nothing; the Zentralbank is answered as not found too and stays in
        // memory and in the file.
        assertEquals("Firma nicht gefunden.", as("Admin", "/firma löschen Metzgerei"));

        assertEquals("Firma nicht gefunden.", as("Admin", "/firma löschen Zentralbank"));
        assertNotNull(CompanyManager.getCompany("Zentralbank"));
        assertNotNull(storedCompany("Zentralbank"));
    }

    @Test
    void tabletLoginOpensDashboardWithBalanceMembersAndDuty() throws Exception {
        join("Olga", null);
        as("Olga", "/firma erstellen Blumenladen rose");
        // The balance is added in memory before the dashboard is opened.
        CompanyManager.addBalance("Blumenladen", 123.5);

        login("Olga", "Blumenladen", "tulpe");
        assertInstanceOf(TabletLoginScreen.class, host.screen());
        assertTrue(drawn("Falscher Firmenname oder Passwort!"));
        // The password box shows one asterisk per character, five for tulpe; an unknown company
        // gives the same message as a wrong password.
        assertTrue(drawn("*****"));
        host.close();
        login("Olga", "Gibtsnicht", "rose");
        assertInstanceOf(TabletLoginScreen.class, host.screen());
        assertTrue(drawn("Falscher Firmenname oder Passwort!"));
        host.close();

        login("Olga", "Blumenladen", "rose");
        assertInstanceOf(CompanyDashboardScreen.class, host.screen());
        assertEquals("Firmen-Tablet – Blumenladen", host.screen().m_96636_().getString());
        List<String> shown = host.render();
        // The dashboard shows name, balance with two decimals, member count 1 and the on-duty
        // count.
        assertTrue(shown.containsAll(List.of("Blumenladen", "€123.50", "1", "0 im Dienst")), shown.toString());
        host.press(MEMBERS_TAB);
        assertTrue(host.render().containsAll(List.of("Olga", "Gehalt: €0.0", "Offline")));
    }

    @Test
    void ownerHiresSetsSalaryAndFiresOnTheTablet() throws Exception {
        join("Otto", null);
        join("Emil", null);
        as("Otto", "/firma erstellen Schreinerei holz");
        login("Otto", "Schreinerei", "holz");
        host.press(MEMBERS_TAB);
        host.type(NAME_BOX, "Geist");
        host.press(host.find("Einstellen"));
        // An unknown or offline name is refused and the member list keeps only the owner.
        assertEquals("Spieler nicht online oder nicht gefunden!", last("Otto"));
        assertEquals(1, CompanyManager.getCompany("Schreinerei").members.size());

        // Lowercase emil finds Emil, so the lookup ignores case; new members start as MITARBEITER
        // and the count shows 2.
        host.type(NAME_BOX, "emil");
        host.press(host.find("Einstellen"));
        assertEquals("Mitarbeiter Emil hinzugefügt.", last("Otto"));
        CompanyManager.Member emil = CompanyManager.getCompany("Schreinerei").getMember(uuid("Emil"));
        assertEquals("MITARBEITER", emil.rank);
        assertTrue(drawn("2"));

        host.press(MEMBERS_TAB);
        // Row 1 is Emil, below the owner in row 0; selecting it copies his name into the name box.
        selectRow(1);
        assertEquals("Emil", ((EditBox) host.widget(NAME_BOX)).m_94155_());
        // 25x0 is stored as 250.0, so the x is dropped and the remaining digits are read.
        host.type(SALARY_BOX, "25x0");
        host.press(host.find("Setzen"));
        assertEquals("Gehalt gesetzt.", last("Otto"));
        assertEquals(250.0, emil.salary);
        host.press(MEMBERS_TAB);
        assertTrue(drawn("Gehalt: €250.0"));
        // The salary is written to the companies file as well.
        assertTrue(Files.readString(world.resolve("dorf4_data/dorf4_companies.json")).contains("\"salary\": 250.0"));

        selectRow(1);
        host.press(host.find("Feuern"));
        assertEquals("Mitarbeiter gefeuert.", last("Otto"));
        assertFalse(CompanyManager.getCompany("Schreinerei").isMember(uuid("Emil")));
    }

    /**
     * A MITARBEITER logged in with the right password can open the tablet, but hire, fire and
     * salary are each refused with the same message, counted three times, and the company is
     * unchanged.
     */
    @Test
    void nonOwnerCannotHireFireOrSetSalary() throws Exception {
        join("Ulla", null);
        join("Ella", null);
        as("Ulla", "/firma erstellen Friseur schere");
        CompanyManager.addMember("Friseur", "Ella", uuid("Ella").toString(), CompanyManager.Rank.MITARBEITER, 10.0);
        login("Ella", "Friseur", "schere");
        host.press(MEMBERS_TAB);
        host.type(NAME_BOX, "Ulla");
        host.press(host.find("Einstellen"));
        selectRow(0);
        host.press(host.find("Feuern"));
        selectRow(1);
        host.type(SALARY_BOX, "999");
        host.press(host.find("Setzen"));
        assertEquals(3, Host.received("Ella").stream().filter("Keine Berechtigung! Du bist kein Inhaber."::equals).count());
        CompanyManager.Company friseur = CompanyManager.getCompany("Friseur");
        assertEquals(2, friseur.members.size());
        assertEquals("INHABER", friseur.getMember(uuid("Ulla")).rank);
        assertEquals(10.0, friseur.getMember(uuid("Ella")).salary);
    }

    /**
     * Going on duty shows on the dashboard; 2500 ticks, less than the 72000 of an hour, pay no
     * salary, while JobManager already reports 100 for the justiz job.
     */
    @Test
    void dutyToggleOnTheTabletPaysNothingBeforeAFullHour() throws Exception {
        ServerPlayer dora = join("Dora", "justiz");
        host.console("/givecard Dora");
        as("Dora", "/firma erstellen Kanzlei recht");
        login("Dora", "Kanzlei", "recht");
        host.press(DUTY);
        assertEquals("Du bist jetzt Im Dienst.", last("Dora"));
        assertTrue(JobDutyManager.isOnDuty(uuid("Dora")));
        assertTrue(drawn("1 im Dienst"));

        host.tick(2500);
        assertTrue(Host.received("Dora").stream().noneMatch(l -> l.startsWith("[Gehalt]")));
        assertEquals(0.0, EconomyService.getBalance(dora));
        assertEquals(100.0, JobManager.getSalary(uuid("Dora")));

        // The tablet is opened again to reach the duty button.
        login("Dora", "Kanzlei", "recht");
        host.press(DUTY);
        assertEquals("Du bist jetzt Außer Dienst.", last("Dora"));
        assertFalse(JobDutyManager.isOnDuty(uuid("Dora")));
        assertTrue(drawn("0 im Dienst"));
    }

    @Test
    void dutyEndsWhenThePlayerLeaves() throws Exception {
        join("Lena", null);
        join("Lars", null);
        as("Lena", "/firma erstellen Kiosk zeitung");
        CompanyManager.addMember("Kiosk", "Lars", uuid("Lars").toString(), CompanyManager.Rank.MITARBEITER, 0.0);
        login("Lars", "Kiosk", "zeitung");
        host.press(DUTY);
        assertEquals("Du bist jetzt Im Dienst.", last("Lars"));
        // The UUID is read before the player leaves, since uuid needs him online.
        UUID lars = uuid("Lars");
        host.leave("Lars");
        assertFalse(JobDutyManager.isOnDuty(lars));

        login("Lena", "Kiosk", "zeitung");
        assertTrue(drawn("0 im Dienst"));
        join("Lars", null);
        login("Lars", "Kiosk", "zeitung");
        // After rejoining the same button puts him on duty again, so duty did not survive the
        // leave.
        host.press(DUTY);
        assertEquals("Du bist jetzt Im Dienst.", last("Lars"));
    }

    @Test
    void dorf4jobInfoListAndSet() throws Exception {
        // Everyone but Admin leaves, so the list is empty; List.copyOf keeps the loop off the
        // online list that leave changes.
        for (ServerPlayer p : List.copyOf(host.server().m_6846_().m_11314_())) {
            if (!p.m_36316_().getName().equals("Admin")) host.leave(p.m_36316_().getName());
        }
        assertEquals("Niemand online hat einen Beruf.", as("Admin", "/dorf4job list"));

        join("Bruno", null);
        assertEquals("Beruf: Keiner", as("Bruno", "/dorf4job info"));
        // The rank chef makes Bruno boss and INHABER of the Polizei company.
        assertEquals("Job für Bruno auf Polizei (Chef) gesetzt!", as("Admin", "/dorf4job set Bruno polizei chef"));
        assertEquals(PlayerJob.POLIZEI, JobManager.getJob(uuid("Bruno")));
        assertTrue(JobManager.isBoss(uuid("Bruno")));
        assertEquals("INHABER", CompanyManager.getCompany("Polizei").getMember(uuid("Bruno")).rank);
        assertEquals("Beruf: Polizei", as("Bruno", "/dorf4job info"));
        assertEquals("Bruno: Polizei", as("Admin", "/dorf4job list"));

        join("Clara", null);
        // Without a rank the job is set as Mitarbeiter; arzt is shown as Krankenhaus while its
        // company is named Arzt, and jobs.json stores job;rank under the UUID.
        assertEquals("Job für Clara auf Krankenhaus (Mitarbeiter) gesetzt!", as("Admin", "/dorf4job set Clara arzt"));
        assertEquals("MITARBEITER", CompanyManager.getCompany("Arzt").getMember(uuid("Clara")).rank);
        assertFalse(JobManager.isBoss(uuid("Clara")));
        assertTrue(Files.readString(world.resolve("dorf4_data/dorf4mod/jobs.json")).contains(uuid("Clara") + "\":\"arzt;mitarbeiter"));
        assertEquals("Beruf: Krankenhaus", as("Clara", "/dorf4job info"));
    }

    @Test
    void dorf4jobRefusesUnknownJobsAndNonOps() throws Exception {
        join("Gerd", null);
        // An id missing from the config is refused with or without a rank, and no company is
        // created.
        assertEquals("Dieser Job existiert nicht in der Config!", as("Admin", "/dorf4job set Gerd koch"));
        assertEquals("Dieser Job existiert nicht in der Config!", as("Admin", "/dorf4job set Gerd koch chef"));
        assertEquals(PlayerJob.NONE, JobManager.getJob(uuid("Gerd")));
        assertNull(CompanyManager.getCompany("Koch"));
        // A non-op gets a parse error for both set and list.
        as("Gerd", "/dorf4job set Gerd polizei chef");
        assertTrue(last("Gerd").startsWith("Incorrect argument for command"), last("Gerd"));
        as("Gerd", "/dorf4job list");
        assertTrue(last("Gerd").startsWith("Incorrect argument for command"), last("Gerd"));
        assertEquals(PlayerJob.NONE, JobManager.getJob(uuid("Gerd")));
    }

    @Test
    void invitationFromTheFireTabletIsTakenWithAcceptjob() throws Exception {
        join("Fiona", "feuerwehr chef");
        join("Hans", null);
        assertEquals("Du hast keine offene Job-Einladung!", as("Hans", "/acceptjob"));
        use("Fiona", "dorf4mod:fire_tablet");
        // Tab 1 of the fire tablet holds the invite box just before the Einstellen button.
        host.press(1);
        host.type(host.find("Einstellen") - 1, "Hans");
        host.press(host.find("Einstellen"));
        assertEquals("action bar: Einladung gesendet!", last("Fiona"));
        List<String> hans = Host.received("Hans");
        // The invitation is two lines, and the job changes only on /acceptjob; a second /acceptjob
        // finds no invitation.
        assertEquals("[Job] Fiona möchte dich als Feuerwehr einstellen!", hans.get(hans.size() - 2));
        assertEquals("[Job] Tippe /acceptjob, um anzunehmen.", hans.get(hans.size() - 1));
        assertEquals(PlayerJob.NONE, JobManager.getJob(uuid("Hans")));

        assertEquals("Du bist nun Feuerwehr!", as("Hans", "/acceptjob"));
        assertEquals(PlayerJob.FEUERWEHR, JobManager.getJob(uuid("Hans")));
        assertEquals("MITARBEITER", CompanyManager.getCompany("Feuerwehr").getMember(uuid("Hans")).rank);
        assertEquals("Du hast keine offene Job-Einladung!", as("Hans", "/acceptjob"));

        // Eigenes Gehalt setzen, dann feuern: das Gehalt geht mit dem Job
        use("Fiona", "dorf4mod:fire_tablet");
        host.press(1);
        List<String> rows = host.drawn();
        // Picks Hans' row by his position in the drawn list: the widget right after the first
        // Setzen if Hans is drawn above Fiona (Chef), the one after that otherwise.
        host.press(host.find("Setzen") + (rows.indexOf("Hans") < rows.indexOf("Fiona (Chef)") ? 1 : 2));
        host.type(host.find("Setzen") - 1, "500");
        host.press(host.find("Setzen"));
        assertEquals(500.0, JobManager.getSalary(uuid("Hans")));
        // Firing by name clears both the job and the salary.
        host.type(host.find("Einstellen") - 1, "Hans");
        host.press(host.find("Feuern"));
        assertEquals(PlayerJob.NONE, JobManager.getJob(uuid("Hans")));
        assertEquals(0.0, JobManager.getSalary(uuid("Hans")));
    }

    /**
     * Bürgergeld goes only to jobless players with a card, 20 per hour from the Zentralbank, and
     * is not paid when the bank holds less than 20.
     */
    @Test
    void buergergeldPaysJoblessCardHoldersFromTheZentralbankEveryHour() throws Exception {
        ServerPlayer berta = join("Berta", null);
        ServerPlayer jana = join("Jana", "polizei");
        ServerPlayer kurt = join("Kurt", null);
        host.console("/givecard Berta");
        host.console("/givecard Jana");
        List<ServerPlayer> online = List.copyOf(host.server().m_6846_().m_11314_());
        // Line counts per online player before the hour, so only new Bürgergeld lines are counted
        // below.
        int[] before = online.stream().mapToInt(p -> Host.received(p.m_36316_().getName()).size()).toArray();
        double bank = CompanyManager.getCompany("Zentralbank").balance;

        host.tick(72000);
        // Only Berta is jobless with a card and gets 20; Jana has a job and Kurt has no card.
        assertEquals(20.0, EconomyService.getBalance(berta));
        assertEquals(1, Host.received("Berta").stream().filter("[Bürgergeld] Du hast 20,00€ vom Staat erhalten! 💰"::equals).count());
        assertEquals(0.0, EconomyService.getBalance(jana));
        assertTrue(Host.received("Kurt").stream().noneMatch(l -> l.startsWith("[Bürgergeld]")));
        assertTrue(Host.received("Jana").stream().noneMatch(l -> l.startsWith("[Bürgergeld]")));
        long paid = 0;
        for (int i = 0; i < online.size(); i++) {
            paid += Host.received(online.get(i).m_36316_().getName()).subList(before[i], Host.received(online.get(i).m_36316_().getName()).size())
                    .stream().filter(l -> l.startsWith("[Bürgergeld]")).count();
        }
        double tycoon = BankTycoonManager.jobPayouts.values().stream().mapToDouble(Double::doubleValue).sum();
        // The Zentralbank loses the sum of all job payouts and 20 per paid citizen and gains its
        // 5000 income.
        assertEquals(bank - tycoon - 20.0 * paid + 5000, CompanyManager.getCompany("Zentralbank").balance, 0.001);

        double rest = CompanyManager.getCompany("Zentralbank").balance;
        // Leaves 19 on the Zentralbank and sets its income to 0, below the 20 a payment needs;
        // after an hour Berta still has 20 and the bank still 19.
        CompanyManager.withdraw("Zentralbank", rest - 19.0);
        host.console("/firma income Zentralbank 0");
        host.tick(72000);
        assertEquals(20.0, EconomyService.getBalance(berta));
        assertEquals(19.0, CompanyManager.getCompany("Zentralbank").balance);
        // Restores the withdrawn money for later tests.
        CompanyManager.addBalance("Zentralbank", rest - 19.0);
        assertEquals(0.0, EconomyService.getBalance(kurt));
    }
}
