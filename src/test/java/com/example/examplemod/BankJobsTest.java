/*
 * Drives the bank features end to end through one shared Host. Players join, hold items, click
 * blocks and screen coordinates or send packets directly, and each test then asserts on chat
 * lines, drawn screen text, the IbanManager, CompanyManager, ContractManager and BankTycoonManager
 * state, or the world's JSON files. The Admin op and an ATM at 5,64,5 are set up once in start, so
 * server state carries over between tests and each test joins its own players. The helpers card,
 * atm and enter wrap the usual card, PIN and input steps, cash tallies euro stacks, and row finds
 * a button in the bank terminal's customer list.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.AtmScreen;
import com.example.examplemod.client.BankTerminalScreen;
import com.example.examplemod.client.CashierPaymentScreen;
import com.example.examplemod.client.CashierSetupScreen;
import com.example.examplemod.client.GeldpresserScreen;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.AtmActionPacket;
import com.example.examplemod.network.packet.AtmCardPacket;
import com.example.examplemod.network.packet.CreateAccountPacket;
import com.example.examplemod.network.packet.ResetPinPacket;
import com.example.examplemod.network.packet.TycoonActionPacket;
import com.example.examplemod.server.BankTycoonManager;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.Contract;
import com.example.examplemod.server.ContractManager;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import host.Host;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bank und Geld: Geldautomat, Bank-Terminal, Geldpresser, Karten, Kasse, /dorf4bank und /werbung (Jobs 13-18). */
class BankJobsTest extends HostJobs {

    /** Der Geldautomat (640x360): Bestätigen, Kacheln des Dashboards, Reiter "Kredite". */
    private static final int OK_X = 157, OK_Y = 267, TILE_X = 430, WITHDRAW = 135, DEPOSIT = 195, TRANSFER = 255;
    /**
     * Widget indices passed to host.press on the bank terminal: KUNDEN opens the customer tab with
     * the account form and list, FIRMEN the company tab with payouts and company cards.
     */
    private static final int KUNDEN = 1, FIRMEN = 2;

    /**
     * Writes the world's jobs_config.json with a single bank job before the Host is created, so
     * the config is in place when the world starts; tests that join a player with the job "bank"
     * rely on it. createDirectories also succeeds when the folders already exist.
     */
    @BeforeAll
    static void start() throws Exception {
        // Der Admin trägt den Bank-Job in die jobs_config.json der Welt ein
        Path config = Files.createDirectories(world.resolve("dorf4_data/dorf4mod"));
        Files.writeString(config.resolve("jobs_config.json"), "[{\"id\":\"bank\",\"anzeigename\":\"Bank\",\"gehalt\":60}]");
        host = new Host(world);
        host.join("Admin", true);
        // The one ATM of these tests; atm and every test that clicks 5,64,5 use this position.
        host.place("kuronomy:atm", 5, 64, 5);
    }

    /**
     * Exact match against the texts in host.drawn(), not a substring search: drawn("0.00") only
     * matches a text that is exactly 0.00.
     */
    private static boolean drawn(String text) {
        return host.drawn().contains(text);
    }

    /** /givecard durch die Konsole; die IBAN der Karte. */
    private static String card(String name) {
        // The console runs /givecard for the named player, so no op is needed here; the returned
        // IBAN comes from EconomyService.getFirstIban, which is null for a player who never got a
        // card.
        host.console("/givecard " + name);
        return EconomyService.getFirstIban(host.player(name));
    }

    /**
     * Reads the live balance field of the Zentralbank company, so each call sees the value at that
     * moment.
     */
    private static double zentralbank() {
        return CompanyManager.getCompany("Zentralbank").balance;
    }

    /**
     * Compares the full registry id, namespace included, of each of the first nine stacks and
     * selects every matching slot in turn, so the last match wins; with no match the selected slot
     * stays as it was.
     */
    private static void selectItem(String id) {
        List<ItemStack> items = host.self().m_150109_().f_35974_;
        for (int i = 0; i < 9; i++) if (id.equals(ForgeRegistries.ITEMS.getKey(items.get(i).m_41720_()).toString())) host.slot(i);
    }

    /** Füllt die Eingabefelder des Geldautomaten der Reihe nach und bestätigt. */
    private static void enter(String... values) {
        // Value i goes into widget i, so values must be given in the order of the screen's input
        // boxes, e.g. amount then IBAN for a transfer; the OK button is clicked once after all of
        // them.
        for (int i = 0; i < values.length; i++) host.type(i, values[i]);
        host.mouse(OK_X, OK_Y);
    }

    /** Karte in die Hand, Rechtsklick auf den Geldautomaten, neue Karten bekommen PIN 0000. */
    private static void atm(String name) {
        // Selects the credit card, right-clicks the ATM and, only while the setup screen is shown,
        // sets and confirms 0000. A card whose PIN is already set stops on the PIN entry screen,
        // which the caller must handle, as Piet's visit below shows.
        host.as(name);
        selectItem("dorf4mod:credit_card");
        host.click(5, 64, 5);
        if (drawn("PIN EINRICHTEN")) {
            enter("0000");
            enter("0000");
        }
    }

    /**
     * Tallies euro stacks by their id without namespace, e.g. euro_50, summing counts over several
     * stacks of one kind; stacks whose id does not start with euro_ are skipped. The map is
     * compared with Map.of by contents, so the TreeMap order does not matter.
     */
    private static Map<String, Integer> cash(String name) {
        Map<String, Integer> cash = new TreeMap<>();
        for (ItemStack stack : host.player(name).m_150109_().f_35974_) {
            String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_();
            if (id.startsWith("euro_")) cash.merge(id, stack.m_41613_(), Integer::sum);
        }
        return cash;
    }

    /** Bank-Terminal: der Knopf dieser Beschriftung in der Zeile des Kontos (scrollt die Kundenliste bis dahin). */
    private static int row(String iban, String label) {
        for (int scroll = 0; scroll < 30; scroll++) {
            List<String> ibans = host.render().stream().filter(t -> t.matches("DORF4-\\d{4}-\\d{4}")).toList();
            if (ibans.contains(iban)) {
                List<Integer> buttons = new ArrayList<>();
                for (int i = 0; i < host.widgets().size(); i++) {
                    if (host.widget(i).m_6035_().getString().equals(label)) buttons.add(i);
                }
                return buttons.get(ibans.indexOf(iban));
            }
            host.screen().m_6050_(0, 0, -1);
        }
        throw new AssertionError(iban + " nicht in der Kundenliste");
    }

    /**
     * Walks one account through the ATM: PIN setup, deposit and withdrawal with a 2% fee, a
     * transfer without fee, and a loan that creates an active contract.
     */
    @Test
    void atmSetsPinThenDepositsWithdrawsTransfersAndGrantsLoans() throws Exception {
        join("Anna", null);
        join("Ben", null);
        String anna = card("Anna");
        String ben = card("Ben");
        host.as("Anna");
        // The card from /givecard is the held item, so the click opens the ATM; a new card starts
        // on the PIN setup screen.
        host.click(5, 64, 5);
        assertInstanceOf(AtmScreen.class, host.screen());
        assertTrue(drawn("PIN EINRICHTEN"));
        enter("1234");
        assertTrue(drawn("PIN BESTÄTIGEN"));
        enter("1234");
        assertEquals("action bar: PIN erfolgreich eingerichtet!", last("Anna"));
        assertTrue(drawn("Inhaber: Anna") && drawn("Konto: " + anna) && drawn("0.00"));

        // 157 € Bargeld, 100 € einzahlen: 98 € gutgeschrieben, 57 € Wechselgeld
        host.give("dorf4mod:euro_50", 3);
        host.give("dorf4mod:euro_coin", 7);
        host.mouse(TILE_X, DEPOSIT);
        assertTrue(drawn("EINZAHLEN"));
        // The fee is 2% of the amount: 100 gives 2.00, so 98 is credited. The coin is worth 1,
        // since 3 × 50 plus 7 coins make 157; the 57 change comes back as 50 + 5 + 2 coins, not as
        // the seven coins put in.
        enter("100");
        assertEquals("action bar: Eingezahlt: 100 EUR (2.00 EUR Gebühr)", last("Anna"));
        assertEquals(98.0, IbanManager.getBalance(anna));
        assertTrue(drawn("98.00"));
        assertEquals(Map.of("euro_50", 1, "euro_5", 1, "euro_coin", 2), cash("Anna"));

        // Withdrawing 50 costs a 1.00 fee: 98 − 51 = 47 remains, and one 50 note joins the one
        // left from the change.
        host.mouse(TILE_X, WITHDRAW);
        enter("50");
        assertEquals("action bar: Ausgezahlt: 50 EUR (1.00 EUR Gebühr)", last("Anna"));
        assertEquals(47.0, IbanManager.getBalance(anna));
        assertEquals(2, cash("Anna").get("euro_50"));

        // Überweisung an Bens zweites Konto: gutgeschrieben wird die eingegebene IBAN
        host.console("/givecard Ben");
        // The second /givecard adds a card with a new account in Ben's slot 1; its IBAN is read
        // from that stack.
        String ben2 = CreditCardItem.getIban(host.player("Ben").m_150109_().m_8020_(1));
        host.mouse(TILE_X, TRANSFER);
        enter("20", ben2);
        assertEquals("20 € an Ben überwiesen.", last("Anna"));
        assertEquals("20 € von Anna empfangen.", last("Ben"));
        // Transfers take no fee: 47 − 20 = 27.
        assertEquals(27.0, IbanManager.getBalance(anna));
        assertEquals(List.of(0.0, 20.0), List.of(IbanManager.getBalance(ben), IbanManager.getBalance(ben2)));

        // 460,65 is the loans tab; its two boxes are amount and days.
        host.mouse(460, 65);
        assertTrue(drawn("KREDIT BEANTRAGEN"));
        enter("5000", "10");
        // Here the daily rate is 5000 × 1.1 / 10 = 550, and the full 5000 is credited at once: 27
        // + 5000 = 5027.
        assertEquals("action bar: Kredit über 5000€ wurde gewährt. Tägliche Rate: 550€ für 10 Tage.", last("Anna"));
        assertEquals(5027.0, IbanManager.getBalance(anna));
        // The loan is stored as a contract from Anna to Bank, read as the first contract listed
        // for her.
        Contract loan = ContractManager.getContractsForPlayer("Anna").get(0);
        assertEquals(List.of("Anna", "Bank", "ATM Kredit", 10, 550.0, Contract.ContractState.ACTIVE), List.of(loan.getSenderName(),
                loan.getReceiverName(), loan.getReason(), loan.getDurationDays(), loan.getDailyAmount(), loan.getState()));
    }

    @Test
    void atmChecksThePinAndLocksTheCardAfterThreeWrongOnes() throws Exception {
        join("Cleo", null);
        card("Cleo");
        host.as("Cleo");
        ItemStack card = host.self().m_21205_();
        host.click(5, 64, 5);
        // Setup 1111 with confirmation 1112 fails: the screen falls back to setup and no PIN is
        // stored on the card.
        enter("1111");
        enter("1112");
        assertEquals("action bar: PINs stimmen nicht überein!", last("Cleo"));
        assertTrue(drawn("PIN EINRICHTEN"));
        assertFalse(CreditCardItem.isPinSet(card));
        enter("1111");
        enter("1111");
        host.close();
        // Die Karte trägt einen gesalzenen Hash, nicht den umkehrbaren
        assertFalse(host.player("Cleo").m_21205_().m_41783_().m_128461_("CardPinHash").equals(CreditCardItem.hashPin("1111")));

        host.click(5, 64, 5);
        assertTrue(drawn("PIN EINGABE"));
        // A wrong PIN keeps the entry screen and reports the attempt count out of three.
        enter("2222");
        assertTrue(got("Cleo").contains("Falscher PIN! (1/3 Versuche)"));
        assertTrue(drawn("PIN EINGABE"));
        enter("1111");
        assertTrue(drawn("VERFÜGBARES GUTHABEN"));
        // A correct PIN resets the failed-attempt counter of the held card to 0.
        assertEquals(0, CreditCardItem.getFailedAttempts(card));
        host.close();

        host.click(5, 64, 5);
        // After that reset these three wrong PINs count as 1, 2 and 3; the third locks the card
        // and closes the screen.
        for (String pin : List.of("3333", "4444", "5555")) enter(pin);
        assertTrue(got("Cleo").contains("Falscher PIN! (2/3 Versuche)"));
        assertTrue(got("Cleo").contains("Kreditkarte wurde aus Sicherheitsgründen gesperrt!"));
        assertTrue(CreditCardItem.isLocked(card));
        assertNull(host.screen());
        // A locked card opens straight to the locked notice, with no PIN entry.
        host.click(5, 64, 5);
        assertTrue(drawn("KREDITKARTE GESPERRT"));
        assertFalse(drawn("PIN EINGABE"));
    }

    /**
     * A card held by someone who has not entered its PIN cannot withdraw, while the owner's card
     * packet with the PIN pays out notes.
     */
    @Test
    void atmPaysOutOnlyAfterThePinOfTheCardInHand() throws Exception {
        join("Olga", null);
        join("Piet", null);
        String olga = card("Olga");
        IbanManager.setBalance(olga, 500);
        atm("Olga");
        host.close();
        // Piet hält Olgas Karte am Geldautomaten, kennt aber den PIN nicht
        host.player("Piet").m_150109_().m_36054_(host.player("Olga").m_21205_().m_41777_());
        // The stack Piet holds already has PIN 0000, so atm stops at the PIN entry screen without
        // entering it.
        atm("Piet");
        assertTrue(drawn("PIN EINGABE"));
        // The packet goes straight to the server, skipping the screen; it is refused because no
        // PIN was entered, and neither Olga's balance nor Piet's inventory changes.
        NetworkHandler.sendToServer(new AtmActionPacket(1, 100));
        assertEquals("action bar: Bitte zuerst den PIN eingeben!", last("Piet"));
        assertEquals(500.0, IbanManager.getBalance(olga));
        assertTrue(cash("Piet").isEmpty());

        // Am Kartenautomaten mit PIN gibt es die Scheine zum abgebuchten Betrag
        host.as("Olga");
        // This path takes no fee: 500 − 120 = 380, paid out as one 100 and one 20 note.
        NetworkHandler.sendToServer(new AtmCardPacket(AtmCardPacket.Action.WITHDRAW, "0000", 120));
        assertEquals(380.0, IbanManager.getBalance(olga));
        assertEquals(Map.of("euro_100", 1, "euro_20", 1), cash("Olga"));
    }

    /**
     * Each refusal below leaves every balance and contract untouched.
     */
    @Test
    void atmRefusesWithoutCardCashBalanceOrOutsideTheLoanLimits() throws Exception {
        join("Dino", null);
        join("Dana", null);
        host.as("Dino");
        // Without a card in hand the click only shows an action bar message and opens no screen.
        host.click(5, 64, 5);
        assertEquals("action bar: Du musst deine Kreditkarte in der Hand halten!", last("Dino"));
        assertNull(host.screen());

        String dino = card("Dino");
        String dana = card("Dana");
        atm("Dino");
        host.mouse(TILE_X, DEPOSIT);
        enter("100");
        assertEquals("action bar: Nicht genug Bargeld im Inventar!", last("Dino"));
        host.mouse(TILE_X, WITHDRAW);
        enter("100");
        // The refusal names the fee it would charge, 2.00 on 100.
        assertEquals("action bar: Nicht genug Guthaben! (inkl. 2.00 EUR Gebühr)", last("Dino"));
        host.mouse(TILE_X, TRANSFER);
        enter("5", dana);
        assertEquals("Nicht genug Guthaben!", last("Dino"));
        host.mouse(TILE_X, TRANSFER);
        // With a balance of 0 this still reports the unknown account, so the account lookup comes
        // before the balance check.
        enter("5", "DORF4-0000-0000");
        assertEquals("Konto DORF4-0000-0000 nicht gefunden!", last("Dino"));

        host.mouse(460, 65);
        // Loan limits: amount 1,000 to 30,000 and at most 30 days.
        enter("40000", "10");
        assertEquals("action bar: Ungültiger Betrag! Mindestens 1.000€ und maximal 30.000€ erlaubt.", last("Dino"));
        host.mouse(460, 65);
        enter("5000", "31");
        assertEquals("action bar: Ungültige Dauer! Maximal 30 Tage erlaubt.", last("Dino"));
        // 999 is below the minimum, yet no new chat line appears; only the line count is compared.
        int lines = got("Dino").size();
        host.mouse(460, 65);
        enter("999", "5");
        assertEquals(lines, got("Dino").size());
        assertEquals(0.0, IbanManager.getBalance(dino));
        assertEquals(0.0, IbanManager.getBalance(dana));
        assertTrue(ContractManager.getContractsForPlayer("Dino").isEmpty());
    }

    /**
     * Personal and company card tooltips, linking a blank company card by sneak-use, ATM use on
     * the company account, and the commands a non-op cannot run.
     */
    @Test
    void cardsAreIssuedLinkedAndShownAndACompanyCardWorksTheAtmOnTheCompanyBalance() throws Exception {
        join("Hanna", null);
        join("Lars", null);
        String iban = card("Hanna");
        host.as("Hanna");
        // The issued IBAN maps back to Hanna's UUID.
        assertEquals(host.self().m_20148_(), IbanManager.getPlayerByIban(iban));
        assertEquals(List.of("Bankkarte", "IBAN: " + iban, "Inhaber: Hanna", "Typ: Personalkarte", "⚠ PIN noch nicht gesetzt! Benutze am ATM.",
                "Dorf 4 Bank – Kreditkarte"), host.tooltip(host.self().m_21205_()));

        host.command("/firma erstellen Hannas geheim");
        // /firma givecard puts the company card in slot 1, next to the personal card in slot 0.
        host.console("/firma givecard Hanna Hannas");
        List<String> company = host.tooltip(host.self().m_150109_().m_8020_(1));
        assertTrue(company.containsAll(List.of("IBAN: " + CompanyManager.getCompany("Hannas").iban, "Inhaber: Hannas", "Typ: Firmenkarte")), company.toString());

        host.give("dorf4mod:firmenbankkarte", 1);
        selectItem("dorf4mod:firmenbankkarte");
        ItemStack firmenkarte = host.self().m_21205_();
        assertTrue(host.tooltip(firmenkarte).contains("[Nicht verknüpft]"));
        // Use without sneaking only gives a hint; sneak-use links the card to the company of the
        // holder.
        host.use();
        assertEquals("action bar: Nutze diese Karte am Bank-Terminal.", last("Hanna"));
        host.sneak(true);
        host.use();
        host.sneak(false);
        assertEquals("action bar: Firmenbankkarte mit Unternehmen verknüpft: Hannas", last("Hanna"));
        assertTrue(host.tooltip(firmenkarte).contains("Unternehmen: Hannas"));

        // Mit der Firmenkarte: kein PIN, Ein- und Auszahlung auf dem Firmenkonto
        host.give("dorf4mod:euro_100", 2);
        host.click(5, 64, 5);
        assertTrue(drawn("Inhaber: Hannas (Firma)") && drawn("VERFÜGBARES GUTHABEN"));
        host.mouse(TILE_X, DEPOSIT);
        enter("200");
        // The company deposit fee is 2% as well: 200 gives 4.00 and 196 on the account;
        // withdrawing 50 with a 1.00 fee leaves 196 − 51 = 145, while the personal account stays
        // 0.
        assertEquals("action bar: Eingezahlt auf Firmenkonto (Hannas): 200 EUR (4.00 EUR Gebühr)", last("Hanna"));
        host.mouse(TILE_X, WITHDRAW);
        enter("50");
        assertEquals(145.0, CompanyManager.getCompany("Hannas").balance);
        assertEquals(0.0, IbanManager.getBalance(iban));
        assertEquals(Map.of("euro_50", 1), cash("Hanna"));

        // Ohne Firma kein Verknüpfen, unbekannte Firma, /givecard und /firma givecard nur für Ops
        host.as("Lars");
        // A non-op gets the command parser's error, not a permission message; /givecard below
        // answers with Unknown or incomplete command.
        host.command("/firma givecard Lars Hannas");
        assertTrue(last("Lars").startsWith("Incorrect argument for command"), last("Lars"));
        host.give("dorf4mod:firmenbankkarte", 1);
        host.sneak(true);
        host.use();
        host.sneak(false);
        assertEquals("action bar: Du bist in keinem Unternehmen/Job!", last("Lars"));
        host.console("/firma givecard Lars Nix");
        // Replies to the console are read under the name Server.
        assertEquals("Firma nicht gefunden!", last("Server"));
        host.command("/givecard Lars");
        assertTrue(last("Lars").startsWith("Unknown or incomplete command"));
        assertNull(EconomyService.getFirstIban(host.player("Lars")));
    }

    /**
     * Opens an account from the terminal for an online player, resets its PIN and deletes it,
     * leaving the player's other account untouched.
     */
    @Test
    void bankTerminalOpensAnAccountResetsItsPinAndDeletesIt() throws Exception {
        join("Clerk", "bank");
        join("Emil", null);
        String own = card("Emil");
        IbanManager.setBalance(own, 30);
        host.as("Clerk");
        host.command("/bankterminal");
        assertInstanceOf(BankTerminalScreen.class, host.screen());
        // The terminal's header shows the total citizen wealth and the Zentralbank balance
        // formatted by EconomyService.
        assertTrue(drawn("Bürger Vermögen") && drawn("€" + EconomyService.formatBalance(zentralbank())));
        host.press(KUNDEN);
        // On the customer tab boxes 4, 5 and 6 take first name, last name and player name.
        host.type(4, "Emil");
        host.type(5, "Schmidt");
        host.type(6, "Niemand");
        host.press(host.find("Konto eröffnen"));
        // The player name must belong to an online player.
        assertEquals("Spieler 'Niemand' nicht gefunden. (Ist der Spieler online?)", last("Clerk"));
        host.type(4, "Emil");
        host.type(5, "Schmidt");
        host.type(6, "Emil");
        host.press(host.find("Konto eröffnen"));
        assertTrue(got("Clerk").contains("Konto für Emil Schmidt (Emil) registriert!"));
        // The new card lands in the clerk's slot 0, not with Emil; the new account starts at 800
        // and is linked to Emil's UUID.
        ItemStack card = host.self().m_150109_().m_8020_(0);
        String iban = CreditCardItem.getIban(card);
        assertEquals("Kreditkarte mit IBAN " + iban + " wurde dir übergeben.", last("Clerk"));
        assertTrue(host.tooltip(card).contains("Inhaber: Emil Schmidt"));
        assertEquals("Deine IBAN: " + iban, last("Emil"));
        assertEquals(800.0, IbanManager.getBalance(iban));
        assertEquals(host.player("Emil").m_20148_(), IbanManager.getPlayerByIban(iban));

        // Der Mitarbeiter übergibt die Karte; PIN Reset schickt Emil einen neuen PIN
        host.player("Emil").m_150109_().m_36054_(card.m_41777_());
        card.m_41774_(1);
        host.command("/bankterminal");
        host.press(KUNDEN);
        host.press(row(iban, "PIN Reset"));
        assertTrue(got("Clerk").contains("PIN für Emil erfolgreich zurückgesetzt."));
        List<String> emil = got("Emil");
        // The new PIN is Emil's second-to-last line; the prefix is cut off to get the digits.
        String pin = emil.get(emil.size() - 2).replace("Neuer PIN: ", "");
        host.as("Emil");
        // Slot 1 holds the handed card, slot 0 his own /givecard card; slot 0 is selected again
        // afterwards.
        host.slot(1);
        host.click(5, 64, 5);
        assertTrue(drawn("PIN EINGABE"));
        enter(pin);
        assertTrue(drawn("800.00") && drawn("Inhaber: Emil Schmidt"));
        host.slot(0);

        host.as("Clerk");
        host.command("/bankterminal");
        host.press(KUNDEN);
        host.press(row(iban, "Löschen"));
        // Löschen asks for confirmation through a Sicher? button before deleting.
        host.press(host.find("Sicher?"));
        assertTrue(got("Clerk").contains("Konto " + iban + " gelöscht."));
        assertNull(IbanManager.getPlayerByIban(iban));
        assertFalse(IbanManager.getAllBalances().containsKey(iban));
        // Only the deleted IBAN is removed; Emil's first account keeps its 30, and the terminal
        // stays open.
        assertEquals(30.0, IbanManager.getBalance(own));
        assertInstanceOf(BankTerminalScreen.class, host.screen());
    }

    @Test
    void bankTerminalSetsPayoutsOnlyWithAZentralbankCardAndIssuesCompanyCards() throws Exception {
        join("Frieda", "bank");
        host.as("Frieda");
        host.command("/bankterminal");
        host.press(FIRMEN);
        assertTrue(drawn("Gehälter / Firmenauszahlungen pro Stunde"));
        host.type(4, "Werft");
        host.type(5, "1500");
        // Setting a payout needs a Zentralbank company card in the clerk's inventory; without it
        // nothing is stored in jobPayouts.
        host.press(host.find("Setzen"));
        assertEquals("Keine Berechtigung (Firmenbankkarte Zentralbank fehlt).", last("Frieda"));
        assertNull(BankTycoonManager.jobPayouts.get("Werft"));

        // ZB-Karte geben issues that card, after which the same input is accepted and the payout
        // stored.
        host.press(host.find("ZB-Karte geben"));
        assertEquals("action bar: Firmenbankkarte für Zentralbank ausgestellt.", last("Frieda"));
        host.type(4, "Werft");
        host.type(5, "1500");
        host.press(host.find("Setzen"));
        assertEquals("Auszahlung für Werft auf 1500.0 gesetzt!", last("Frieda"));
        assertEquals(1500.0, BankTycoonManager.jobPayouts.get("Werft"));
        assertInstanceOf(BankTerminalScreen.class, host.screen());

        host.press(FIRMEN);
        // The company list draws rows as "- name (Kontostand…"; the first row's name is cut out,
        // and the test expects the Karte ausstellen button found to issue that company's card.
        String first = host.drawn().stream().filter(t -> t.startsWith("- ")).findFirst().orElseThrow();
        String name = first.substring(2, first.indexOf(" (Kontostand"));
        host.press(host.find("Karte ausstellen"));
        assertEquals("action bar: Firmenbankkarte für " + name + " ausgestellt.", last("Frieda"));
        List<ItemStack> items = host.self().m_150109_().f_35974_;
        // Company cards carry their company in the LinkedCompany tag; the inventory holds the
        // Zentralbank card first, then the new one.
        assertEquals(List.of("Zentralbank", name), items.stream().filter(s -> s.m_41720_() == ExampleMod.COMPANY_BANK_CARD.get())
                .map(s -> s.m_41783_().m_128461_("LinkedCompany")).toList());
    }

    /**
     * Only the bank job or an op may use the terminal, whether by command, item or packet.
     */
    @Test
    void bankTerminalIsOnlyForTheBankJobOrOps() throws Exception {
        join("Gert", null);
        host.as("Gert");
        host.command("/bankterminal");
        assertEquals("Du bist kein Bankmitarbeiter!", last("Gert"));
        host.give("dorf4mod:bank_terminal", 1);
        host.use();
        assertEquals("Du bist kein Bankmitarbeiter und kein OP!", last("Gert"));
        assertNull(host.screen());
        // Auch die Pakete des Terminals eröffnen, setzen und löschen für ihn nichts
        join("Hilde", null);
        String hilde = card("Hilde");
        host.as("Gert");
        // CreateAccountPacket takes first name, last name and player name joined by colons.
        NetworkHandler.sendToServer(new CreateAccountPacket("Gert:Graf:Gert"));
        NetworkHandler.sendToServer(new ResetPinPacket(hilde));
        NetworkHandler.sendToServer(new TycoonActionPacket("DELETE_ACCOUNT", hilde));
        // The last line is the same refusal the item gave; the checks that follow confirm the
        // state for each of the three packets.
        assertEquals("Du bist kein Bankmitarbeiter und kein OP!", last("Gert"));
        assertNull(EconomyService.getFirstIban(host.player("Gert")));
        assertFalse(got("Hilde").stream().anyMatch(l -> l.startsWith("Neuer PIN")));
        assertEquals(host.player("Hilde").m_20148_(), IbanManager.getPlayerByIban(hilde));
        // The Admin is an op without the bank job and may open the terminal from the item.
        host.as("Admin");
        host.give("dorf4mod:bank_terminal", 1);
        selectItem("dorf4mod:bank_terminal");
        host.use();
        assertInstanceOf(BankTerminalScreen.class, host.screen());
    }

    /**
     * The Geldpresser prints money into the Zentralbank on a timer, is counted again after a
     * restart, is upgraded with Zentralbank money only while a Zentralbank card is held, and stops
     * once broken.
     */
    @Test
    void moneyPressPrintsIntoTheZentralbankAndPaysCompaniesHourly() throws Exception {
        host.join("Gustav", true);
        host.as("Gustav");
        int presses = BankTycoonManager.geldpresserCount;
        host.place("dorf4mod:geldpresser", 1, 64, 1);
        // Nach einem Neustart (frisches Spiel: Zähler 0) steht er noch und druckt weiter
        host.stop();
        // After the new Host loads the world the counter reads presses + 1, so the press placed at
        // 1,64,1 was counted again on load.
        BankTycoonManager.geldpresserCount = 0;
        // The new host replaces the static one for every later test.
        host = new Host(world);
        host.join("Admin", true);
        host.join("Gustav", true);
        host.as("Gustav");
        assertEquals(presses + 1, BankTycoonManager.geldpresserCount);
        double bank = zentralbank();
        host.click(1, 64, 1);
        assertInstanceOf(GeldpresserScreen.class, host.screen());
        // Before any upgrade the press prints 50 every 10 minutes.
        assertTrue(drawn("Aktueller Druck: €50.0 alle 10 Min.") && drawn("Bank Guthaben: €" + bank));
        host.press(host.find("Tempo+ (500€)"));
        // The refusal is Gustav's second-to-last line, and speedLevel stays 0.
        assertEquals("Keine Berechtigung (Firmenbankkarte Zentralbank fehlt).", got("Gustav").get(got("Gustav").size() - 2));
        assertEquals(0, BankTycoonManager.speedLevel);

        // Gustav is an op, so the terminal item opens for him and hands him the Zentralbank card.
        host.give("dorf4mod:bank_terminal", 1);
        host.use();
        host.press(FIRMEN);
        host.press(host.find("ZB-Karte geben"));
        // Clicking the pass reader at 2,64,1 reopens the Geldpresser screen, now with the card in
        // the inventory.
        host.place("kuronomy:block_pass_reader", 2, 64, 1);
        host.click(2, 64, 1);
        host.press(host.find("Tempo+ (500€)"));
        assertTrue(got("Gustav").contains("Druck-Geschwindigkeit erhöht!"));
        assertInstanceOf(GeldpresserScreen.class, host.screen());
        // Each of these upgrades costs 500: tempo goes from 10 to 7 minutes, amount from 50 to
        // 150, and the bank ends 1000 lower.
        assertTrue(drawn("Aktueller Druck: €50.0 alle 7 Min."));
        host.press(host.find("Menge+ (500€)"));
        assertTrue(got("Gustav").contains("Druck-Menge erhöht!"));
        assertTrue(drawn("Aktueller Druck: €150.0 alle 7 Min.") && drawn("Bank Guthaben: €" + (bank - 1000)));
        host.close();

        // Alle 7 Minuten (8400 Ticks) 150 €, zur vollen Stunde die Auszahlungen, das Bürgergeld und das Firmeneinkommen (Standard 5000 €)
        host.command("/firma income Feuerwehr 300");
        // One print of 150 after the first 7 minutes.
        host.tick(8400);
        assertEquals(bank - 1000 + 150, zentralbank());
        double feuerwehr = CompanyManager.getCompany("Feuerwehr").balance;
        // Payouts and citizens are read before the full hour passes; only positive payouts count,
        // and every jobless online player with a card costs 20.
        double payouts = BankTycoonManager.jobPayouts.values().stream().mapToDouble(Double::doubleValue).filter(v -> v > 0).sum();
        long citizens = host.server().m_6846_().m_11314_().stream()
                .filter(p -> JobManager.getJob(p.m_20148_()) == PlayerJob.NONE && EconomyService.getFirstIban(p) != null).count();
        // 72000 ticks make one hour and hold 72000 / 8400 = 8 full prints; the hourly step also
        // deducts payouts and 20 per citizen and adds the 5000 income. Feuerwehr gains 2000 plus
        // the 300 set above.
        host.tick(72000 - 8400);
        assertEquals(feuerwehr + 2000 + 300, CompanyManager.getCompany("Feuerwehr").balance);
        assertEquals(bank - 1000 + 8 * 150 - payouts - 20 * citizens + 5000, zentralbank(), 0.001);

        // Abgebaut druckt er nicht mehr
        host.breakBlock(1, 64, 1);
        // Breaking the block drops the counter back to its value before the press was placed.
        assertEquals(presses, BankTycoonManager.geldpresserCount);
        double after = zentralbank();
        host.tick(8400);
        assertEquals(after, zentralbank());

        // Ohne Geld und auf der höchsten Stufe kein Upgrade
        CompanyManager.getCompany("Zentralbank").balance = 100;
        host.click(2, 64, 1);
        host.press(host.find("Menge+ (2500€)"));
        assertEquals("Nicht genug Geld auf dem Zentralbank-Konto!", got("Gustav").get(got("Gustav").size() - 2));
        assertEquals(1, BankTycoonManager.amountLevel);
        CompanyManager.getCompany("Zentralbank").balance = after;
        // Tempo prices for levels 1 to 4 are 2500, 5000, 10000 and 25000 (index 0 is unused); each
        // press finds the button by its current price, ending at speedLevel 5.
        for (int level = 1; level < 5; level++) host.press(host.find("Tempo+ (" + new int[] {0, 2500, 5000, 10000, 25000}[level] + "€)"));
        assertEquals(5, BankTycoonManager.speedLevel);
        double top = zentralbank();
        int lines = got("Gustav").size();
        // At level 5 the button reads Tempo MAX; pressing it sends no line and takes no money.
        host.press(host.find("Tempo MAX"));
        assertEquals(lines, got("Gustav").size());
        assertEquals(top, zentralbank());
    }

    /**
     * A cashier block is linked to a company on placement, takes card payments into that company
     * and loses the link when broken.
     */
    @Test
    void cashierIsLinkedToACompanyTakesCardPaymentsAndIsUnlinkedWhenBroken() throws Exception {
        join("Ida", null);
        host.as("Ida");
        host.command("/firma erstellen Idas geheim");
        host.place("hospitals:epos_cashier_system", 3, 64, 3);
        assertInstanceOf(CashierSetupScreen.class, host.screen());
        // Presses > up to 20 times until Idas is drawn, stepping through the company choices.
        for (int i = 0; i < 20 && !drawn("Idas"); i++) host.press(host.find(">"));
        host.press(host.find("Speichern"));
        assertEquals("Kassensystem erfolgreich mit der Firma Idas verknüpft.", last("Ida"));
        // Links are stored in cashiers.json under x,y,z,dimension with the company name as value.
        assertTrue(Files.readString(world.resolve("dorf4_data/dorf4mod/cashiers.json")).contains("\"3,64,3,minecraft:overworld\":\"Idas\""));

        host.click(3, 64, 3);
        // Without a card in hand the click only gives a tip.
        assertEquals("Tipp: Halte eine Bankkarte oder Firmenkarte in der Hand, um zu bezahlen.", last("Ida"));
        String iban = card("Ida");
        IbanManager.setBalance(iban, 50);
        selectItem("dorf4mod:credit_card");
        host.click(3, 64, 3);
        assertInstanceOf(CashierPaymentScreen.class, host.screen());
        assertTrue(drawn("Zahlung an: Idas"));
        // Box 0 takes the amount; 12.5 moves from the account (50 to 37.5) to the company (0 to
        // 12.5) without fee.
        host.type(0, "12.5");
        host.press(host.find("Bezahlen"));
        assertEquals("Zahlung von 12.50€ erfolgreich an Idas gesendet.", got("Ida").get(got("Ida").size() - 2));
        assertEquals(37.5, IbanManager.getBalance(iban));
        assertEquals(12.5, CompanyManager.getCompany("Idas").balance);

        host.click(3, 64, 3);
        host.type(0, "100");
        host.press(host.find("Bezahlen"));
        // An amount above the balance is refused and no money moves.
        assertTrue(got("Ida").contains("Du hast nicht genug Geld auf deinem Bankkonto!"));
        assertEquals(37.5, IbanManager.getBalance(iban));
        assertEquals(12.5, CompanyManager.getCompany("Idas").balance);

        host.breakBlock(3, 64, 3);
        // Breaking the block deletes its entry; a new cashier at the same spot, with setup closed
        // unsaved, is not linked.
        assertFalse(Files.readString(world.resolve("dorf4_data/dorf4mod/cashiers.json")).contains("3,64,3"));
        host.place("hospitals:epos_cashier_system", 3, 64, 3);
        host.close();
        host.click(3, 64, 3);
        assertEquals("Dieses Kassensystem ist nicht mit einer Firma verknüpft!", last("Ida"));
    }

    /**
     * /dorf4bank is op-only and prints a balance with two decimals; /werbung broadcasts for 100 €
     * from the sender's account.
     */
    @Test
    void dorf4bankShowsBalancesToOpsAndWerbungCostsAHundredEuros() throws Exception {
        join("Jan", null);
        join("Kim", null);
        String iban = card("Jan");
        IbanManager.setBalance(iban, 150);
        host.as("Jan");
        host.command("/dorf4bank");
        assertTrue(last("Jan").startsWith("Unknown or incomplete command"));
        host.as("Admin");
        host.command("/dorf4bank");
        assertTrue(last("Admin").startsWith("Dein Kontostand: "));
        host.command("/dorf4bank Jan");
        assertEquals("Jan: 150.00", last("Admin"));

        host.as("Jan");
        host.command("/werbung Frische Brötchen beim Bäcker");
        // The ad reaches the other players, here Admin and Kim, prefixed with the sender's name.
        for (String name : List.of("Admin", "Kim")) assertEquals("[Werbung] Jan: Frische Brötchen beim Bäcker", last(name));
        assertEquals("Werbung erfolgreich gesendet! (-100€)", last("Jan"));
        // 150 − 100 = 50 remain; the next ad at 50 is refused and not broadcast.
        assertEquals(50.0, IbanManager.getBalance(iban));
        host.command("/werbung Nochmal");
        assertEquals("Du hast nicht genug Geld! Werbung kostet 100€.", last("Jan"));
        assertEquals(50.0, IbanManager.getBalance(iban));
        assertFalse(last("Kim").contains("Nochmal"));
    }
}
