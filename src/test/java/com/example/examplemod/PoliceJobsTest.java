/*
 * Exercises the police and fire tablets, the DNA stab and the bank vault with its hacking
 * minigame, with one Host whose server reads a jobs config written before start. The helpers use,
 * row and save select an item and right-click, click a personnel row by screen coordinates, and
 * add a text entry. Tests check each action twice: the server state in JobManager, PoliceDatabase,
 * FireDatabase and EconomyService, and what the client tablets draw or what lines the players
 * receive. The personnel test is ordered first; the vault test restarts the Host on the same world
 * to check that stored items persist.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.ClientFireData;
import com.example.examplemod.client.ClientMelderData;
import com.example.examplemod.client.ClientPoliceData;
import com.example.examplemod.client.FireTabletScreen;
import com.example.examplemod.client.HackingScreen;
import com.example.examplemod.client.PoliceTabletScreen;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.EmergencyPacket;
import com.example.examplemod.network.packet.FinishHackPacket;
import com.example.examplemod.network.packet.JobActionPacket;
import com.example.examplemod.network.packet.UpdateFireDbPacket;
import com.example.examplemod.network.packet.UpdatePoliceDbPacket;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.FireDatabase;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;
import com.example.examplemod.server.PoliceDatabase;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Polizei-Tablet, Feuerwehr-Tablet, DNA-Stab und Banktresor (Jobs 23-26). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PoliceJobsTest extends HostJobs {

    /**
     * Widget indices of the tablet tabs; PERSONAL is also used on the fire tablet.
     */
    private static final int PERSONAL = 1, BERICHTE = 3, FAHNDUNG = 4, STRAFREGISTER = 5, NOTIZEN = 6, STRAFZETTEL = 7;

    @BeforeAll
    static void start() throws Exception {
        // Der Server kennt neben Polizei und Feuerwehr einen Bank-Job (jobs_config.json des Admins)
        Path config = Files.createDirectories(world.resolve("dorf4_data/dorf4mod"));
        // The config has to be on disk before the Host is created so the server reads all three
        // jobs; the bank job has no emergency number.
        Files.writeString(config.resolve("jobs_config.json"), "[{\"id\":\"polizei\",\"anzeigename\":\"Polizei\",\"gehalt\":70,\"notruf_nummer\":\"110\"},"
                + "{\"id\":\"feuerwehr\",\"anzeigename\":\"Feuerwehr\",\"gehalt\":70,\"notruf_nummer\":\"112\"},"
                + "{\"id\":\"bank\",\"anzeigename\":\"Bank\",\"gehalt\":60}]");
        host = new Host(world);
        // Admin joins with the flag the later test relies on for an op who holds no chef post.
        host.join("Admin", true);
    }

    /** Nimmt das Item in die Hand und klickt rechts. */
    private static void use(String name, String item) {
        host.as(name);
        host.give("dorf4mod:" + item, 1);
        // Scans the nine hotbar slots and selects each one whose registry path equals the item
        // name, so the last match wins when the player already carries one.
        List<ItemStack> items = host.self().m_150109_().f_35974_;
        // Compares the path without the namespace, so "police_tablet" matches
        // "dorf4mod:police_tablet".
        for (int i = 0; i < 9; i++) if (item.equals(ForgeRegistries.ITEMS.getKey(items.get(i).m_41720_()).m_135815_())) host.slot(i);
        host.use();
    }

    /** Klickt oben in die Zeile, in der das Tablet den Mitarbeiter zeichnet (ab ty + 120, alle 28 Pixel). */
    private static void row(List<Map<String, Object>> employees, String name) {
        // The tablet is 460 by 280 pixels and centred, so tx and ty are its top-left corner; on a
        // 960-wide screen tx is (960 - 460) / 2 = 250.
        int tx = (host.screen().f_96543_ - 460) / 2, ty = (host.screen().f_96544_ - 280) / 2;
        // Row i is clicked at tx + 200 and ty + 121 + 28 * i, one pixel inside the row; for the
        // second employee that is ty + 149. The index comes from the client's employee list, so
        // the list must be in drawn order.
        for (int i = 0; i < employees.size(); i++) if (name.equals(employees.get(i).get("name"))) { host.mouse(tx + 200, ty + 121 + 28 * i); return; }
        // Fails the test when the name is absent rather than clicking a wrong row.
        throw new AssertionError(name + " nicht in der Liste");
    }

    /** "+ Hinzufügen", Text, "Speichern" unter Berichte oder Notizen. */
    private static void save(String text) {
        host.press(host.find("+ Hinzufügen"));
        host.type(host.find("Text"), text);
        host.press(host.find("Speichern"));
    }

    @Test
    @Order(1) // das Tablet listet nur fünf Beamte: vor den übrigen Tests, die Polizisten anlegen
    void policeTabletShowsDatabaseAndChefManagesPersonnel() throws Exception {
        // Pia is police, Carl has no job, Zed is put straight into the wanted list, and Paul is
        // made police chef through the console.
        join("Pia", "polizei");
        join("Carl", null);
        PoliceDatabase.addWanted("Zed", "Raub", 0);
        join("Paul", null);
        host.console("/dorf4job set Paul polizei chef");

        use("Paul", "police_tablet");
        assertInstanceOf(PoliceTabletScreen.class, host.screen());
        List<String> dashboard = host.drawn(); // Dienst-Knopf und die online Beamten Pia und Paul
        assertTrue(dashboard.contains("● Außer Dienst"), dashboard.toString());
        // The count drawn right after "Aktive Beamte" is 2: Pia and Paul are online police, Carl
        // is not.
        assertEquals("2", dashboard.get(dashboard.indexOf("Aktive Beamte") + 1), dashboard.toString());
        List<String> staff = ClientPoliceData.getEmployees().stream().map(m -> (String) m.get("name")).toList();
        assertTrue(staff.containsAll(List.of("Paul", "Pia")), staff.toString());
        // The Fahndung tab shows entries as name and reason.
        host.press(FAHNDUNG);
        assertTrue(host.drawn().contains("Zed - Raub"), host.drawn().toString());

        host.press(PERSONAL);
        assertTrue(host.drawn().contains("Paul (Chef)"));
        // Hiring works by invitation: the chef types the player and presses Einstellen, and the
        // player only gets the job after /acceptjob.
        host.type(host.find("Spieler"), "Carl");
        host.press(host.find("Einstellen"));
        assertEquals("action bar: Einladung gesendet!", last("Paul"));
        assertTrue(got("Carl").contains("[Job] Paul möchte dich als Polizei einstellen!"));
        host.as("Carl");
        host.command("/acceptjob");
        assertEquals("Du bist nun Polizei!", last("Carl"));
        assertEquals(PlayerJob.POLIZEI, JobManager.getJob(host.player("Carl").m_20148_()));

        // The tablet is opened again for Paul after acting as Carl.
        use("Paul", "police_tablet");
        host.press(PERSONAL);
        // Clicking Carl's row selects him, so Gehalt and Setzen apply to him.
        row(ClientPoliceData.getEmployees(), "Carl");
        host.type(host.find("Gehalt"), "1234");
        host.press(host.find("Setzen"));
        assertEquals("action bar: Gehalt aktualisiert!", last("Paul"));
        assertEquals(1234.0, JobManager.getSalary(host.player("Carl").m_20148_()));
        // The salary is drawn as a double with a euro sign, so 1234 shows as "€1234.0".
        assertTrue(host.drawn().contains("€1234.0"), host.drawn().toString());
        row(ClientPoliceData.getEmployees(), "Pia"); // eine Zeile tiefer
        host.type(host.find("Gehalt"), "80");
        host.press(host.find("Setzen"));
        assertEquals(80.0, JobManager.getSalary(host.player("Pia").m_20148_()));
        // The client's wanted list holds only Zed.
        assertEquals(List.of("Zed"), ClientPoliceData.getWantedList().stream().map(PoliceDatabase.WantedEntry::playerName).toList());

        host.type(host.find("Spieler"), "Carl");
        // Feuern resets Carl's job to NONE and tells him in chat.
        host.press(host.find("Feuern"));
        assertEquals("action bar: Spieler gefeuert!", last("Paul"));
        assertEquals("[Job] Du wurdest aus deinem Job entlassen!", last("Carl"));
        assertEquals(PlayerJob.NONE, JobManager.getJob(host.player("Carl").m_20148_()));
    }

    @Test
    void wantedEntryIsAddedAndRemovedByItsIdAndReachesOnlinePolice() throws Exception {
        join("Wendy", "polizei");
        join("Olaf", "polizei");
        join("Nina", null);
        use("Wendy", "police_tablet");
        host.press(FAHNDUNG);
        // Counts Olaf's police sync packets first, so later checks count only those caused here.
        int olafSyncs = (int) got("Olaf").stream().filter("packet: SyncPoliceDbPacket"::equals).count();
        host.type(host.find("Spieler"), "Xaver");
        host.type(host.find("Grund"), "Diebstahl");
        // Fahnden adds an entry with player and reason; its id is then read from the server list
        // by name.
        host.press(host.find("Fahnden"));

        PoliceDatabase.WantedEntry entry = PoliceDatabase.getWantedList().stream().filter(w -> w.playerName().equals("Xaver")).findFirst().orElseThrow();
        assertEquals("Diebstahl", entry.reason());
        assertTrue(host.drawn().contains("ID: " + entry.id()) && host.drawn().contains("Xaver - Diebstahl"), host.drawn().toString());
        // Every change is pushed to online police such as Olaf, but Nina, who has no job, gets no
        // police sync.
        assertEquals(olafSyncs + 1, got("Olaf").stream().filter("packet: SyncPoliceDbPacket"::equals).count());
        assertFalse(got("Nina").contains("packet: SyncPoliceDbPacket"));

        // Deletion uses the id, not the name, and sends one more sync to Olaf.
        host.type(host.find("Akte ID"), entry.id());
        host.press(host.find("Akte löschen"));
        assertTrue(PoliceDatabase.getWantedList().stream().noneMatch(w -> w.id().equals(entry.id())));
        assertFalse(host.drawn().contains("Xaver - Diebstahl"));
        assertEquals(olafSyncs + 2, got("Olaf").stream().filter("packet: SyncPoliceDbPacket"::equals).count());
    }

    @Test
    void reportsAndNotesAreSavedAndDeletedInTheDatabase() throws Exception {
        join("Rita", "polizei");
        join("Jan", null);
        host.as("Jan");
        host.give("dorf4mod:handy", 1);
        host.craft("dorf4mod:sim_card");
        host.command("/dorf4sim insert");
        // Jan's 110 call files the "Notruf: Einbruch" report that the Berichte tab has to show.
        NetworkHandler.sendToServer(new EmergencyPacket("110", "Markt", "Einbruch", ""));
        use("Rita", "police_tablet");
        host.press(BERICHTE);
        assertTrue(host.drawn().contains("Notruf: Einbruch"), host.drawn().toString());
        save("Zeuge sah einen roten Wagen");
        PoliceDatabase.IncidentReport report = PoliceDatabase.getIncidentReports().stream().filter(r -> r.author().equals("Rita")).findFirst().orElseThrow();
        // The title is the first 20 characters plus "...": "Zeuge sah einen rote" is 20
        // characters, while the content keeps the full text.
        assertEquals(List.of("Zeuge sah einen rote...", "Zeuge sah einen roten Wagen"), List.of(report.title(), report.content()));
        assertTrue(host.drawn().contains("Zeuge sah einen rote..."), host.drawn().toString());
        // Report rows follow the "+ Hinzufügen" button, one widget per report in the client's
        // order, so the row index is the button's index plus 1 plus the report's position.
        host.press(host.find("+ Hinzufügen") + 1 + ClientPoliceData.getIncidentReports().indexOf(report));
        host.press(host.find("Löschen"));
        assertTrue(PoliceDatabase.getIncidentReports().stream().noneMatch(r -> r.id().equals(report.id())));
        assertFalse(host.drawn().contains("Zeuge sah einen rote..."));

        host.press(NOTIZEN);
        save("Schichtwechsel um acht");
        // Notes are saved with the author's name.
        assertTrue(PoliceDatabase.getNotes().stream().anyMatch(n -> n.content().equals("Schichtwechsel um acht") && n.author().equals("Rita")));
        assertTrue(host.drawn().contains("Schichtwechsel um acht"), host.drawn().toString());
    }

    @Test
    void ticketFinesTheOnlinePlayerAndStoresARecord() throws Exception {
        join("Tom", "polizei");
        join("Fritz", null);
        // A record for Zora is added so the later search has something to leave out.
        PoliceDatabase.addCriminalRecord("Zora", "Raub", 0, "Tom");
        // Fritz needs a bank card so a fine can be taken from his balance.
        host.console("/givecard Fritz");
        double before = EconomyService.getBalance(host.player("Fritz"));
        use("Tom", "police_tablet");
        host.press(STRAFZETTEL);
        host.type(host.find("Spieler"), "Fritz");
        host.type(host.find("Grund"), "Falschparken");
        host.type(host.find("Betrag"), "500");
        host.press(host.find("Ausstellen"));
        // The fine is shown as a double, 500.0€, with the reason.
        assertEquals("Du hast einen Strafzettel über 500.0€ erhalten: Falschparken", last("Fritz"));
        assertEquals("Strafzettel ausgestellt an Fritz", last("Tom"));
        assertEquals(before - 500, EconomyService.getBalance(host.player("Fritz")));
        PoliceDatabase.CriminalRecord record = PoliceDatabase.getCriminalRecords().stream().filter(r -> r.playerName().equals("Fritz")).findFirst().orElseThrow();
        assertEquals("Strafzettel: Falschparken", record.reason());
        // The ticket is stored as a criminal record: reason with a "Strafzettel: " prefix, the
        // amount as bounty and the issuing officer.
        assertEquals(500, record.bounty());
        assertEquals("Tom", record.copName());

        // Offline: keine Strafe, keine Akte
        host.type(host.find("Spieler"), "Niemand");
        // Together with the player field just set to "Niemand", this fines someone who is not
        // online.
        host.type(host.find("Grund"), "X");
        host.type(host.find("Betrag"), "5");
        host.press(host.find("Ausstellen"));
        assertEquals("Spieler Niemand nicht gefunden oder nicht online.", last("Tom"));
        assertTrue(PoliceDatabase.getCriminalRecords().stream().noneMatch(r -> r.playerName().equals("Niemand")));
        // Ein negativer Betrag schreibt nichts gut
        host.type(host.find("Spieler"), "Fritz");
        // The reason and the -500 amount go to Fritz, who is online, so only the sign of the
        // amount is being tested.
        host.type(host.find("Grund"), "Minus");
        host.type(host.find("Betrag"), "-500");
        host.press(host.find("Ausstellen"));
        assertEquals("Ungültiger Betrag!", last("Tom"));
        // Balance is still before - 500: the negative ticket took nothing and added nothing.
        assertEquals(before - 500, EconomyService.getBalance(host.player("Fritz")));

        host.press(STRAFREGISTER);
        host.type(host.find("Aktenzeichen"), "fri");
        // Searching "fri" finds Fritz, so the match ignores case and allows partial names; one hit
        // is reported and Zora's record is not listed.
        host.press(host.find("Suchen"));
        assertTrue(host.drawn().containsAll(List.of("Gefundene Einträge für 'fri': 1", "Fritz - Strafzettel: Falschparken")), host.drawn().toString());
        assertFalse(host.drawn().contains("Zora - Raub"));
    }

    @Test
    void policeTabletRefusesOutsidersAndPersonnelNeedsAChef() throws Exception {
        join("Eddi", null);
        use("Eddi", "police_tablet");
        // Without a police job the tablet is locked and no screen opens.
        assertEquals("action bar: Dieses Tablet ist durch ein Polizei-Passwort gesperrt!", last("Eddi"));
        assertNull(host.screen());
        // Auch die Pakete der Tablets ändern für ihn nichts und bringen ihm keine Akten
        PoliceDatabase.addWanted("Geheim", "Akte", 0);
        // An action packet from a player without a job is refused, and no wanted data reaches his
        // client.
        NetworkHandler.sendToServer(new JobActionPacket(99, "polizei", 0.0));
        assertEquals("action bar: Du hast keine Berechtigung dafür!", last("Eddi"));
        assertTrue(ClientPoliceData.getWantedList().stream().noneMatch(w -> w.playerName().equals("Geheim")));
        NetworkHandler.sendToServer(new UpdatePoliceDbPacket(0, "Eddi", "Test", "0"));
        NetworkHandler.sendToServer(new UpdateFireDbPacket(5, "Notiz von Eddi", "Eddi", ""));
        // Neither update packet changed anything: no wanted entry names Eddi and no fire note
        // holds his text.
        assertTrue(PoliceDatabase.getWantedList().stream().noneMatch(w -> w.playerName().equals("Eddi")));
        assertTrue(FireDatabase.getNotes().stream().noneMatch(n -> n.content().equals("Notiz von Eddi")));

        join("Mona", "polizei");
        use("Mona", "police_tablet");
        host.press(PERSONAL);
        // A police member who is not chef sees no Einstellen button on the personnel tab.
        assertEquals(-1, host.find("Einstellen"));

        // Ein Op ohne Chef-Posten sieht die Knöpfe, der Server lehnt ab
        use("Admin", "police_tablet");
        host.press(PERSONAL);
        host.type(host.find("Spieler"), "Eddi");
        host.press(host.find("Einstellen"));
        // The op still sees the buttons, but the server refuses him, and Eddi gets no invitation.
        assertEquals("action bar: Du hast keine Berechtigung dafür!", last("Admin"));
        assertFalse(got("Eddi").stream().anyMatch(l -> l.contains("möchte dich")));
        host.close();
    }

    @Test
    void fireTabletManagesPersonnelAndNotes() throws Exception {
        join("Fiona", null);
        join("Finn", null);
        join("Eike", null);
        host.console("/dorf4job set Fiona feuerwehr chef");
        host.console("/dorf4job set Finn feuerwehr");
        use("Eike", "fire_tablet");
        // Someone without a fire job is locked out of the fire tablet in the same way.
        assertEquals("action bar: Dieses Tablet ist durch ein Feuerwehr-Passwort gesperrt!", last("Eike"));
        assertNull(host.screen());

        use("Fiona", "fire_tablet");
        assertInstanceOf(FireTabletScreen.class, host.screen());
        List<String> dashboard = host.drawn(); // Dienst-Knopf und die online Einsatzkräfte Fiona und Finn
        assertTrue(dashboard.contains("● Außer Dienst"), dashboard.toString());
        // The count after "Aktive Einsatzkräfte" is 2, Fiona and Finn; Eike has no job.
        assertEquals("2", dashboard.get(dashboard.indexOf("Aktive Einsatzkräfte") + 1), dashboard.toString());
        host.press(2); // Leitstelle
        // Leitstelle shows the duty button as well.
        assertTrue(host.drawn().contains("● Außer Dienst"), host.drawn().toString());
        // The chef is marked in the client's employee data with boss set to true.
        assertTrue(ClientFireData.getEmployees().stream().anyMatch(m -> "Fiona".equals(m.get("name")) && Boolean.TRUE.equals(m.get("boss"))));
        host.press(4); // Notizen; sie gehen an alle der Feuerwehr
        save("Hydrant prüfen");
        assertTrue(FireDatabase.getNotes().stream().anyMatch(n -> n.content().equals("Hydrant prüfen") && n.author().equals("Fiona")));
        // Saving a note sends a fire sync to Finn.
        assertTrue(got("Finn").contains("packet: SyncFireDbPacket"));
        host.press(PERSONAL);
        // Finn's salary is set through the same row click as on the police tablet and drawn as
        // "€99.0".
        row(ClientFireData.getEmployees(), "Finn");
        host.type(host.find("Gehalt"), "99");
        host.press(host.find("Setzen"));
        assertEquals(99.0, JobManager.getSalary(host.player("Finn").m_20148_()));
        assertTrue(host.drawn().contains("€99.0"), host.drawn().toString());
        host.press(4);
        assertTrue(host.drawn().contains("Hydrant prüfen"), host.drawn().toString());
        // The note row is the widget right after "+ Hinzufügen"; after deletion the tab shows the
        // empty placeholder.
        host.press(host.find("+ Hinzufügen") + 1);
        host.press(host.find("Löschen"));
        assertTrue(FireDatabase.getNotes().stream().noneMatch(n -> n.content().equals("Hydrant prüfen")));
        assertTrue(host.drawn().contains("Keine Einträge vorhanden."));
        host.close();
    }

    @Test
    void dnaStabShowsNamesOnlyToPolice() throws Exception {
        join("Dana", "polizei");
        join("Anna", null);
        join("Ugo", null);
        // The character name is everything after the player name, here "Anna Schmidt".
        host.console("/dorf4admin char rename Anna Anna Schmidt");
        use("Dana", "dna_stab");
        host.useOn("Anna");
        // A scan by police names both the player and the character.
        assertEquals("[DNA-Scan] MC-Name: Anna | Charakter: Anna Schmidt", last("Dana"));
        host.useOn("Ugo");
        // A player with no character shows "(Kein Charakter)".
        assertEquals("[DNA-Scan] MC-Name: Ugo | Charakter: (Kein Charakter)", last("Dana"));

        use("Ugo", "dna_stab");
        host.useOn("Anna");
        // Ugo has no job, so his scan is refused and no scan line ever reaches him.
        assertEquals("Nur Polizisten können DNA-Scans durchführen!", last("Ugo"));
        assertFalse(got("Ugo").stream().anyMatch(l -> l.startsWith("[DNA-Scan]")));
    }

    @Test
    void vaultOpensItsStoreForPoliceBankAndOpAndKeepsItAcrossARestart() throws Exception {
        join("Vera", "polizei");
        join("Bernd", "bank");
        host.as("Vera");
        // The vault at 10/64/10 is opened below by police, bank and op players in turn.
        host.place("dorf4mod:bank_vault", 10, 64, 10);
        for (String name : List.of("Vera", "Bernd", "Admin")) {
            host.as(name);
            host.click(10, 64, 10);
            // Each opens the same 54-slot store, reported as a menu line and matching the
            // container size.
            assertEquals("menu: Bank Tresor (54 Plätze)", last(name));
            assertEquals(54, ((ChestMenu) host.self().f_36096_).m_39261_().m_6643_());
        }
        host.as("Vera");
        host.click(10, 64, 10);
        ((ChestMenu) host.self().f_36096_).m_39261_().m_6836_(3, new ItemStack(ExampleMod.EURO_100.get(), 7));

        // Stopping and starting a new Host on the same world checks that the vault's items were
        // saved.
        host.stop();
        host = new Host(world);
        host.join("Admin", true);
        join("Vera", null);
        host.as("Vera");
        // Vera rejoins and opens the vault again; slot 3 still holds the seven EURO_100 put in
        // before the restart.
        host.click(10, 64, 10);
        Container store = ((ChestMenu) host.self().f_36096_).m_39261_();
        assertEquals(ExampleMod.EURO_100.get(), store.m_8020_(3).m_41720_());
        assertEquals(7, store.m_8020_(3).m_41613_());
    }

    private static float field(Object screen, String name) throws Exception {
        // Reads a private field of HackingScreen by reflection and widens any numeric type to
        // float; a missing field throws.
        Field field = HackingScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Number) field.get(screen)).floatValue();
    }

    private static boolean cursorInZone() throws Exception {
        float x = field(host.screen(), "cursorX");
        // True when the cursor lies inside the target zone, both ends included.
        return x >= field(host.screen(), "targetMinX") && x <= field(host.screen(), "targetMaxX");
    }

    @Test
    void hackingInTheGreenZoneTwicePaysAndAlarmsPolice() throws Exception {
        join("Hans", null);
        join("Polly", "polizei");
        host.as("Hans");
        host.place("dorf4mod:bank_vault", 20, 64, 20);
        host.click(20, 64, 20);
        // Hans has no job, so clicking the vault starts the hacking screen instead of opening the
        // store.
        assertInstanceOf(HackingScreen.class, host.screen());
        // A hack starts with 30 seconds and needs 2 hits.
        assertTrue(host.drawn().contains("Zeit: 30s") && host.drawn().contains("Fortschritt: 0 / 2"), host.drawn().toString());
        host.tick(20);
        // 20 ticks take one second off the timer.
        assertTrue(host.drawn().contains("Zeit: 29s"), host.drawn().toString());
        float start = field(host.screen(), "cursorX");
        for (int i = 0; i < 100; i++) host.render(); // viele Bilder in kurzer Zeit: der Balken läuft nach der Zeit, nicht je Bild
        // The cursor must move less than 100 across those renders.
        assertTrue(field(host.screen(), "cursorX") - start < 100, "" + (field(host.screen(), "cursorX") - start));

        // Presses only while the cursor is inside the zone and otherwise waits 5 ms and renders so
        // the cursor can move; at most 2000 rounds, stopping once the screen closes after the
        // second hit.
        for (int i = 0; i < 2000 && host.screen() instanceof HackingScreen; i++) {
            if (cursorInZone()) host.press(host.find("HACKEN (Klick)"));
            else { Thread.sleep(5); host.render(); }
        }
        assertNull(host.screen());
        String win = last("Hans");
        assertTrue(win.matches("Hack erfolgreich! Du hast \\d+€ in bar gestohlen\\."), win);
        // Keeps only the digits of the reward line, so "Hack erfolgreich! Du hast 1500€ in bar
        // gestohlen." gives 1500.
        int reward = Integer.parseInt(win.replaceAll("\\D", ""));
        int notes = host.self().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ExampleMod.EURO_100.get()).mapToInt(ItemStack::m_41613_).sum();
        assertEquals(reward, notes * 100);
        // The loot is 10 to 50 notes of 100 each, so the reward lies between 1000 and 5000 €.
        assertTrue(notes >= 10 && notes <= 50, "" + notes);
        // Polly gets the alarm with the vault position, followed by a Melder sync packet.
        assertEquals("[ALARM] Stiller Alarm in der Zentralbank ausgelöst! Koordinaten: 20 64 20", got("Polly").get(got("Polly").size() - 2));
        assertEquals("packet: SyncMelderPacket", last("Polly"));
        ClientMelderData.clear();
        host.as("Polly");
        ClientMelderData.Meldung alarm = ClientMelderData.getMeldungen().get(0);
        // The Melder entry for the alarm uses "Bank" as its number and the vault's coordinates.
        assertEquals(List.of("Bank", 20, 64, 20), List.of(alarm.nummer(), alarm.x(), alarm.y(), alarm.z()));
        // The thief never sees the alarm.
        assertFalse(got("Hans").stream().anyMatch(l -> l.startsWith("[ALARM]")));
    }

    @Test
    void hackingFailsOnTimeoutOrAbortAndOverheats() throws Exception {
        join("Kai", null);
        join("Lena", null);
        join("Pete", "polizei");
        host.as("Kai");
        host.place("dorf4mod:bank_vault", 30, 64, 30);
        host.click(30, 64, 30);
        // Jeder Fehlschlag kostet 5 s; nach sechs ist die Zeit um und der nächste Tick beendet den Hack
        for (int misses = 0; misses < 6; ) {
            // Waits while the cursor is in the zone, so each press below is a miss.
            if (cursorInZone()) {
                host.render();
                continue;
            }
            host.press(host.find("HACKEN (Klick)"));
            misses++;
            // The first miss takes 5 seconds: 30 becomes 25.
            if (misses == 1) assertTrue(host.drawn().contains("Zeit: 25s"), host.drawn().toString());
        }
        // After six misses, 6 × 5 = 30 seconds are gone, yet the screen stays open until the next
        // tick.
        assertInstanceOf(HackingScreen.class, host.screen());
        host.tick(1);
        assertNull(host.screen());
        // A failed hack raises the alarm and puts the device on a 30-minute cooldown.
        assertEquals("Hacking fehlgeschlagen. Der Alarm wurde ausgelöst. Dein Gerät muss 30 Minuten abkühlen!", last("Kai"));
        assertTrue(got("Pete").contains("[ALARM] Stiller Alarm in der Zentralbank ausgelöst! Koordinaten: 30 64 30"));
        host.click(30, 64, 30);
        // Clicking again during the cooldown opens nothing; the minutes left may be shown as 30 or
        // 31.
        assertTrue(last("Kai").matches("Dein Hack-Gerät ist überhitzt! Warte noch 3[01] Minuten\\."), last("Kai"));
        assertNull(host.screen());
        // Ein Erfolg ohne laufenden Hack zahlt nichts
        NetworkHandler.sendToServer(new FinishHackPacket(new BlockPos(30, 64, 30), true));
        assertTrue(host.self().m_150109_().f_35974_.stream().noneMatch(s -> s.m_41720_() == ExampleMod.EURO_100.get()));

        host.as("Lena");
        // Lena has no cooldown of her own, so she can start a hack on the same vault.
        host.click(30, 64, 30);
        int peteAlarms = (int) got("Pete").stream().filter(l -> l.startsWith("[ALARM]")).count();
        // Aborting counts as a failure: one more alarm reaches Pete and Lena's cooldown is stored
        // in her persistent data.
        host.press(host.find("Abbrechen"));
        assertNull(host.screen());
        assertTrue(last("Lena").startsWith("Hacking fehlgeschlagen."));
        assertEquals(peteAlarms + 1, got("Pete").stream().filter(l -> l.startsWith("[ALARM]")).count());
        // The stored end time has to be more than 29 minutes from now, allowing for the time the
        // test has taken.
        assertTrue(host.player("Lena").getPersistentData().m_128454_("dorf4mod_hack_cooldown") > System.currentTimeMillis() + 29 * 60_000L);
    }
}
