/*
 * Checks that starting the Host registers the mod's items, blocks, block entity type and sounds.
 * It also checks that a job set on the server reaches the client, and that job data survives a
 * stop and restart through JSON files under the world folder. A second test seeds broken data
 * files and checks that startup keeps a company password. It also checks that each unreadable file
 * is kept under a name ending in ".defekt" with its text unchanged.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.ClientJobData;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Laden: der Host lädt die Mod wie Forge, die Daten liegen im Weltordner. */
class LoadingTest {

    /**
     * The exact set of item ids the mod must register. The count check below fails on any extra or
     * missing item, so a new item needs an entry here.
     */
    private static final List<String> ITEMS = List.of("handy", "sim_card", "personalausweis", "fuehrerschein",
            "police_tablet", "fire_tablet", "diagnose_scanner", "credit_card", "firmenbankkarte", "bank_terminal",
            "tablet", "dna_stab", "dna_testkit", "waffenschein", "euro_5", "euro_10", "euro_20", "euro_50",
            "euro_100", "euro_200", "euro_500", "euro_coin", "bank_vault", "geldpresser");

    @Test
    void loadsRegistersEverythingAndKeepsDataInTheWorld(@TempDir Path world) throws Exception {
        Host host = new Host(world);

        // Counts only items whose registry key belongs to the dorf4mod namespace, so vanilla items
        // do not affect the size comparison.
        long modItems = ForgeRegistries.ITEMS.getValues().stream()
                .filter(i -> ForgeRegistries.ITEMS.getKey(i).m_135827_().equals("dorf4mod")).count();
        assertEquals(ITEMS.size(), modItems);
        for (String id : ITEMS) {
            assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("dorf4mod", id)), id);
        }
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("dorf4mod", "bank_vault")));
        assertTrue(ForgeRegistries.BLOCKS.containsKey(new ResourceLocation("dorf4mod", "geldpresser")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(new ResourceLocation("dorf4mod", "bank_vault")));
        for (String sound : List.of("ringtone", "message", "feuerwehr", "feueralarm", "piep", "herz")) {
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("dorf4mod", sound)), sound);
        }

        // Der Kanal trägt die Pakete der Mod: der Server setzt den Beruf, der Client erfährt ihn
        UUID alice = host.join("Alice", true).m_20148_();
        // Setting the job on the server must update ClientJobData on the client side of the same
        // host.
        host.command("/dorf4job set Alice polizei");
        assertEquals(PlayerJob.POLIZEI, ClientJobData.getJob());

        // Beim Stopp gespeichert, beim nächsten Start aus dem Weltordner geladen
        host.stop();
        Path jobs = world.resolve("dorf4_data/dorf4mod/jobs.json");
        // The saved format maps each player UUID to "job;role", and a plain employee is stored as
        // "polizei;mitarbeiter".
        assertEquals("{\"" + alice + "\":\"polizei;mitarbeiter\"}", Files.readString(jobs));
        // The file is overwritten while the host is stopped, which proves the next start reads
        // from disk: the player comes back as fire brigade boss instead of police.
        Files.writeString(jobs, "{\"" + alice + "\":\"feuerwehr;chef\"}");
        Path config = world.resolve("dorf4_data/dorf4mod/jobs_config.json");
        // Inserts a job with a 32-character id at the front of the jobs array in the config, so
        // the second Host knows it for the console command below.
        Files.writeString(config, Files.readString(config).replaceFirst("\\[", "[{\"id\":\"stadtverwaltung_und_buergerbuero\",\"anzeigename\":\"Stadt\",\"gehalt\":50},"));
        host = new Host(world);
        assertEquals(PlayerJob.FEUERWEHR, JobManager.getJob(alice));
        assertTrue(JobManager.isBoss(alice));
        // Auch eine lange Berufs-ID (mit ";chef" über 32 Zeichen) kommt beim Client an
        host.join("Alice", true);
        // With ";chef" appended, this id exceeds 32 characters, and the job must still arrive on
        // the client in full.
        host.console("/dorf4job set Alice stadtverwaltung_und_buergerbuero chef");
        assertEquals("stadtverwaltung_und_buergerbuero", ClientJobData.getJob().getId());
    }

    @Test
    void startKeepsChangedStatePasswordsAndSetsUnreadableFilesAside(@TempDir Path world) throws Exception {
        // getParent yields dorf4_data. The company, IBAN and property files sit at that level,
        // while messages and the police database sit in the dorf4mod subfolder.
        Path data = Files.createDirectories(world.resolve("dorf4_data/dorf4mod")).getParent();
        Files.writeString(data.resolve("dorf4_companies.json"), "[{\"name\":\"Polizei\",\"password\":\"geheim\"}]");
        List<Path> broken = List.of(data.resolve("dorf4_ibans.json"), data.resolve("dorf4mod_immobilien.json"),
                data.resolve("dorf4mod/messages.json"), data.resolve("dorf4mod/police_db.json"));
        // "{kaputt" is not valid JSON, so loading any of these files fails.
        for (Path file : broken) Files.writeString(file, "{kaputt");
        // One start and stop, including the save on stop, must neither lose the seeded password
        // nor the broken files' text.
        new Host(world).stop();
        assertTrue(CompanyManager.authenticate("Polizei", "geheim"));
        // Each broken file must survive as a copy named with ".defekt" appended to its full path,
        // holding exactly the original text.
        for (Path file : broken) assertEquals("{kaputt", Files.readString(Path.of(file + ".defekt")), file.toString());
    }
}
