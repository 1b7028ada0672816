package com.example.examplemod.server;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncBankPacket;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Zahlt jede Stunde Bürgergeld an Spieler ohne Job ("keiner").
 * Bürgergeld: 20,00€ pro Stunde, gedeckelt durch Zentralbank-Guthaben.
 * Wenn die Bank weniger als 20€ hat, wird nichts ausgezahlt.
 */
@Mod.EventBusSubscriber(modid = "dorf4mod")
public class SalaryService {

    private static final ConcurrentHashMap<UUID, Integer> lastPaidWeek = new ConcurrentHashMap<>();
    private static MinecraftServer server;
    private static int tickCounter = 0;
    private static final int HOUR_TICKS = 20 * 60 * 60; // 72000 ticks pro Stunde

    public static void init(MinecraftServer srv) {
        server = srv;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (server == null) return;

        tickCounter++;
        if (tickCounter < HOUR_TICKS) return;
        tickCounter = 0;

        // Bürgergeld nur wenn Bank genug Geld hat
        CompanyManager.Company bank = CompanyManager.getCompany("Zentralbank");
        if (bank == null) return;
        if (bank.balance < 20.00) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();
            String jobId = JobManager.getJob(uuid).getId();

            // Nur an Leute ohne Job
            if (!"keiner".equals(jobId)) continue;

            String iban = EconomyService.getFirstIban(player);
            if (iban == null) continue;

            // Geld von der Bank abziehen
            boolean withdrawn = CompanyManager.withdraw("Zentralbank", 20.00);
            if (!withdrawn) continue;

            // Auf Spieler-Konto buchen
            EconomyService.addBalance(player, 20.00);
            player.m_213846_(Component.m_237113_(
                    "§a[Bürgergeld] §fDu hast §e20,00€ §fvom Staat erhalten! 💰"));

            // Bank-UI aktualisieren
            double newBalance = EconomyService.getBalance(player);
            NetworkHandler.sendToPlayer(player, new SyncBankPacket(newBalance, iban));
        }
    }
}
