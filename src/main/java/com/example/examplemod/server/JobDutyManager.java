package com.example.examplemod.server;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncBankPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Verwaltet Dienst-Status und akkumulierte Zeit für das Stundengehalt-System.
 * <p>
 * Alle 60 Sekunden rechnet der Server-Tick die Dienstzeit aller Im-Dienst-Spieler
 * auf und zahlt pro voller Stunde Dienst einmal das Gehalt aus.
 */
public class JobDutyManager {

    /** Merkt sich für jeden Im-Dienst-Spieler seit wann er im Dienst ist (ms). */
    private static final Map<UUID, Long> onDutySince = new ConcurrentHashMap<>();

    /** Merkt sich die bereits berechneten (noch nicht ausgezahlten) Sekunden im Dienst. */
    private static final Map<UUID, Long> accumulatedSeconds = new ConcurrentHashMap<>();

    public static boolean isOnDuty(UUID uuid) {
        return onDutySince.containsKey(uuid);
    }

    public static void setOnDuty(UUID uuid, boolean onDuty) {
        if (onDuty) {
            if (!onDutySince.containsKey(uuid)) {
                // Only the first on-duty call records the start time, so repeated calls while
                // already on duty do not reset the running clock.
                onDutySince.put(uuid, System.currentTimeMillis());
            }
        } else {
            Long since = onDutySince.remove(uuid);
            if (since != null) {
                // Elapsed time is floored to whole seconds, so the sub-second remainder is dropped
                // when going off duty (5.9 s adds 5).
                long elapsed = (System.currentTimeMillis() - since) / 1000L;
                accumulatedSeconds.merge(uuid, elapsed, Long::sum);
            }
        }
    }

    /**
     * Adds the running on-duty time to the stored total, then removes and returns that total. The
     * player stays on duty. Returns 0 if nothing is stored.
     */
    public static long popAccumulatedSeconds(UUID uuid) {
        Long since = onDutySince.get(uuid);
        if (since != null) {
            long elapsed = (System.currentTimeMillis() - since) / 1000L;
            // The start time advances only by whole seconds, so leftover milliseconds count next
            // time (since 1000, now 3700: adds 2 s, since becomes 3000, 700 ms carry over).
            onDutySince.put(uuid, since + elapsed * 1000L);
            accumulatedSeconds.merge(uuid, elapsed, Long::sum);
        }
        Long removed = accumulatedSeconds.remove(uuid);
        return removed == null ? 0L : removed;
    }

    private static int tickCounter = 0;

    /**
     * Wird jeden Server-Tick (20×/Sek.) aufgerufen.
     * Alle 1 Minute (1200 Ticks) wird die Dienstzeit aufgerechnet und ggf. Gehalt gutgeschrieben.
     */
    public static void tick(MinecraftServer server) {
        tickCounter++;
        // 1200 ticks at 20 per second gives one pass every 60 seconds.
        if (tickCounter < 1200) return;
        tickCounter = 0;

        // Only players iterated here are paid. Seconds stored for anyone else wait until a later
        // pass.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID uuid = player.m_20148_();

            // Sekunden aktualisieren, damit Gehalt exakt stimmt
            Long since = onDutySince.get(uuid);
            if (since != null) {
                long elapsed = (System.currentTimeMillis() - since) / 1000L;
                onDutySince.put(uuid, since + elapsed * 1000L); // angebrochene Sekunde zählt beim nächsten Mal mit
                accumulatedSeconds.merge(uuid, elapsed, Long::sum);
            }

            // Ab einer vollen Stunde wird einmal Gehalt ausgezahlt
            long totalSeconds = accumulatedSeconds.getOrDefault(uuid, 0L);
            // At most one hour is paid per pass. 7300 s pays once and leaves 3700 s, which pays on
            // the next pass a minute later.
            if (totalSeconds >= 3600L) {
                double salary = JobManager.getSalary(uuid);
                // The hour is deducted even when the salary is 0, so unpaid time is used up rather
                // than saved.
                accumulatedSeconds.put(uuid, totalSeconds - 3600L); // Eine Stunde abziehen

                if (salary > 0) {
                    EconomyService.addBalance(player, salary);
                    player.m_213846_(Component.m_237113_(
                            "§a[Gehalt] §fDu hast für 1 Stunde im Dienst §e"
                                    + String.format("%.2f", salary) + "€ §ferhalten! 💰"
                    ));

                    // Bank-Panel des Spielers mit dem neuen Kontostand aktualisieren
                    String iban = EconomyService.getFirstIban(player);
                    // Players without an IBAN are credited but get no bank panel update.
                    if (iban != null) {
                        double newBalance = EconomyService.getBalance(player);
                        NetworkHandler.sendToPlayer(player,
                                new SyncBankPacket(newBalance, iban));
                    }
                }
            }
        }
    }

    /** Räumt den Status auf, wenn ein Spieler den Server verlässt. */
    public static void onPlayerLogout(UUID uuid) {
        // Logging out moves the running time into the stored seconds. Those seconds are kept and
        // count after the next login.
        setOnDuty(uuid, false);
    }
}
