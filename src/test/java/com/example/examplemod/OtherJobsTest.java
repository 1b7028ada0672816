/*
 * Covers /modcall, the replaced title and multiplayer screens, item tooltips and the creative tab
 * listing, all against one Host started once for the class. The screen shown right after startup
 * is stored before any test opens another. Helpers capture System.out around an action and read
 * the labels of the current screen's widgets.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.CustomTitleScreen;
import com.example.examplemod.client.PhoneScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Modcall, Titelbildschirm, Tooltips und Kreativ-Tab. */
class OtherJobsTest extends HostJobs {

    /**
     * First screen after the Host starts, captured in start() before any test opens another.
     */
    static Screen startScreen;

    @BeforeAll
    static void start() throws Exception {
        host = new Host(world);
        startScreen = host.screen();
    }

    /** Führt aus und liefert, was dabei auf System.out gedruckt wurde. */
    private static String out(Executable action) throws Throwable {
        // The original stream is restored in finally, so a failing action cannot leave System.out
        // redirected.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush plus UTF-8 on both sides keeps umlauts in printed text intact through the
        // round trip.
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            action.execute();
        } finally {
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static List<String> labels() {
        // Casts every widget on the current screen to AbstractWidget to read its message text.
        return host.widgets().stream().map(w -> ((AbstractWidget) w).m_6035_().getString()).toList();
    }

    // ── 36: /modcall ──────────────────────────────────────────────────────────

    @Test
    void modcallReachesEveryOnlineOpAndTellsTheCallerHowMany() throws Exception {
        // Removes every online player first; the copy avoids changing the list while iterating. As
        // a result, the op count below equals the two mods joined here.
        for (ServerPlayer p : List.copyOf(host.server().m_6846_().m_11314_())) host.leave(p.m_36316_().getName());
        host.join("ModA", true);
        host.join("ModB", true);
        host.join("Rufer", false);
        host.join("Zuschauer", false);
        host.as("Rufer");
        host.command("/modcall Hilfe am Bahnhof");

        assertTrue(Host.received("ModA").contains("[MODCALL] Rufer: Hilfe am Bahnhof"));
        assertTrue(Host.received("ModB").contains("[MODCALL] Rufer: Hilfe am Bahnhof"));
        assertTrue(Host.received("Zuschauer").stream().noneMatch(l -> l.contains("MODCALL")));
        // The count is the number of ops reached, 2 here, while the non-op viewer gets nothing.
        assertEquals("[MODCALL] Dein Ruf wurde an 2 Team-Mitglieder gesendet.", Host.received("Rufer").get(Host.received("Rufer").size() - 1));

        // Ein Op, der ruft, erreicht auch sich selbst
        host.as("ModA");
        // ModA is an op, so it receives its own call, and the count stays 2 (ModA and ModB).
        host.command("/modcall Test");
        assertTrue(Host.received("ModA").contains("[MODCALL] ModA: Test"));
        assertTrue(Host.received("ModA").contains("[MODCALL] Dein Ruf wurde an 2 Team-Mitglieder gesendet."));
    }

    @Test
    void modcallErrors() throws Exception {
        host.join("Wache", true);
        // Records how many lines the console has seen, so only the reply to this command is
        // compared.
        int before = Host.received("Server").size();
        host.console("/modcall Hallo");
        // The console is not a player, so it only gets a refusal and no op receives the text.
        assertEquals(List.of("Nur für Spieler!"), Host.received("Server").subList(before, Host.received("Server").size()));
        assertTrue(Host.received("Wache").stream().noneMatch(l -> l.contains("Hallo")));

        host.as("Wache");
        // Without a message argument the command does not parse.
        host.command("/modcall");
        List<String> got = Host.received("Wache");
        assertTrue(got.get(got.size() - 1).startsWith("Unknown or incomplete command"), got.toString());
    }

    // ── 37: Titelbildschirm ───────────────────────────────────────────────────

    @Test
    void titleScreenIsReplacedAndPlaysDorf4() throws Throwable {
        assertInstanceOf(CustomTitleScreen.class, startScreen);
        // Opening a vanilla title screen must yield the custom screen instead.
        host.client().m_91152_(new TitleScreen());
        assertInstanceOf(CustomTitleScreen.class, host.screen());
        List<String> labels = labels();
        assertTrue(labels.contains("Spiele Dorf 4") && labels.contains("Singleplayer"), labels.toString());
        assertFalse(labels.contains("Multiplayer") || labels.contains("Minecraft Realms"), labels.toString());
        // Spiele Dorf 4 steht ganz oben
        int dorf4 = host.find("Spiele Dorf 4");
        for (int i = 0; i < labels.size(); i++) {
            // Each other widget passing the flag check must have a larger position value than the
            // Dorf 4 button, which by the comparison here puts that button on top.
            if (i != dorf4 && host.widget(i).f_93624_) assertTrue(host.widget(dorf4).m_252907_() < host.widget(i).m_252907_());
        }
        assertTrue(host.render().contains("DORF 4 ROLEPLAY"));

        // Pressing the button prints the connection target, captured through out().
        String printed = out(() -> host.press(dorf4));
        assertTrue(printed.contains("Verbindung zu play.server.example:25565"), printed);

        // Auch der Mehrspieler-Bildschirm wird ersetzt
        host.client().m_91152_(new JoinMultiplayerScreen(host.screen()));
        assertInstanceOf(CustomTitleScreen.class, host.screen());
        // Clears the screen so later tests start without one open.
        host.client().m_91152_(null);
    }

    // ── 38: Tooltips und Kreativ-Tab ──────────────────────────────────────────

    @Test
    void tooltipsShowPhoneSimCardsTabletAndDnaKit() throws Exception {
        host.join("Tipp", false);
        host.as("Tipp");
        host.give("dorf4mod:handy", 1);
        // A fresh phone in slot 0 shows the no-SIM line.
        assertEquals(List.of("Handy", "Keine SIM-Karte eingelegt"), host.tooltip(host.self().m_150109_().m_8020_(0)));
        host.give("dorf4mod:sim_card", 1);
        host.use();
        assertInstanceOf(PhoneScreen.class, host.screen());
        // Inserting the SIM through the phone screen stores a number on the phone stack.
        host.press(host.find("SIM einlegen"));
        host.close();
        ItemStack phone = host.self().m_150109_().m_8020_(0);
        String number = PhoneData.getSimNumber(phone);
        assertTrue(number != null && !number.isEmpty());
        // The inventory dump shows that number as a tooltip line indented by four spaces.
        assertTrue(host.inventory().contains("    SIM aktiv: " + number), host.inventory().toString());

        host.give("dorf4mod:credit_card", 1);
        host.give("dorf4mod:tablet", 1);
        host.give("dorf4mod:dna_testkit", 1);
        // The credit card sits in slot 1, so the SIM card no longer occupies that slot after
        // insertion; the tablet and kit follow in slots 2 and 3.
        assertEquals(List.of("Bankkarte", "Dorf 4 Bank – Kreditkarte"), host.tooltip(host.self().m_150109_().m_8020_(1)));
        assertEquals(List.of("Firmen-Tablet", "Dorf 4 – Firmen-Tablet", "Rechtsklick zum Öffnen"), host.tooltip(host.self().m_150109_().m_8020_(2)));
        assertEquals(List.of("DNA-Testkit", "Polizei DNA-Testkit", "Noch keine Probe analysiert"), host.tooltip(host.self().m_150109_().m_8020_(3)));
        ItemStack kit = new ItemStack(ExampleMod.DNA_TESTKIT.get());
        // A DnaResult value in the stack's tag replaces the no-sample line with the result.
        kit.m_41784_().m_128359_("DnaResult", "Tipp");
        assertEquals(List.of("DNA-Testkit", "Polizei DNA-Testkit", "Ergebnis: Tipp"), host.tooltip(kit));
    }

    @Test
    void creativeTabListsEveryItemWithThePhoneAsIcon() {
        List<String> lines = host.creative();
        // The tab header names its icon item, and the tab's items follow as lines indented by four
        // spaces.
        int start = lines.indexOf("Dorf 4 (Symbol: dorf4mod:handy)");
        assertTrue(start >= 0, lines.toString());
        List<String> items = new ArrayList<>();
        // Stops at the first line without that indent, which ends this tab's listing.
        for (int i = start + 1; i < lines.size() && lines.get(i).startsWith("    "); i++) items.add(lines.get(i).trim());
        // Tab order differs from the registry list in LoadingTest: bank_vault follows
        // diagnose_scanner, euro_coin comes before the notes, and geldpresser is absent.
        List<String> ids = List.of("handy", "sim_card", "personalausweis", "fuehrerschein", "police_tablet", "fire_tablet",
                "diagnose_scanner", "bank_vault", "credit_card", "firmenbankkarte", "bank_terminal", "tablet", "waffenschein",
                "dna_stab", "dna_testkit", "euro_coin", "euro_5", "euro_10", "euro_20", "euro_50", "euro_100", "euro_200", "euro_500");
        // Each line reads "dorf4mod:id - Name", so cutting between the prefix and " - " leaves the
        // bare id.
        assertEquals(ids, items.stream().map(l -> l.substring("dorf4mod:".length(), l.indexOf(" - "))).toList());
        assertTrue(items.contains("dorf4mod:handy - Handy") && items.contains("dorf4mod:euro_500 - 500-Euro-Schein")
                && items.contains("dorf4mod:bank_vault - Bank-Tresor"), items.toString());
    }
}
