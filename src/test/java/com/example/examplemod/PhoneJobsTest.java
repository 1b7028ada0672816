/*
 * Drives the phone item end to end through a single Host started on the shared world: SIM
 * handling, the home screen and its apps, SMS, contacts, calls, call audio, emergency numbers and
 * the bank app. Each test joins players with names no other test here uses, because server state
 * lives on between tests. The helpers chain together: withPhone gives a player a handy with a
 * crafted and inserted SIM, app opens the handy and presses a home icon by label, and dial works
 * the Telefon keypad. Checks compare lines recorded per player by Host with the static server
 * managers.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.ClientCallHandler;
import com.example.examplemod.client.PhoneScreen;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.CallStatePacket.State;
import com.example.examplemod.network.packet.EmergencyPacket;
import com.example.examplemod.network.packet.SendSmsPacket;
import com.example.examplemod.server.CallManager;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.FireDatabase;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.MessageManager;
import com.example.examplemod.server.PhoneService;
import com.example.examplemod.server.PoliceDatabase;
import com.example.examplemod.server.StoredMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Handy: SIM, Bildschirm, SMS, Kontakte, Anrufe, Sprache, Notruf, Banking (Jobs 2-9). */
class PhoneJobsTest extends HostJobs {

    /**
     * Labels of the home-screen icons; home() keeps the drawn strings found in this list in drawn
     * order, so a label's position there is the widget index that app() presses, not its position
     * in this list.
     */
    private static final List<String> APPS = List.of("Telefon", "Chat", "Kontakte", "Bank", "Setup", "Verträge", "Melder");

    @BeforeAll
    static void start() throws Exception {
        // Only one Host serves every test in the class, so players, inboxes, contacts and
        // databases from earlier tests are still present in later ones.
        host = new Host(world);
    }

    @AfterAll
    static void stop() throws Exception {
        host.stop();
    }

    /** NAME tritt bei (der Client spielt ihn), mit Handy in der Hand und eingelegter, gecrafteter SIM; gibt die Nummer. */
    private static String withPhone(String name) throws Exception {
        // Joins the player and makes it the acting client before giving items, since give and
        // craft act on the current player.
        host.join(name, false);
        host.as(name);
        host.give("dorf4mod:handy", 1);
        // Crafting has to come before the insert command: the first test shows that insert without
        // a card in the inventory only yields an error line.
        host.craft("dorf4mod:sim_card");
        host.command("/dorf4sim insert");
        // Returns the number read back from the phone that the server finds on the player, so a
        // failed insert shows up here rather than later.
        return number(name);
    }

    private static String number(String name) {
        // Looks up the phone on the server-side player and reads its SIM number; every test that
        // compares numbers goes through this.
        return PhoneData.getSimNumber(PhoneService.findPhone(host.player(name)));
    }

    private static UUID id(String name) {
        // Yields the UUID that CallManager keys its calls by.
        return host.player(name).m_20148_();
    }

    /** Rechtsklick mit dem Handy, dann das Home-Symbol mit dieser Beschriftung. */
    private static void app(String label) {
        // Slot 0 is where the handy lands for a player set up by withPhone, so selecting it before
        // use opens the phone screen.
        host.slot(0);
        host.use();
        // One tick lets the opened screen draw, because home() reads its labels from what was last
        // drawn.
        host.tick(1);
        // If the label is not on the home screen, indexOf gives -1 and that value is pressed
        // unchanged.
        host.press(home().indexOf(label));
    }

    private static List<String> home() {
        return host.drawn().stream().filter(APPS::contains).toList();
    }

    /** Tastenfeld der Telefon-App: Ziffern, dann CALL. */
    private static void dial(String number) {
        // Keypad mapping: digits 1 to 9 press the widget with the same index and 0 presses index
        // 11; for example "110" presses 1, 1, 11 and then CALL.
        for (char c : number.toCharArray()) host.press(c == '0' ? 11 : c - '0');
        // Widget 14 is the CALL key.
        host.press(14);
    }

    /**
     * Returns the index of the first widget whose message begins with prefix, or -1; it is used
     * where the label ends in a varying part, such as the number in a contact row.
     */
    private static int startingWith(String prefix) {
        for (int i = 0; i < host.widgets().size(); i++) {
            if (host.widgets().get(i) instanceof AbstractWidget w && w.m_6035_().getString().startsWith(prefix)) return i;
        }
        return -1;
    }

    private static List<String> texts(List<StoredMessage> messages) {
        // Keeps only the message texts, so assertions do not depend on the stored timestamps.
        return messages.stream().map(StoredMessage::text).toList();
    }

    @Test
    void onlyARecipeCraftsTheSimCardWhichGetsANumberAndMovesIntoThePhoneAndBack() throws Exception {
        // Player is set up by hand here, because this test checks the order of messages from each
        // failed and successful SIM step.
        host.join("Sina", false);
        host.as("Sina");
        host.give("dorf4mod:handy", 1);
        // Runs before the card exists, so it produces the first expected line, the missing-card
        // error.
        host.command("/dorf4sim insert");
        ItemStack card = host.craft("dorf4mod:sim_card");
        // Per the test name, only the SIM card has a recipe; crafting a handy must fail.
        assertTrue(host.craft("dorf4mod:handy").m_41619_());
        String number = PhoneData.getSimNumberFromCard(card);
        // A SIM number is 1 to 15 digits.
        assertTrue(number.matches("[0-9]{1,15}"), number);
        assertTrue(host.tooltip(card).contains("SIM-Karte (" + number + ")"));

        // With the card now in the inventory, this insert succeeds and the number moves to the
        // phone in slot 0 while slot 1 ends up empty.
        host.command("/dorf4sim insert");
        ItemStack phone = host.self().m_150109_().m_8020_(0);
        assertEquals(number, PhoneData.getSimNumber(phone));
        assertTrue(host.self().m_150109_().m_8020_(1).m_41619_());
        // Inserting again is refused because the phone already has a SIM; the remove that follows
        // puts the card back in slot 1 with the same number.
        host.command("/dorf4sim insert");
        host.command("/dorf4sim remove");
        assertFalse(PhoneData.hasSim(phone));
        assertEquals(number, PhoneData.getSimNumberFromCard(host.self().m_150109_().m_8020_(1)));
        // A second remove finds no SIM and gives the "nothing to remove" error.
        host.command("/dorf4sim remove");

        // Dieselben Wege über die Knöpfe des Handys
        host.use();
        // With no SIM in the phone, the screen offers an insert button that does the same as the
        // command.
        host.press(host.find("SIM einlegen"));
        assertEquals(number, PhoneData.getSimNumber(phone));
        app("Setup");
        // Removal through the buttons lives in the Setup app.
        host.press(host.find("SIM entfernen"));
        assertFalse(PhoneData.hasSim(phone));
        assertEquals(number, PhoneData.getSimNumberFromCard(host.self().m_150109_().m_8020_(1)));
        // After a tick the redrawn screen offers insertion again, showing it reacts to the SIM
        // being gone.
        host.tick(1);
        assertTrue(host.find("SIM einlegen") >= 0);

        // Seven chat lines, one for each command or button action above in the same order; lines
        // starting with "packet: " are filtered out so network traffic does not disturb the count.
        assertEquals(List.of("Fehler: Du hast keine SIM-Karte im Inventar!",
                "SIM-Karte eingelegt. Deine Nummer: " + number,
                "Fehler: Dein Telefon hat bereits eine SIM-Karte!",
                "SIM-Karte " + number + " entfernt.",
                "Fehler: Keine SIM-Karte zum Entfernen gefunden!",
                "SIM-Karte eingelegt. Deine Nummer: " + number,
                "SIM-Karte " + number + " entfernt."), Host.received("Sina").stream().filter(l -> !l.startsWith("packet: ")).toList());
    }

    @Test
    void handyOpensPhoneScreenWhoseIconsOpenAppsAndBackGoesHome() throws Exception {
        host.join("Paul", false);
        host.as("Paul");
        host.give("dorf4mod:handy", 1);
        host.use();
        // Using the handy without a SIM still opens PhoneScreen.
        assertInstanceOf(PhoneScreen.class, host.screen());
        // Bank and Melder are missing for this player, while later tests see them for a player
        // with a bank card and for a police member.
        assertEquals(List.of("Telefon", "Chat", "Kontakte", "Setup", "Verträge"), home());

        // Maps each icon label to the title its app draws; Chat opens "Nachrichten" and Setup
        // opens "Einstellungen".
        Map<String, String> titles = new LinkedHashMap<>(Map.of("Telefon", "Telefon", "Chat", "Nachrichten",
                "Kontakte", "Kontakte", "Setup", "Einstellungen", "Verträge", "Verträge"));
        for (Map.Entry<String, String> app : titles.entrySet()) {
            host.press(home().indexOf(app.getKey()));
            // An open app draws the back arrow plus its title; widget 0 is the back button, and
            // pressing it must bring back the same home icons.
            assertTrue(host.drawn().containsAll(List.of("◀", app.getValue())), app.getKey());
            host.press(0);
            assertFalse(host.drawn().contains("◀"));
            assertEquals(List.of("Telefon", "Chat", "Kontakte", "Setup", "Verträge"), home());
        }
        // Ohne SIM kein Tastenfeld
        host.press(home().indexOf("Telefon"));
        // Without a SIM the Telefon app shows a shortened hint and just two widgets instead of the
        // keypad.
        assertTrue(host.drawn().contains("SIM-Karte benöt…"));
        assertEquals(2, host.widgets().size());
    }

    @Test
    void smsReachesBothInboxesAndTheConversationCanBeDeleted() throws Exception {
        // Alice is set up last, so she is the acting player while the contact and the message are
        // made.
        String bob = withPhone("Bob");
        String alice = withPhone("Alice");
        app("Kontakte");
        host.press(host.find("+ Kontakt"));
        // Field 1 of the contact form takes the name and field 2 the number.
        host.type(1, "Bob");
        host.type(2, bob);
        host.press(host.find("Speichern"));
        // Widget 0 goes back to the home screen before opening Chat.
        host.press(0);
        host.press(home().indexOf("Chat"));
        host.press(host.find("💬 Bob"));
        // The first ➤ press comes before any text is typed into field 2; the second sends "Hallo
        // Bob".
        host.press(host.find("➤"));
        host.type(2, "Hallo Bob");
        host.press(host.find("➤"));

        // The message is kept in the sender's inbox as well as the recipient's.
        assertEquals(List.of("Hallo Bob"), texts(MessageManager.getInbox(alice)));
        assertEquals(List.of("Hallo Bob"), texts(MessageManager.getInbox(bob)));
        // Stored as sender, recipient, text and time; the time is copied from the stored message
        // because it is not known in advance.
        assertEquals(new StoredMessage(alice, bob, "Hallo Bob", MessageManager.getInbox(bob).get(0).time()), MessageManager.getInbox(bob).get(0));
        assertTrue(host.drawn().contains("Hallo Bob"));
        // The recipient gets a message sync packet and the message sound.
        assertTrue(Host.received("Bob").containsAll(List.of("packet: SyncMessagesPacket", "sound: dorf4mod:message")));

        host.as("Bob");
        app("Chat");
        // Bob has no contact for Alice, so her conversation is listed under her bare number.
        host.press(host.find("💬 " + alice));
        assertTrue(host.drawn().contains("Hallo Bob"));

        host.as("Alice");
        app("Chat");
        // X deletes the conversation only in Alice's inbox; Bob's copy stays, and no X button
        // remains afterwards.
        host.press(host.find("X"));
        assertEquals(List.of(), MessageManager.getInbox(alice));
        assertEquals(List.of("Hallo Bob"), texts(MessageManager.getInbox(bob)));
        assertEquals(-1, host.find("X"));

        // Leerer Text und keine SIM
        NetworkHandler.sendToServer(new SendSmsPacket(bob, "   "));
        // A text of only spaces counts as empty and is refused.
        assertEquals("Fehler: Nachricht darf nicht leer sein!", last("Alice"));
        host.join("Nora", false);
        host.as("Nora");
        NetworkHandler.sendToServer(new SendSmsPacket(bob, "Hi"));
        // Nora holds no phone with a SIM, so the same packet is refused for her.
        assertEquals("Fehler: Keine aktive SIM-Karte!", last("Nora"));
        // Bob still has one message, so neither refused packet stored anything.
        assertEquals(1, MessageManager.getInbox(bob).size());
    }

    @Test
    void contactIsSavedCalledAndDeleted() throws Exception {
        String dave = withPhone("Dave");
        withPhone("Carla");
        app("Kontakte");
        host.press(host.find("+ Kontakt"));
        // Saving an empty form leaves the new-contact form open.
        host.press(host.find("Speichern"));
        assertTrue(host.drawn().contains("+ NEUER KONTAKT"));
        host.type(1, "Dave");
        // A leading '#' is dropped: the contacts map afterwards is keyed by the plain number.
        host.type(2, "#" + dave);
        host.press(host.find("Speichern"));
        ItemStack phone = host.self().m_150109_().m_8020_(0);
        assertEquals(Map.of(dave, "Dave"), PhoneData.getContacts(phone));
        // A contact row's label starts with "📞 Dave (", so pressing it places a call and Dave is
        // put in a call at once.
        host.press(startingWith("📞 Dave ("));
        assertTrue(CallManager.isInCall(id("Dave")));
        assertEquals("packet: IncomingCallPacket", last("Dave"));
        host.as("Dave");
        // Widget 1 on the incoming-call screen is Ablehnen, as the call test shows; this ends the
        // ringing call.
        host.press(1);

        host.as("Carla");
        app("Kontakte");
        // X deletes the single contact, leaving no 📞 rows.
        host.press(host.find("X"));
        assertEquals(Map.of(), PhoneData.getContacts(phone));
        assertEquals(-1, startingWith("📞"));
    }

    @Test
    void callRingsIsAcceptedEndedOrRejected() throws Exception {
        String fritz = withPhone("Fritz");
        String emil = withPhone("Emil");
        app("Telefon");
        // Emil is the acting player, so he calls Fritz.
        dial(fritz);
        assertEquals("packet: IncomingCallPacket", last("Fritz"));

        host.as("Fritz");
        assertTrue(Host.received("Fritz").contains("sound: dorf4mod:ringtone"));
        assertInstanceOf(PhoneScreen.class, host.screen());
        // The incoming-call screen shows the caller's number and player name.
        assertTrue(host.drawn().containsAll(List.of("Eingehender Anruf", emil, "Emil", "Annehmen", "Ablehnen")));
        // Widget 0 on the incoming screen accepts; both sides then point to each other as partners
        // and the caller receives a state packet.
        host.press(0);
        assertEquals(State.ACCEPTED, ClientCallHandler.getCallState());
        assertEquals(id("Emil"), CallManager.getCallPartner(id("Fritz")));
        assertEquals("packet: CallStatePacket", last("Emil"));

        host.as("Emil");
        assertTrue(host.drawn().containsAll(List.of("Laufender Anruf", "Auflegen")));
        // During a call, widget 0 is Auflegen; it ends the call for both players and notifies the
        // other side.
        host.press(0);
        assertEquals(State.ENDED, ClientCallHandler.getCallState());
        assertFalse(CallManager.isInCall(id("Emil")) || CallManager.isInCall(id("Fritz")));
        assertEquals("packet: CallStatePacket", last("Fritz"));

        app("Telefon");
        dial(fritz);
        host.as("Fritz");
        // Widget 1 rejects; afterwards the client holds no caller name.
        host.press(1);
        assertEquals(State.REJECTED, ClientCallHandler.getCallState());
        assertFalse(CallManager.isInCall(id("Emil")));
        assertEquals("packet: CallStatePacket", last("Emil"));
        assertNull(ClientCallHandler.getCurrentCallerName());
    }

    @Test
    void callRefusesUnknownNumberSelfAndBusyPartner() throws Exception {
        String hanna = withPhone("Hanna");
        withPhone("Greta");
        app("Telefon");
        dial(hanna);
        // After 40 ticks the unanswered call still holds Hanna, so a ringing call counts as busy
        // for the next caller.
        host.tick(40);
        assertTrue(CallManager.isInCall(id("Hanna")));

        String gustav = withPhone("Gustav");
        // Three failing calls in order: an unknown number, Gustav's own number and Hanna, who is
        // busy.
        for (String number : List.of("999", gustav, hanna)) {
            app("Telefon");
            dial(number);
        }
        List<String> got = Host.received("Gustav");
        // The last three lines Gustav got are the matching action-bar refusals in that same order.
        assertEquals(List.of("action bar: Die Nummer 999 ist nicht erreichbar.", "action bar: Du kannst dich nicht selbst anrufen!",
                "action bar: Teilnehmer ist bereits in einem Anruf."), got.subList(got.size() - 3, got.size()));
        assertFalse(CallManager.isInCall(id("Gustav")));

        host.as("Hanna");
        // Hanna rejects, freeing her again.
        host.press(1);
        assertFalse(CallManager.isInCall(id("Hanna")));
    }

    @Test
    void callPartnerHearsMicrophoneAsStaticAudioOnlyWhileTheCallIsAccepted() throws Exception {
        String ida = withPhone("Ida");
        withPhone("Hugo");
        app("Telefon");
        dial(ida);
        // While the call only rings, Hugo's microphone still goes to nearby players as a proximity
        // packet.
        host.mic("Hugo", "klingelt");
        assertEquals("voice: Proximity-Paket an Spieler in der Nähe gesendet", last("Hugo"));

        host.as("Ida");
        // Ida accepts; from now on each side's voice reaches only the partner and proximity
        // sending is stopped.
        host.press(0);
        host.mic("Hugo", "hallo Ida");
        assertEquals("voice: hallo Ida", last("Ida"));
        assertEquals("voice: Proximity-Paket abgebrochen", last("Hugo"));
        host.mic("Ida", "hallo Hugo");
        assertEquals("voice: hallo Hugo", last("Hugo"));

        // Widget 0 hangs up, after which Hugo's voice goes back to proximity and Ida never heard
        // words spoken outside the accepted call.
        host.press(0);
        host.mic("Hugo", "weg");
        assertEquals("voice: Proximity-Paket an Spieler in der Nähe gesendet", last("Hugo"));
        assertFalse(Host.received("Ida").contains("voice: weg") || Host.received("Ida").contains("voice: klingelt"));
    }

    @Test
    void emergencyCallAlertsOnlineRespondersAndFilesAReport() throws Exception {
        withPhone("Kurt");
        String jana = withPhone("Jana");
        // Kurt is made police through the console, so he is the online responder for 110.
        host.console("/dorf4job set Kurt polizei");
        app("Telefon");
        dial("110");
        assertTrue(host.drawn().contains("POLIZEI 110"));
        // Widget 3 of the emergency form is filled in with the caller's name.
        assertEquals("Jana", ((EditBox) host.widget(3)).m_94155_());
        // Field 1 is the place and field 2 the incident.
        host.type(1, "Marktplatz");
        host.type(2, "Einbruch");
        host.press(host.find("An Polizei senden"));

        // The alert shows the caller's number and the position as x/y/z plus dimension, here
        // 0/64/0 in the overworld.
        assertTrue(Host.received("Kurt").contains("[NOTRUF 110] \nEinsatz! Jana (Tel.: " + jana + ")\nOrt: Marktplatz (0/64/0, overworld)\n"
                + "Vorfall: Einbruch\nBitte sofort reagieren!"));
        assertEquals("packet: SyncMelderPacket", last("Kurt"));
        assertEquals("[NOTRUF] Dein Notruf 110 wurde an Polizei gesendet. Responder: Kurt", last("Jana"));
        // The filed police report is titled "Notruf: " plus the description, and its position is
        // written as "(0, 64, 0)".
        assertTrue(PoliceDatabase.getIncidentReports().stream().anyMatch(r -> r.title().equals("Notruf: Einbruch")
                && r.content().equals("Anrufer: Jana\nNummer: " + jana + "\nOrt: Marktplatz (0, 64, 0)\nBeschreibung: Einbruch")));

        app("Telefon");
        dial("112");
        host.type(2, "Brand");
        host.press(host.find("An Rettung senden"));
        // With no one from the fire brigade online, the caller only receives this notice.
        assertEquals("[NOTRUF] Aktuell ist niemand vom Feuerwehr online.", last("Jana"));
        host.join("Lena", false);
        host.console("/dorf4job set Lena feuerwehr");
        host.as("Jana");
        app("Telefon");
        dial("112");
        host.type(2, "Brand");
        host.press(host.find("An Rettung senden"));
        assertTrue(Host.received("Lena").stream().anyMatch(l -> l.startsWith("[NOTRUF 112]") && l.contains("Vorfall: Brand")));
        assertEquals("[NOTRUF] Dein Notruf 112 wurde an Feuerwehr gesendet. Responder: Lena", last("Jana"));
        // The fire list holds just one "Notruf: Brand", so the call made while no one was online
        // filed no report.
        assertEquals(List.of("Notruf: Brand"), FireDatabase.getIncidentReports().stream().map(FireDatabase.IncidentReport::title).toList());

        NetworkHandler.sendToServer(new EmergencyPacket("115", "Markt", "Streit", ""));
        // 115 is not an emergency number, so it is refused in the action bar.
        assertEquals("action bar: Das ist keine Notrufnummer!", last("Jana"));
        host.join("Otto", false);
        host.as("Otto");
        NetworkHandler.sendToServer(new EmergencyPacket("110", "Markt", "Streit", ""));
        // Otto has no SIM, so even 110 is refused.
        assertEquals("action bar: Ohne SIM-Karte kein Notruf!", last("Otto"));

        host.as("Kurt");
        // Kurt's Melder app lists the 110 alert with caller, place and incident.
        app("Melder");
        assertTrue(host.drawn().containsAll(List.of("Melder", "[110] Jana", "Ort: Marktplatz", "Einbruch")));
    }

    @Test
    void bankAppShowsBalanceAndIbanAndTransfersToTheOnlineOwner() throws Exception {
        host.join("Nils", false);
        // The console gives each player a bank card, from which getFirstIban reads the account.
        host.console("/givecard Nils");
        withPhone("Mia");
        host.console("/givecard Mia");
        String mia = EconomyService.getFirstIban(host.player("Mia"));
        String nils = EconomyService.getFirstIban(host.player("Nils"));
        IbanManager.addBalance(mia, 500);

        app("Bank");
        // The Bank app shows the balance with two decimals and the IBAN.
        assertTrue(host.drawn().containsAll(List.of("Konto", "500.00", "IBAN: " + mia)));
        List<String> errors = new ArrayList<>();
        // Four transfers in order: 120 to Nils succeeds, 1000 exceeds the 380 left, Mia's own IBAN
        // is refused, and an unknown IBAN is not found; each reply is collected from Mia's last
        // line.
        for (String[] transfer : new String[][] {{nils, "120"}, {nils, "1000"}, {mia, "5"}, {"DORF4-0000-0000", "5"}}) {
            host.press(host.find("Überweisen"));
            host.type(1, transfer[0]);
            host.type(2, transfer[1]);
            host.press(host.find("Senden"));
            errors.add(last("Mia"));
        }
        // 500 - 120 = 380: only the first transfer moved money, and the app redraws the new
        // balance.
        assertEquals(380.0, IbanManager.getBalance(mia));
        assertEquals(120.0, IbanManager.getBalance(nils));
        assertTrue(host.drawn().contains("380.00"));
        assertTrue(Host.received("Nils").containsAll(List.of("packet: SyncBankPacket", "120 € von Mia empfangen.")));
        assertEquals(List.of("120 € an Nils überwiesen.", "Nicht genug Guthaben!", "Du kannst dir nicht selbst Geld senden!",
                "Konto DORF4-0000-0000 nicht gefunden!"), errors);

        // Once Nils has left, a transfer to his IBAN is refused as offline and Mia's balance stays
        // 380.
        host.leave("Nils");
        host.press(host.find("Überweisen"));
        host.type(1, nils);
        host.type(2, "5");
        host.press(host.find("Senden"));
        assertEquals("Der Inhaber dieses Kontos ist offline!", last("Mia"));
        assertEquals(380.0, IbanManager.getBalance(mia));
    }
}
