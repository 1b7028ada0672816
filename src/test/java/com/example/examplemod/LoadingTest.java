package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.network.NetworkHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import host.Host;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Laden: der Host lädt die Mod wie Forge, die Daten liegen im Weltordner. */
class LoadingTest {

    private static final List<String> ITEMS = List.of("handy", "sim_card", "personalausweis", "fuehrerschein",
            "police_tablet", "fire_tablet", "diagnose_scanner", "credit_card", "firmenbankkarte", "bank_terminal",
            "tablet", "dna_stab", "dna_testkit", "waffenschein", "euro_5", "euro_10", "euro_20", "euro_50",
            "euro_100", "euro_200", "euro_500", "euro_coin", "bank_vault", "geldpresser");

    @Test
    void loadsRegistersEverythingAndKeepsDataInTheWorld(@TempDir Path world) throws Exception {
        Host host = new Host(world);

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
        assertEquals("Dorf 4 (Symbol: dorf4mod:handy)", host.creative().get(0));

        // Jede Paketklasse, die NetworkHandler kennt, ist auf dem Kanal registriert (über ExampleMods Setup-Listener)
        for (File file : Objects.requireNonNull(new File("src/main/java/com/example/examplemod/network/packet").listFiles())) {
            String name = file.getName().replace(".java", "");
            assertTrue(NetworkHandler.CHANNEL.isRegistered(Class.forName("com.example.examplemod.network.packet." + name)), name);
        }

        host.join("Alice", false);
        host.stop();
        assertTrue(Files.exists(world.resolve("dorf4_data/dorf4mod/jobs_config.json")));
        assertTrue(Files.exists(world.resolve("dorf4_data/dorf4mod/sim_numbers.json")));
        assertTrue(Files.exists(world.resolve("playerdata")));
    }
}
