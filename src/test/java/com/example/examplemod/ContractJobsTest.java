/*
 * Drives contract features end to end through one shared Host: the phone's contract app, the
 * /vertrag command and the daily payment run. Each test acts as a player, either through screens
 * (press, type, find) or through commands and packets. It then checks three places: the chat and
 * action-bar lines the players received, the ContractManager state, and contracts.json as written
 * in the world folder. The host and world are created once in start() and kept for every test. So
 * every test uses its own player names and contract reasons, and stored() finds records by reason.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.ClientPhoneData;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.ContractActionPacket;
import com.example.examplemod.server.Contract;
import com.example.examplemod.server.ContractManager;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.IbanManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Verträge: App (10), /vertrag (11), tägliche Zahlungen (12). */
class ContractJobsTest extends HostJobs {

    @BeforeAll
    static void start() throws Exception {
        host = new Host(world);
    }

    /**
     * Joins without operator rights, makes NAME the acting client player and puts one
     * dorf4mod:handy into their hand, which openContracts() then uses.
     */
    private static void phoneUser(String name) throws Exception {
        host.join(name, false);
        host.as(name);
        host.give("dorf4mod:handy", 1);
    }

    /** Öffnet als NAME das Handy und darin die Verträge-App (viertes Home-Symbol ohne Karte). */
    private static void openContracts(String name) {
        host.as(name);
        host.use();
        host.press(4);
        // The failure message prints everything drawn on the screen, so a wrong button index shows
        // what was actually open.
        assertTrue(host.drawn().contains("Verträge"), host.drawn().toString());
    }

    /** Als NAME in der App: "+ Neuer Vertrag", Formular ausfüllen, "Vertrag senden". */
    private static void newContract(String name, String player, String days, String reason, String cost) {
        // Starts from a freshly opened app each time. So a create, an accept and the next create
        // can be chained without closing screens in between.
        openContracts(name);
        host.press(host.find("+ Neuer Vertrag"));
        host.type(1, player);
        host.type(2, days);
        host.type(3, reason);
        host.type(4, cost);
        host.press(host.find("Vertrag senden"));
    }

    /** Der in contracts.json gespeicherte Vertrag mit diesem Grund, sonst null. */
    private static JsonObject stored(String reason) throws Exception {
        // Returns null while no contract has ever been saved. Otherwise it parses the file as a
        // JSON array and returns the first element whose "reason" matches, so reasons must be
        // unique within the whole world.
        Path file = world.resolve("dorf4_data/dorf4mod/contracts.json");
        if (!Files.exists(file)) return null;
        for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
            if (e.getAsJsonObject().get("reason").getAsString().equals(reason)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String offer(String target, String args) {
        host.command("/vertrag anbieten " + target + " " + args);
        // Reads the contract ID from the end of the sender's last received line, for example "...
        // angeboten. ID: abc123". If the command answered with an error instead, m.find() fails
        // and the assertion prints that line.
        Matcher m = Pattern.compile("ID: (\\w+)$").matcher(last(host.self().m_36316_().getName()));
        assertTrue(m.find(), last(host.self().m_36316_().getName()));
        return m.group(1);
    }

    @Test
    void appCreatesAcceptsAndCancelsWithConsent() throws Exception {
        phoneUser("Alice");
        phoneUser("Bob");
        newContract("Alice", "Bob", "3", "Miete", "10");
        assertEquals("action bar: Vertragsanfrage an Bob gesendet!", last("Alice"));
        assertTrue(Host.received("Bob").contains("[Verträge App] Du hast eine neue Vertragsanfrage von Alice erhalten!"));
        // Besides the chat notice, the last thing Bob got is the sync packet, which fills his
        // client-side list checked below.
        assertEquals("packet: SyncContractsPacket", last("Bob"));
        JsonObject c = stored("Miete");
        assertEquals("PENDING", c.get("state").getAsString());
        assertEquals("Alice", c.get("senderName").getAsString());
        assertEquals("Bob", c.get("receiverName").getAsString());
        assertEquals(3, c.get("durationDays").getAsInt());
        assertEquals(10.0, c.get("dailyAmount").getAsDouble());
        // Alice's own app still shows the form's result: her new contract as waiting, with only
        // the withdraw button.
        assertTrue(host.drawn().containsAll(List.of("Miete", "Wartend", "Mit: Bob", "Zurückziehen")), host.drawn().toString());

        host.as("Bob");
        // The ID in Bob's client-side list equals the one saved on the server, so the sync carried
        // the stored contract.
        assertEquals(c.get("id").getAsString(), ClientPhoneData.getContracts().get(0).getId());
        openContracts("Bob");
        // The line "Noch 3 Tage | 10€/Tag" is built from durationDays 3 and dailyAmount 10.0 as
        // stored above.
        assertTrue(host.drawn().containsAll(List.of("Anfrage", "Mit: Alice", "Noch 3 Tage | 10€/Tag")), host.drawn().toString());
        host.press(host.find("Annehmen"));
        assertEquals("action bar: Vertrag angenommen!", last("Bob"));
        assertEquals("ACTIVE", stored("Miete").get("state").getAsString());
        assertTrue(host.drawn().contains("Aktiv"));

        openContracts("Alice");
        host.press(host.find("Kündigen"));
        assertEquals("action bar: Auflösung angefragt! Die andere Partei muss zustimmen.", last("Alice"));
        // A one-sided cancellation only records who asked; the state stays ACTIVE until the other
        // party agrees.
        assertEquals("Alice", stored("Miete").get("cancellationRequestBy").getAsString());
        assertTrue(host.find("Wartet...") >= 0);

        openContracts("Bob");
        host.press(host.find("Zustimmen"));
        assertEquals("action bar: Vertrag aufgelöst!", last("Bob"));
        assertEquals("CANCELLED", stored("Miete").get("state").getAsString());
        // Cancelling stamps expiredAt with a positive time, not only the state.
        assertTrue(stored("Miete").get("expiredAt").getAsLong() > 0);
        assertTrue(host.drawn().contains("Gekündigt"));
        // find returns -1 when no widget has that label, so the cancel button is gone once the
        // contract is CANCELLED.
        assertEquals(-1, host.find("Kündigen"));
    }

    @Test
    void appDeclinesWithdrawsAndRefusesCancellation() throws Exception {
        phoneUser("Dora");
        phoneUser("Emil");
        newContract("Dora", "Emil", "2", "Abgelehnt", "5");
        openContracts("Emil");
        // Declining in the app deletes the record from contracts.json outright, unlike the command
        // path further down, which keeps it as CANCELLED.
        host.press(host.find("Ablehnen"));
        assertEquals("action bar: Vertrag abgelehnt / zurückgezogen!", last("Emil"));
        assertNull(stored("Abgelehnt"));

        newContract("Dora", "Emil", "2", "Zurueck", "5");
        // Dora's app is still open after newContract, so the withdraw button is pressed directly;
        // withdrawing also deletes the record.
        host.press(host.find("Zurückziehen"));
        assertEquals("action bar: Vertrag abgelehnt / zurückgezogen!", last("Dora"));
        assertNull(stored("Zurueck"));

        newContract("Dora", "Emil", "2", "Bleibt", "5");
        openContracts("Emil");
        host.press(host.find("Annehmen"));
        openContracts("Dora");
        host.press(host.find("Kündigen"));
        openContracts("Emil");
        // On an active contract with a pending cancellation, the receiver's "Ablehnen" refuses the
        // cancellation. The contract stays ACTIVE, cancellationRequestBy is cleared and "Kündigen"
        // is offered again.
        host.press(host.find("Ablehnen"));
        assertEquals("action bar: Kündigung abgelehnt.", last("Emil"));
        JsonObject c = stored("Bleibt");
        assertEquals("ACTIVE", c.get("state").getAsString());
        assertNull(c.get("cancellationRequestBy"));
        assertTrue(host.find("Kündigen") >= 0);
    }

    @Test
    void appRejectsInvalidContractData() throws Exception {
        phoneUser("Fritz");
        // Gerd never joins. Here the server answers Fritz with the invalid-data message and stores
        // nothing.
        newContract("Fritz", "Gerd", "2", "Gratis", "0");
        assertEquals("action bar: Ungültige Vertragsdaten!", last("Fritz"));
        assertNull(stored("Gratis"));
        int before = Host.received("Fritz").size();
        // These three forms have an empty day count, an empty player and 31 days. None of them
        // adds any line to Fritz's received messages, so they are stopped before any reply reaches
        // him.
        newContract("Fritz", "Gerd", "", "Leer", "5");
        newContract("Fritz", "", "2", "OhneSpieler", "5");
        newContract("Fritz", "Gerd", "31", "Zulang", "5");
        assertEquals(before, Host.received("Fritz").size());
        assertTrue(ContractManager.getContractsForPlayer("Fritz").isEmpty());
    }

    @Test
    void commandOffersAcceptsListsAndCancelsByBothSides() throws Exception {
        host.join("Hans", false);
        host.join("Ida", false);
        host.as("Hans");
        // The arguments are days 3, daily cost 10.5 and the rest as the reason, spaces included;
        // the cost is echoed with two decimals as "10.50".
        String id = offer("Ida", "3 10.5 Miete fuer Haus");
        assertEquals("Vertrag 'Miete fuer Haus' an Ida angeboten. ID: " + id, last("Hans"));
        List<String> ida = Host.received("Ida");
        assertTrue(ida.containsAll(List.of("[Vertrag] Hans bietet dir einen Vertrag an:",
                "Grund: Miete fuer Haus | Dauer: 3 Tage | Kosten: 10.50 / Tag",
                "Nutze /vertrag annehmen " + id + " oder /vertrag ablehnen " + id)));
        assertEquals("PENDING", stored("Miete fuer Haus").get("state").getAsString());
        // Annehmen muss Ida als Zahlerin, nicht Hans: in seiner App nur "Zurückziehen"
        host.give("dorf4mod:handy", 1);
        openContracts("Hans");
        assertEquals(-1, host.find("Annehmen"));
        assertTrue(host.find("Zurückziehen") >= 0);
        // Sent as Hans, the offering side: the packet changes nothing and the contract stays
        // PENDING.
        NetworkHandler.sendToServer(new ContractActionPacket(0, id, "", 0, 0, ""));
        assertEquals("PENDING", stored("Miete fuer Haus").get("state").getAsString());
        host.close();

        host.as("Ida");
        host.command("/vertrag annehmen " + id);
        assertEquals("Du hast den Vertrag 'Miete fuer Haus' angenommen!", last("Ida"));
        assertEquals("Ida hat deinen Vertrag angenommen!", last("Hans"));
        assertEquals("ACTIVE", stored("Miete fuer Haus").get("state").getAsString());

        host.command("/vertrag liste");
        List<String> got = Host.received("Ida");
        // Only the last three received lines are compared. The list calls Ida, the receiver of the
        // offer, the "Zahler" (payer).
        assertEquals(List.of("--- Deine Verträge ---", "ID: " + id + " | Zahler | Partner: Hans | ACTIVE",
                "  Grund: Miete fuer Haus | Dauer: 3 Tage | Betrag: 10.50"), got.subList(got.size() - 3, got.size()));

        host.as("Hans");
        host.command("/vertrag kuendigen " + id);
        assertTrue(last("Hans").startsWith("Kündigung eingereicht."));
        assertEquals("Bitte gib /vertrag kuendigen " + id + " ein, um zuzustimmen.", last("Ida"));
        // A second request by the same side is refused, and the state stays ACTIVE.
        host.command("/vertrag kuendigen " + id);
        assertEquals("Du hast die Kündigung bereits eingereicht. Warte auf die andere Partei.", last("Hans"));
        assertEquals("ACTIVE", stored("Miete fuer Haus").get("state").getAsString());
        host.as("Ida");
        host.command("/vertrag kuendigen " + id);
        assertEquals("Vertrag erfolgreich gekündigt.", last("Ida"));
        assertEquals("Vertrag 'Miete fuer Haus' wurde beidseitig gekündigt.", last("Hans"));
        assertEquals("CANCELLED", stored("Miete fuer Haus").get("state").getAsString());
        host.command("/vertrag liste");
        // After cancellation only the header is printed, so cancelled contracts are left out of
        // the list.
        assertEquals("--- Deine Verträge ---", last("Ida"));
    }

    @Test
    void commandRejectsSelfUnknownForeignAndDeclines() throws Exception {
        host.join("Jan", false);
        host.join("Kai", false);
        host.join("Lea", false);
        host.as("Jan");
        host.command("/vertrag liste");
        assertEquals("Du hast keine Verträge.", last("Jan"));
        host.command("/vertrag anbieten Jan 2 5 Selbst");
        assertEquals("Du kannst dir nicht selbst einen Vertrag anbieten.", last("Jan"));
        assertNull(stored("Selbst"));
        // An unknown ID gets a different message from each subcommand, which these three asserts
        // pin down separately.
        host.command("/vertrag annehmen nix000");
        assertEquals("Ungültiger oder abgelaufener Vertrag.", last("Jan"));
        host.command("/vertrag ablehnen nix000");
        assertEquals("Ungültiger Vertrag.", last("Jan"));
        host.command("/vertrag kuendigen nix000");
        assertEquals("Kein aktiver Vertrag mit dieser ID gefunden.", last("Jan"));

        String id = offer("Kai", "2 5 Fremd");
        host.command("/vertrag annehmen " + id);
        // The offering side cannot accept its own offer.
        assertEquals("Dieser Vertrag ist nicht für dich gedacht.", last("Jan"));
        host.as("Lea");
        host.command("/vertrag ablehnen " + id);
        assertEquals("Dieser Vertrag ist nicht für dich gedacht.", last("Lea"));
        // While the contract is still pending, a cancel by a non-party reports no active contract
        // rather than a foreign one.
        host.command("/vertrag kuendigen " + id);
        assertEquals("Kein aktiver Vertrag mit dieser ID gefunden.", last("Lea"));
        host.as("Kai");
        host.command("/vertrag annehmen " + id);
        host.as("Lea");
        host.command("/vertrag kuendigen " + id);
        // Once Kai has accepted, the same command by Lea reports that the contract is not hers.
        assertEquals("Das ist nicht dein Vertrag.", last("Lea"));
        // Wer nicht Partei ist, stimmt auch in der App keiner Kündigung zu
        host.as("Jan");
        host.command("/vertrag kuendigen " + id);
        host.as("Lea");
        NetworkHandler.sendToServer(new ContractActionPacket(1, id, "", 0, 0, ""));
        // Jan's cancellation request plus a packet sent as Lea leaves the contract ACTIVE.
        assertEquals("ACTIVE", stored("Fremd").get("state").getAsString());

        host.as("Jan");
        String other = offer("Kai", "2 5 Nein");
        host.as("Kai");
        host.command("/vertrag ablehnen " + other);
        assertEquals("Du hast den Vertrag abgelehnt.", last("Kai"));
        assertEquals("Kai hat deinen Vertrag abgelehnt.", last("Jan"));
        // Declining by command keeps the record, marked CANCELLED, so afterwards accepting it is
        // refused as invalid or expired.
        assertEquals("CANCELLED", stored("Nein").get("state").getAsString());
        host.command("/vertrag annehmen " + other);
        assertEquals("Ungültiger oder abgelaufener Vertrag.", last("Kai"));
        host.as("Jan");
        host.command("/vertrag anbieten Kai 0 5 Null");
        // These texts come from the command arguments' lower bounds: days must be at least 1 and
        // the daily cost at least 0.1.
        assertTrue(last("Jan").startsWith("Integer must not be less than 1"), last("Jan"));
        host.command("/vertrag anbieten Kai 2 0 Null");
        assertTrue(last("Jan").startsWith("Double must not be less than 0.1"), last("Jan"));
        assertNull(stored("Null"));
    }

    /** Stellt die Standard-Zeitzone so, dass es dort gerade MINUTEN nach Mitternacht ist (Versatz höchstens ±18 h). */
    private static void localTime(int minutes) {
        // Computes the minutes east of UTC that make local time equal MINUTES. Example: at 10:00
        // UTC (600 minutes), localTime(720) gives floorMod(120, 1440) = 120, so the zone is
        // +02:00.
        int offset = Math.floorMod(minutes - LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60, 1440);
        // Offsets above 1080 minutes (18 h) are folded to negative ones. Example: at 04:00 UTC,
        // localTime(5) gives floorMod(-235, 1440) = 1205, which becomes -235 minutes, i.e. -03:55;
        // this stays within what ZoneOffset accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((offset > 1080 ? offset - 1440 : offset) * 60)));
    }

    @Test
    void dailyPaymentsDebitCreditCountDownAndExpire() throws Exception {
        host.join("Max", true);
        host.join("Nina", false);
        host.join("Otto", false);
        host.join("Paul", false);
        host.as("Max");
        host.command("/givecard Max");
        host.command("/givecard Nina");
        host.command("/givecard Otto");
        host.command("/givecard Paul");
        // After /givecard, getFirstIban yields an account for each player. The test funds Nina
        // with 100 and Otto with 3 and reads Paul's balance later, after he has left.
        String paul = EconomyService.getFirstIban(host.player("Paul"));
        IbanManager.setBalance(EconomyService.getFirstIban(host.player("Nina")), 100);
        // Otto's 3 is less than the 5 per day of "Wasser", so his payment fails.
        IbanManager.setBalance(EconomyService.getFirstIban(host.player("Otto")), 3);
        String pays = offer("Nina", "1 30 Strom");
        String poor = offer("Otto", "3 5 Wasser");
        // "Offen" is never accepted, so it stays pending; its 5 days must be untouched at the end.
        host.command("/vertrag anbieten Nina 5 1 Offen");
        for (String[] p : new String[][] {{"Nina", pays}, {"Otto", poor}}) {
            host.as(p[0]);
            host.command("/vertrag annehmen " + p[1]);
        }
        Contract old = new Contract("alt001", "Nina", "Max", 1, "Alt", 1, Contract.ContractState.EXPIRED);
        // The expiry lies 3,700,000 ms (61 min 40 s) in the past. The end of the test expects this
        // contract gone from both the manager and contracts.json.
        old.setExpiredAt(System.currentTimeMillis() - 3_700_000L);
        ContractManager.addContract(old);
        host.as("Paul");
        String garten = offer("Nina", "1 10 Garten");
        host.as("Nina");
        host.command("/vertrag annehmen " + garten);
        host.leave("Paul"); // Empfänger offline: die Zahlung geht auf sein Konto
        ContractManager.addContract(new Contract("kredit", "Nina", "Bank", 1, "ATM Kredit", 5, Contract.ContractState.ACTIVE));

        // The default zone is JVM-wide, so it is restored in finally even if an assertion inside
        // fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            localTime(12 * 60);
            // At local noon nothing is paid or counted down: Nina keeps 100 and "Strom" keeps its
            // one day.
            host.tick(400);
            assertEquals(100.0, EconomyService.getBalance(host.player("Nina")));
            assertEquals(1, ContractManager.getContract(pays).getDurationDays());
            localTime(5);
            host.tick(800); // zwei Prüfungen um 00:05, gezahlt wird nur einmal am Tag
        } finally {
            TimeZone.setDefault(zone);
        }
        // The drop from 100 to 55 is 30 for "Strom", 10 for "Garten" and 5 for "ATM Kredit", each
        // charged once despite two checks.
        assertEquals(55.0, EconomyService.getBalance(host.player("Nina")));
        assertEquals(10.0, IbanManager.getBalance(paul));
        assertEquals(30.0, EconomyService.getBalance(host.player("Max")));
        assertTrue(Host.received("Nina").containsAll(List.of("[Vertrag] 30.00 für 'Strom' bezahlt.",
                "[Vertrag] Der Vertrag 'Strom' ist abgelaufen.")), Host.received("Nina").toString());
        assertTrue(Host.received("Max").containsAll(List.of("[Vertrag] 30.00 für 'Strom' erhalten.",
                "[Vertrag] Der Vertrag 'Strom' ist abgelaufen.", "[Vertrag] Otto konnte den Vertrag 'Wasser' nicht bezahlen!")));
        assertEquals("EXPIRED", stored("Strom").get("state").getAsString());
        assertTrue(stored("Strom").get("expiredAt").getAsLong() > 0);
        // The expired contract stays readable from the manager with state EXPIRED.
        assertNotNull(ContractManager.getContract(pays));
        assertEquals(3.0, EconomyService.getBalance(host.player("Otto")));
        assertEquals("[Vertrag] Nicht genug Geld für 'Wasser'!", last("Otto"));
        // Although Otto could not pay, "Wasser" still counted down from 3 to 2 days.
        assertEquals(2, stored("Wasser").get("durationDays").getAsInt());
        assertEquals(5, stored("Offen").get("durationDays").getAsInt());
        assertNull(ContractManager.getContract("alt001"));
        assertNull(stored("Alt"));
    }
}
