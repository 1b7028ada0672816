/*
 * Exercises the coma mechanic end to end through the Host. Lethal damage puts a player into a
 * timed coma with effects, a client overlay countdown and muted chat. A doctor must scan the
 * patient with the diagnose scanner before each heal key press can use up a required item, and
 * /revive wakes players. Bypassing damage, logging back in, or dying ends the coma with inventory
 * loss and a ban. All tests share one Host started once in start(), so each test joins players
 * under fresh names instead of resetting state. The helpers call host.as before acting, since
 * give, damage, key and command act on whichever player is current.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.server.ComaManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Koma, Diagnose-Scanner, Heilen mit F, /revive und Tod (Jobs 27-30). */
class MedicalJobsTest extends HostJobs {

    /**
     * Text the client draws while its player is in a coma; tests look for it in the drawn output.
     */
    private static final String OVERLAY = "Du bist bewusstlos!";
    /**
     * Key mapping name pressed to treat the patient the doctor is looking at.
     */
    private static final String HEAL = "key.dorf4mod.medic_heal";

    @BeforeAll
    static void start() throws Exception {
        // One Host serves every test in the class. Admin joins as operator and later acts for
        // op-only scans and revives.
        host = new Host(world);
        host.join("Admin", true);
    }

    /** Tödlicher Schaden, während der Client NAME spielt. */
    private static ServerPlayer coma(String name) {
        // Switching the actor first makes the damage land on that player. The false flag keeps the
        // damage from bypassing the coma, unlike damage(3, true) further down.
        host.as(name);
        host.damage(100, false);
        return host.player(name);
    }

    /**
     * Sums the stack sizes of non-empty main inventory slots whose item id matches, so one tonic
     * gives 1 and an emptied inventory gives 0.
     */
    private static int count(ServerPlayer player, String id) {
        return player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()
                && ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString().equals(id)).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Restzeit des Overlays in Sekunden. */
    private static int overlaySeconds() {
        // Only a whole rendered string of the form mm:ss counts, so "07:00" reads as 7*60+0 = 420
        // seconds; the first matching line wins.
        Pattern time = Pattern.compile("(\\d\\d):(\\d\\d)");
        for (String text : host.render()) {
            Matcher m = time.matcher(text);
            if (m.matches()) return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
        }
        // On failure, the message lists everything drawn, which shows what the overlay rendered
        // instead.
        throw new AssertionError("keine Restzeit gezeichnet: " + host.drawn());
    }

    /** Restzeit des Komas laut Server in Sekunden. */
    private static int remaining(ServerPlayer player) {
        // The server stores the coma end in epoch milliseconds. Integer division truncates, so 6.9
        // s remaining reads as 6.
        return (int) ((player.getPersistentData().m_128454_("dorf4mod_coma_end") - System.currentTimeMillis()) / 1000);
    }

    private static void scan(String doctor, String patient) {
        host.as(doctor);
        host.give("dorf4mod:diagnose_scanner", 1);
        // Selects the inventory index of the first stack holding the scanner item, so the use
        // below happens with the scanner even when earlier slots hold other items.
        host.slot(host.self().m_150109_().f_35974_.indexOf(host.self().m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == ExampleMod.DIAGNOSE_SCANNER.get()).findFirst().orElseThrow()));
        host.useOn(patient);
    }

    @Test
    void lethalDamageStartsComaWithEffectsOverlayAndMutedChat() throws Exception {
        join("Koma", null);
        // Taken before the damage so the stored end time can be bounded from both sides.
        long before = System.currentTimeMillis();
        ServerPlayer p = coma("Koma");

        assertFalse(p.m_21224_());
        // Health is held at exactly 1.0 instead of dropping to zero.
        assertEquals(1.0f, p.m_21223_());
        assertTrue(ComaManager.isInComa(p));
        assertFalse(ComaManager.isScanned(p));
        // The stored cause reads like a death message built from the player name.
        assertEquals("Koma died", ComaManager.getCause(p));
        assertTrue(p.m_21023_(MobEffects.f_19610_) && p.m_21023_(MobEffects.f_19597_) && p.m_21023_(MobEffects.f_19603_));
        String[] reqs = ComaManager.getMedicalRequirements(p);
        // The coma picks one or two required items, each an existing item from the
        // marbledsfirstaid namespace.
        assertTrue(reqs.length == 1 || reqs.length == 2);
        for (String req : reqs) {
            assertTrue(req.startsWith("marbledsfirstaid:") && ForgeRegistries.ITEMS.containsKey(new ResourceLocation(req)), req);
        }
        long end = p.getPersistentData().m_128454_("dorf4mod_coma_end");
        // The end lies seven minutes (420,000 ms) after the damage, bounded by the clock before
        // the damage and the clock now.
        assertTrue(end >= before + 420_000 && end <= System.currentTimeMillis() + 420_000);

        assertTrue(Host.received("Koma").contains("sound: dorf4mod:piep"));
        assertTrue(host.drawn().contains(OVERLAY), host.drawn().toString());
        int shown = overlaySeconds();
        // The overlay starts at or just below 07:00 (420 s), and the five-second window absorbs
        // rounding and the time the test takes.
        assertTrue(shown >= 415 && shown <= 420, "" + shown);

        host.say("hallo");
        // Chat from a comatose player is replaced by this notice to the sender and never reaches
        // other players.
        assertEquals("Du bist bewusstlos und kannst nicht sprechen!", last("Koma"));
        assertFalse(Host.received("Admin").contains("<Koma> hallo"));

        // Non-bypassing damage during the coma keeps health pinned at 1.0 and does not kill.
        host.damage(50, false);
        assertEquals(1.0f, p.m_21223_());
        assertTrue(ComaManager.isInComa(p) && !p.m_21224_());
    }

    @Test
    void overlayCountsDownEachSecondAndResyncsEveryHundredTicks() throws Exception {
        join("Uhr", null);
        ServerPlayer p = coma("Uhr");
        // Advances to the next multiple of 100 in the player's tick count (at tick 37 it moves 63
        // ticks), so the overlay has just been synced from the server.
        host.tick(100 - p.f_19797_ % 100);
        int synced = overlaySeconds();
        // Twenty ticks make one second, so the client-side countdown drops by one.
        host.tick(20);
        assertEquals(synced - 1, overlaySeconds());
        // After 60 more ticks the total is 80 ticks, four seconds below the synced value.
        host.tick(60);
        assertEquals(synced - 4, overlaySeconds());
        // A heartbeat sound plays to the comatose player during the countdown.
        assertTrue(Host.received("Uhr").contains("sound: dorf4mod:herz"));
        // Taken before the next 20 ticks, which complete 100 ticks again. Afterwards the shown
        // time must lie between this value and the server's remaining time, so it came from the
        // server again.
        int upper = remaining(p);
        host.tick(20);
        int shown = overlaySeconds();
        assertTrue(shown <= upper && shown >= remaining(p), "Restzeit kommt wieder vom Server: " + shown);
        assertTrue(p.m_21023_(MobEffects.f_19610_) && ComaManager.isInComa(p));
    }

    @Test
    void bypassingDamageKillsInComaDeathClearsInventoryRespawnClearsComa() throws Exception {
        join("Sterbend", null);
        host.as("Sterbend");
        host.give("marbledsfirstaid:medkit", 2);
        host.give("dorf4mod:handy", 1);
        ServerPlayer p = coma("Sterbend");

        // Bypassing damage ignores the coma and kills the player.
        host.damage(3, true);
        assertTrue(p.m_21224_());
        // Death empties every main inventory slot, including the medkits and phone given before.
        assertTrue(p.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
        // The overlay stays drawn while the player is dead and only disappears after respawn.
        assertTrue(host.drawn().contains(OVERLAY));

        host.respawn();
        // Respawn yields a new player object, so it is fetched again by name.
        ServerPlayer fresh = host.player("Sterbend");
        assertFalse(ComaManager.isInComa(fresh));
        assertFalse(fresh.m_21023_(MobEffects.f_19610_));
        assertFalse(host.drawn().contains(OVERLAY), host.drawn().toString());
        // Der Tod bannt für eine Stunde
        host.leave("Sterbend");
        // Rejoining right after death returns null because the player is banned, and the reason
        // shows 60 minutes left.
        assertNull(host.join("Sterbend", false));
        assertEquals("abgewiesen: gebannt, noch 60 Min.: Du bist gestorben", last("Sterbend"));
    }

    @Test
    void loggingInWhileInComaClearsItAndKillsTenTicksLater() throws Exception {
        join("Flucht", null);
        host.as("Flucht");
        host.give("marbledsfirstaid:tonic", 1);
        coma("Flucht");
        // Leaves while in coma; on return the coma is gone, but the player dies after a delay.
        host.leave("Flucht");

        ServerPlayer back = host.join("Flucht", false);
        assertFalse(ComaManager.isInComa(back));
        assertFalse(back.m_21023_(MobEffects.f_19610_));
        // Items are still there on rejoin and are only lost when the delayed death comes.
        assertEquals(1, count(back, "marbledsfirstaid:tonic"));
        host.tick(9);
        assertFalse(back.m_21224_());
        // Nine ticks left the player alive and the tenth kills, so the delay is exactly ten ticks.
        host.tick(1);
        assertTrue(back.m_21224_());
        assertEquals(0, count(back, "marbledsfirstaid:tonic"));
    }

    @Test
    void diagnoseScannerShowsCauseAndNeededItems() throws Exception {
        join("Aerztin", "arzt");
        join("Gesund", null);
        ServerPlayer patient = join("Patient", null);
        coma("Patient");
        // Overwrites the requirements picked at coma start with fixed ids, so the message text can
        // be asserted exactly.
        patient.getPersistentData().m_128359_("dorf4mod_coma_reqs", "marbledsfirstaid:band-aid_box,marbledsfirstaid:eye_drops");

        scan("Aerztin", "Patient");
        List<String> got = Host.received("Aerztin");
        // The scan sends three lines: the state, the cause, and the required items by display name
        // joined with " & ".
        assertEquals(List.of("[Diagnose] Patient Patient ist bewusstlos.", "[Diagnose] Ursache: Patient died",
                "[Behandlung] Benötigt: Band-Aid Box & Eye Drops"), got.subList(got.size() - 3, got.size()));
        assertTrue(ComaManager.isScanned(patient));

        scan("Aerztin", "Gesund");
        // Scanning a conscious player gives a single state line.
        assertEquals("[Diagnose] Patient Gesund ist bei vollem Bewusstsein.", last("Aerztin"));
    }

    @Test
    void scannerNeedsMedicalJobOrOp() throws Exception {
        join("Laie", null);
        ServerPlayer patient = join("Liegend", null);
        coma("Liegend");

        scan("Laie", "Liegend");
        // A player without a medical job or op gets a refusal, and the patient stays unscanned.
        assertEquals("Du weißt nicht, wie man dieses Gerät bedient.", last("Laie"));
        assertFalse(ComaManager.isScanned(patient));

        scan("Admin", "Liegend");
        // Admin has no job but is an op, so the scan works; the state line is third from the end
        // because the cause and requirement lines follow it.
        assertEquals("[Diagnose] Patient Liegend ist bewusstlos.", Host.received("Admin").get(Host.received("Admin").size() - 3));
        assertTrue(ComaManager.isScanned(patient));
    }

    @Test
    void healKeyUsesOneNeededItemPerPressThenWakesPatient() throws Exception {
        ServerPlayer doctor = join("Heiler", "arzt");
        ServerPlayer patient = join("Kranker", null);
        coma("Kranker");
        patient.getPersistentData().m_128359_("dorf4mod_coma_reqs", "marbledsfirstaid:medkit,marbledsfirstaid:tonic");
        scan("Heiler", "Kranker");
        host.give("marbledsfirstaid:tonic", 1);
        host.give("marbledsfirstaid:medkit", 1);
        // The stimpack is not required and must stay untouched through both presses.
        host.give("marbledsfirstaid:stimpack", 1);
        // The player being looked at becomes the heal target.
        host.look("Kranker");

        // This press uses up the medkit and removes it from the requirement list, leaving the
        // tonic for the next press.
        host.key(HEAL);
        assertEquals("Behandlungsschritt durchgeführt! Es fehlen noch weitere Items.", last("Heiler"));
        assertEquals(0, count(doctor, "marbledsfirstaid:medkit"));
        assertEquals(1, count(doctor, "marbledsfirstaid:tonic"));
        assertEquals("marbledsfirstaid:tonic", String.join(",", ComaManager.getMedicalRequirements(patient)));
        assertTrue(ComaManager.isInComa(patient));

        host.key(HEAL);
        assertEquals("Du hast Kranker erfolgreich behandelt!", last("Heiler"));
        assertEquals(0, count(doctor, "marbledsfirstaid:tonic"));
        assertEquals(1, count(doctor, "marbledsfirstaid:stimpack"));
        assertFalse(ComaManager.isInComa(patient));
        // Waking restores full health of 20.0 and removes all three coma effects.
        assertEquals(20.0f, patient.m_21223_());
        assertFalse(patient.m_21023_(MobEffects.f_19610_) || patient.m_21023_(MobEffects.f_19597_) || patient.m_21023_(MobEffects.f_19603_));
        List<String> got = Host.received("Kranker");
        // The patient receives the coma sync packet, then the success notice, as the last two
        // lines.
        assertEquals(List.of("packet: ComaSyncPacket", "Du wurdest erfolgreich medizinisch behandelt!"), got.subList(got.size() - 2, got.size()));

        host.as("Kranker");
        assertFalse(host.drawn().contains(OVERLAY));
    }

    @Test
    void healKeyNeedsMedicScanItemsAndUnconsciousPatient() throws Exception {
        join("Sani", "arzt");
        join("Passant", null);
        join("Wach", null);
        ServerPlayer patient = join("Opfer", null);
        coma("Opfer");

        host.as("Sani");
        host.look("Opfer");
        host.key(HEAL);
        // Without a scan the press is refused with this message, even though the doctor also lacks
        // every item, so the scan check wins over the item check.
        assertEquals("Du musst den Patienten zuerst mit dem Diagnose-Scanner untersuchen!", last("Sani"));

        scan("Sani", "Opfer");
        host.look("Opfer");
        host.key(HEAL);
        // Once scanned, a doctor holding none of the required items consumes nothing and the coma
        // continues.
        assertEquals("Du hast keines der benötigten Items für die Behandlung dabei!", last("Sani"));
        assertTrue(ComaManager.isInComa(patient));

        host.look("Wach");
        host.key(HEAL);
        // A conscious target gets its own refusal.
        assertEquals("Patient ist nicht bewusstlos!", last("Sani"));

        host.as("Passant");
        for (String req : ComaManager.getMedicalRequirements(patient)) host.give(req, 1);
        host.look("Opfer");
        host.key(HEAL);
        // Holding every required item does not help a player without the doctor job, and the coma
        // continues.
        assertEquals("Du bist kein Arzt!", last("Passant"));
        assertTrue(ComaManager.isInComa(patient));
    }

    @Test
    void reviveCommandsWakeYourselfOrAnotherPlayer() throws Exception {
        ServerPlayer op = host.join("Oberarzt", true);
        coma("Oberarzt");
        // An op in coma can wake themselves with the bare command.
        host.command("/revive");
        assertEquals("Du hast dich erfolgreich wiederbelebt!", last("Oberarzt"));
        assertFalse(ComaManager.isInComa(op));
        assertEquals(20.0f, op.m_21223_());
        assertFalse(host.drawn().contains(OVERLAY));

        ServerPlayer target = join("Wieder", null);
        // The short form and the admin form must produce the same messages, health and effects.
        for (String command : List.of("/revive Wieder", "/dorf4admin revive Wieder")) {
            coma("Wieder");
            host.as("Admin");
            host.command(command);
            assertEquals("Spieler Wieder erfolgreich wiederbelebt!", last("Admin"), command);
            assertEquals("Du wurdest von einem Admin wiederbelebt!", last("Wieder"));
            assertFalse(ComaManager.isInComa(target));
            assertEquals(20.0f, target.m_21223_());
            assertFalse(target.m_21023_(MobEffects.f_19610_));
        }
    }

    @Test
    void reviveNeedsOpAndAPlayerInComa() throws Exception {
        join("Munter", null);
        host.as("Admin");
        host.command("/revive");
        // For a conscious caller or target, each form reports that nobody is unconscious.
        assertEquals("Du bist nicht bewusstlos!", last("Admin"));
        host.command("/revive Munter");
        assertEquals("Dieser Spieler ist nicht bewusstlos!", last("Admin"));
        host.command("/dorf4admin revive Munter");
        assertEquals("Dieser Spieler ist nicht bewusstlos!", last("Admin"));

        ServerPlayer self = coma("Munter");
        // coma() left Munter as the actor, so these commands run as a non-op and are rejected as
        // unknown, leaving the coma in place.
        host.command("/revive");
        assertTrue(last("Munter").startsWith("Unknown or incomplete command"), last("Munter"));
        host.command("/dorf4admin revive Munter");
        assertTrue(last("Munter").startsWith("Unknown or incomplete command"), last("Munter"));
        assertTrue(ComaManager.isInComa(self));
    }
}
