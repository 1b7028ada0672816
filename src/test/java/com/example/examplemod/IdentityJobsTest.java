/*
 * Exercises identity features end to end through one shared Host: character creation with its
 * intro, the personal ID card, driving and weapon licences, and the /dorf4admin command. Tests act
 * as a client player on screens, using typed fields, button presses and mouse clicks. Results are
 * checked in the received chat lines, CharacterManager, the JSON files under dorf4_data and the
 * NBT of the held item. The world is created once in start() and kept for all tests, so each test
 * uses its own player names.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.AusweisScreen;
import com.example.examplemod.client.CharacterCreationScreen;
import com.example.examplemod.client.FuehrerscheinScreen;
import com.example.examplemod.client.IntroScreen;
import com.example.examplemod.client.WaffenscheinScreen;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SaveIdDataPacket;
import com.example.examplemod.server.CharacterManager;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Identität: Charaktererstellung (31), Personalausweis (32), Führerschein (33), Waffenschein (34), /dorf4admin (35). */
class IdentityJobsTest extends HostJobs {

    @BeforeAll
    static void start() throws Exception {
        host = new Host(world);
    }

    /** NAME tritt bei, der Client spielt ihn, kein Bildschirm offen. */
    private static void player(String name, boolean op) throws Exception {
        host.join(name, op);
        host.as(name);
        // Closes whatever screen joining opened, so each test starts with no screen.
        host.close();
    }

    /** Füllt die offene Charaktererstellung aus und klickt den unteren Rand des Knopfs (dort liegt das Alter-Feld auch beim Einblenden nie). */
    private static void create(String vorname, String nachname, String alter) {
        assertInstanceOf(CharacterCreationScreen.class, host.screen());
        host.type(0, vorname);
        host.type(1, nachname);
        host.type(2, alter);
        AbstractWidget button = host.widget(host.find("+ CHARAKTER ERSTELLEN"));
        // x is m_252754_() plus half of m_5711_(); y is m_252907_() plus m_93694_() minus one,
        // which is the lower edge named above.
        host.mouse(button.m_252754_() + button.m_5711_() / 2, button.m_252907_() + button.m_93694_() - 1);
    }

    /** Charakter über einen leeren Personalausweis anlegen, dann die Einführung überspringen. */
    private static void character(String name, String vorname, String nachname, String alter) throws Exception {
        player(name, false);
        host.give("dorf4mod:personalausweis", 1);
        host.use();
        // One tick lets the creation screen open before create() asserts it is showing.
        host.tick(1);
        create(vorname, nachname, alter);
        host.press(host.find("Ueberspringen"));
    }

    private static UUID uuid(String name) {
        return host.player(name).m_20148_();
    }

    private static ItemStack held(String name) {
        return host.player(name).m_21205_();
    }

    @Test
    void firstJoinOpensCreationAfter140TicksStoresCharacterGivesStarterKitAndIntro() throws Exception {
        player("Neo", false);
        host.give("dorf4mod:handy", 1);
        // After 139 ticks nothing is open yet. The next single tick opens the creation screen, so
        // it appears exactly 140 ticks after joining.
        host.tick(139);
        assertNull(host.screen());
        host.tick(1);
        create("Max", "Muster", "25");
        assertEquals("Willkommen, Max Muster! Dein Personalausweis wurde ausgestellt.", last("Neo"));

        CharacterManager.Character c = CharacterManager.getCharacter(uuid("Neo"));
        assertEquals("Max Muster", c.getFullName());
        assertEquals(25, c.alter);
        String chars = Files.readString(world.resolve("dorf4_data/dorf4_characters.json"));
        assertTrue(chars.contains(uuid("Neo").toString()) && chars.contains("\"Muster\""), chars);
        String db = Files.readString(world.resolve("dorf4_data/character_database.json"));
        assertTrue(db.contains("\"characterName\": \"Max Muster\"") && db.contains("\"minecraftName\": \"Neo\""), db);

        List<String> inv = host.inventory();
        // Slot 0 now holds the card filled from the form, including the owner's name and UUID and
        // the lock value 1.
        assertTrue(inv.get(0).startsWith("Platz 0 (Hand): 1 dorf4mod:personalausweis {AusweisVorname:\"Max\",AusweisName:\"Muster\","
                + "AusweisOwnerName:\"Neo\",AusweisOwnerUUID:\"" + uuid("Neo") + "\",AusweisAlter:25,AusweisLocked:1}"), inv.toString());
        assertTrue(inv.stream().anyMatch(l -> l.equals("Platz 1: 16 minecraft:bread")), inv.toString());
        assertTrue(inv.stream().anyMatch(l -> l.equals("Platz 2: 8 toughasnails:purified_water_bottle")), inv.toString());
        // The phone given before creation is no longer in the inventory; only the card and the
        // starter items are checked for.
        assertTrue(inv.stream().noneMatch(l -> l.contains("dorf4mod:handy")), inv.toString());

        assertInstanceOf(IntroScreen.class, host.screen());
        assertTrue(host.drawn().contains("Willkommen in Dorf 4!"));
        // The intro's first page has no back button, and its last page ("Firmen & Jobs") has no
        // "Weiter", only "Spielen", which closes the screen.
        assertEquals(-1, host.find("Zurueck"));
        host.press(host.find("Weiter"));
        assertTrue(host.drawn().contains("Regeln & Warnungen"));
        host.press(host.find("Zurueck"));
        assertTrue(host.drawn().contains("Willkommen in Dorf 4!"));
        host.press(host.find("Weiter"));
        host.press(host.find("Weiter"));
        assertTrue(host.drawn().contains("Firmen & Jobs"));
        assertEquals(-1, host.find("Weiter"));
        host.press(host.find("Spielen"));
        assertNull(host.screen());
    }

    @Test
    void creationRefusesAgeBelowOneAndASecondCharacter() throws Exception {
        player("Ida", false);
        host.give("dorf4mod:personalausweis", 1);
        host.use();
        host.tick(1);
        // Age 0 is refused without any welcome line, no character is stored and the card in hand
        // stays as before.
        create("Ida", "Iske", "0");
        assertFalse(CharacterManager.hasCharacter(uuid("Ida")));
        assertTrue(Host.received("Ida").stream().noneMatch(l -> l.startsWith("Willkommen")), Host.received("Ida").toString());
        assertFalse(held("Ida").m_41782_());
        host.close();

        // Using the same blank card again reopens the creation screen, and age 30 then succeeds.
        host.use();
        host.tick(1);
        create("Ida", "Iske", "30");
        assertEquals("Willkommen, Ida Iske! Dein Personalausweis wurde ausgestellt.", last("Ida"));
        host.close();
        host.give("dorf4mod:handy", 1);

        // Die Anmeldung plante die Erstellung schon: sie öffnet sich noch einmal, der Server lehnt ab
        host.tick(140);
        // This second attempt leaves the name unchanged and adds no second welcome. The phone
        // given afterwards is still there, unlike after the first creation above.
        create("Zweit", "Name", "50");
        assertEquals("Ida Iske", CharacterManager.getCharacter(uuid("Ida")).getFullName());
        assertEquals(1, Host.received("Ida").stream().filter(l -> l.startsWith("Willkommen")).count());
        assertTrue(host.inventory().stream().anyMatch(l -> l.contains("dorf4mod:handy")));
    }

    @Test
    void personalausweisIsFilledFromTheCharacterAndShowsNameAgeAndJob() throws Exception {
        character("Paul", "Paula", "Pohl", "33");
        host.give("dorf4mod:personalausweis", 1);
        host.slot(3);
        assertFalse(held("Paul").m_41782_());
        // The first use on a blank card fills it from the existing character at once and opens no
        // screen.
        host.use();
        assertEquals("Personalausweis auf deinen Charakter ausgestellt.", last("Paul"));
        CompoundTag tag = held("Paul").m_41783_();
        assertEquals("Paula", tag.m_128461_("AusweisVorname"));
        assertEquals("Pohl", tag.m_128461_("AusweisName"));
        assertEquals(33, tag.m_128451_("AusweisAlter"));
        assertTrue(host.tooltip(held("Paul")).contains("Inhaber: Paula Pohl"));
        assertNull(host.screen());

        host.use();
        assertInstanceOf(AusweisScreen.class, host.screen());
        List<String> drawn = host.drawn();
        // The screen shows the surname first and in capitals ("POHL, PAULA"), the Minecraft name,
        // the age and the job, shown as BÜRGER before any job is set.
        assertTrue(drawn.containsAll(List.of("POHL, PAULA", "Paul", "33", "BÜRGER")), drawn.toString());
        // A click at (10, 10) closes the card screen.
        host.mouse(10, 10);
        assertNull(host.screen());

        host.console("/dorf4job set Paul polizei");
        host.use();
        // The job shown follows a change made afterwards by /dorf4job on the next opening.
        assertTrue(host.drawn().contains("POLIZEI"), host.drawn().toString());

        // Ohne Inhaber-Namen im Ausweis (etwa per /give mit NBT) steht der eigene MC-Name darauf
        held("Paul").m_41783_().m_128473_("AusweisOwnerName");
        host.use();
        assertTrue(host.drawn().contains("Paul"), host.drawn().toString());
    }

    @Test
    void fuehrerscheinIsCreatedInEditModeSavedOnTheItemAndShownAgain() throws Exception {
        player("Fritz", false);
        host.give("dorf4mod:fuehrerschein", 1);
        host.use();
        assertInstanceOf(FuehrerscheinScreen.class, host.screen());
        assertTrue(host.drawn().contains("Führerschein erstellen"));
        host.type(0, "Fritz");
        host.type(1, "Franz");
        host.type(2, "Fahrer");
        // "4x2" typed into the fourth field is stored as "42" (AusweisGeburt), so the "x" does not
        // survive.
        host.type(3, "4x2");
        int klasse = host.find("Klasse: Auto");
        host.press(klasse);
        assertEquals("Klasse: Bus", host.widget(klasse).m_6035_().getString());
        // The class button cycles: Auto, then Bus after one press, then LKW after the second,
        // which is the value saved.
        host.press(klasse);
        host.press(host.find("Führerschein erstellen"));

        CompoundTag tag = held("Fritz").m_41783_();
        assertEquals("Franz", tag.m_128461_("AusweisVorname"));
        assertEquals("Fahrer", tag.m_128461_("AusweisName"));
        assertEquals("42", tag.m_128461_("AusweisGeburt"));
        assertEquals("Fritz", tag.m_128461_("AusweisOwnerName"));
        assertEquals("LKW", tag.m_128461_("Fahrzeugklasse"));
        assertTrue(host.drawn().containsAll(List.of("FAHRER", "FRANZ", "Fritz", "42", "LKW")), host.drawn().toString());
        // After saving, the screen is read-only with a single widget, the close button.
        assertEquals(1, host.widgets().size());

        host.press(host.find("✕ Schließen"));
        assertNull(host.screen());
        host.use();
        // Reopening a saved licence skips the creation mode and shows the stored values.
        assertEquals(-1, host.find("Führerschein erstellen"));
        assertTrue(host.drawn().containsAll(List.of("FAHRER", "LKW")), host.drawn().toString());
        assertTrue(host.tooltip(held("Fritz")).contains("Klasse: LKW"));
        // Vom Client kommen nur die Felder des Führerscheins
        CompoundTag extra = new CompoundTag();
        extra.m_128379_("Unbreakable", true);
        NetworkHandler.sendToServer(new SaveIdDataPacket(extra, 1));
        assertFalse(held("Fritz").m_41783_().m_128441_("Unbreakable"));
    }

    @Test
    void waffenscheinIsIssuedByPoliceOrOpAndReadOnlyForOthers() throws Exception {
        player("Polly", false);
        host.console("/dorf4job set Polly polizei");
        host.give("dorf4mod:waffenschein", 1);
        host.use();
        assertInstanceOf(WaffenscheinScreen.class, host.screen());
        host.type(0, "Viktor Vogel");
        // One press turns "Kurzwaffe" into "Langwaffe", which is the type saved. The MC name goes
        // into field index 2.
        host.press(host.find("Waffenklasse: Kurzwaffe"));
        host.type(2, "Viktor");
        host.press(host.find("Ausstellen"));
        assertNull(host.screen());
        CompoundTag tag = held("Polly").m_41783_();
        assertEquals("Viktor Vogel", tag.m_128461_("WaffenscheinName"));
        assertEquals("Langwaffe", tag.m_128461_("WaffenscheinTyp"));
        assertEquals("Viktor", tag.m_128461_("WaffenscheinMC"));
        assertTrue(tag.m_128471_("WaffenscheinValid"));

        host.use();
        // Even the issuing officer sees the issued licence as read-only, without "Ausstellen".
        assertEquals(-1, host.find("Ausstellen"));
        assertTrue(host.drawn().containsAll(List.of("Viktor Vogel", "Langwaffe", "Viktor")), host.drawn().toString());
        host.close();

        player("Viktor", false);
        host.give("dorf4mod:waffenschein", 1);
        host.use();
        assertEquals(-1, host.find("Ausstellen"));
        // A non-police, non-operator player with a blank licence sees only dashes and no issue
        // button; the whole drawn list is compared in order.
        assertEquals(List.of("WAFFENSCHEIN", "Inhaber", "—", "Waffenklasse", "—", "Ausgestellt für (MC)", "—",
                "Polizeibehörde Dorf 4", "Schließen"), host.drawn());
        host.close();

        player("Olga", true);
        host.give("dorf4mod:waffenschein", 1);
        host.use();
        // An operator without the police job still gets the issue button.
        assertTrue(host.find("Ausstellen") >= 0);
        host.close();
    }

    @Test
    void adminListsRenamesAndDeletesCharactersAndCompanies() throws Exception {
        character("Otto", "Otto", "Ott", "60");
        host.leave("Otto");
        character("Bert", "Bernd", "Berg", "44");
        host.command("/dorf4admin char list");
        // For a non-operator the character list is not shown at all.
        assertFalse(Host.received("Bert").contains("=== Charakter-Liste ==="));

        player("Adm", true);
        host.command("/dorf4admin char list");
        List<String> got = Host.received("Adm");
        assertTrue(got.contains("=== Charakter-Liste ==="));
        assertTrue(got.contains("Bert → Bernd Berg (online)"), got.toString());
        // Otto left earlier and is listed as offline, while Bert is online.
        assertTrue(got.contains("Otto → Otto Ott (offline)"), got.toString());

        host.command("/dorf4admin char rename Bert Benno Berg");
        assertEquals("Charakter von Bert auf Benno Berg umbenannt.", last("Adm"));
        assertEquals("Benno Berg", CharacterManager.getCharacter(uuid("Bert")).getFullName());
        // Renaming keeps the age stored before (44).
        assertEquals(44, CharacterManager.getCharacter(uuid("Bert")).alter);
        host.command("/dorf4admin char rename Adm Anton Admin");
        // Adm never created a character; after the rename one exists with age 18.
        assertEquals(18, CharacterManager.getCharacter(uuid("Adm")).alter);
        host.command("/dorf4admin char rename Nobody A B");
        assertEquals("Spieler 'Nobody' nicht gefunden!", last("Adm"));
        host.command("/dorf4admin char delete Nobody");
        assertEquals("Spieler 'Nobody' nicht gefunden!", last("Adm"));

        host.command("/dorf4admin char delete Otto");
        assertEquals("Charakter von Otto wurde gelöscht.", last("Adm"));
        host.command("/dorf4admin char delete Bert");
        assertEquals("Charakter von Bert wurde gelöscht.", last("Adm"));
        assertFalse(CharacterManager.hasCharacter(uuid("Bert")));
        assertFalse(Files.readString(world.resolve("dorf4_data/dorf4_characters.json")).contains("Benno"));
        // Deleting an online player's character sends him the packet that reopens creation, and
        // after one tick his client shows the creation screen.
        assertEquals("packet: OpenCharacterCreationPacket", last("Bert"));
        host.as("Bert");
        host.tick(1);
        assertInstanceOf(CharacterCreationScreen.class, host.screen());
        host.close();

        host.as("Adm");
        host.command("/firma erstellen Baeckerei geheim");
        host.command("/dorf4admin company list");
        got = Host.received("Adm");
        // Besides the new company, the list always contains the Zentralbank with 200000€, which
        // cannot be deleted.
        assertTrue(got.containsAll(List.of("=== Firmen-Liste ===", "Baeckerei → 0€", "Zentralbank → 200000€")), got.toString());
        host.command("/dorf4admin company delete Zentralbank");
        assertEquals("Die Zentralbank kann nicht gelöscht werden!", last("Adm"));
        host.command("/dorf4admin company delete Baeckerei");
        assertEquals("Firma Baeckerei wurde gelöscht.", last("Adm"));
        host.command("/dorf4admin company delete Nix");
        assertEquals("Firma 'Nix' nicht gefunden!", last("Adm"));
        int before = Host.received("Adm").size();
        host.command("/dorf4admin company list");
        // Only the lines received after `before` are checked, so the first listing that still
        // showed Baeckerei does not count.
        got = Host.received("Adm").subList(before, Host.received("Adm").size());
        assertTrue(got.contains("Zentralbank → 200000€") && !got.contains("Baeckerei → 0€"), got.toString());
    }
}
