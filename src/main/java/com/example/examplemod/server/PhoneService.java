/*
 * Handles a server player's phone actions: text messages, calls by player name or by number,
 * emergency calls, and pushing inbox and bank data to the client. Each SIM-gated action first
 * finds the player's phone with findPhone and checks it with PhoneData. The SIM number read from
 * that stack is the player's identity for messages and number lookups. sendSms stores through
 * MessageManager and pushes fresh inbox packets, and callNumber resolves a number to an online
 * player before handing off to callPlayer, which ends in CallManager.startCall. The class holds no
 * state of its own; shared data lives in the managers it calls.
 */
package com.example.examplemod.server;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.PhoneData;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncBankPacket;
import com.example.examplemod.network.packet.SyncMessagesPacket;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class PhoneService {

    private PhoneService() {}

    /**
     * The result rests entirely on the stack findPhone returns, including its fallback stack when
     * no phone is found, so a SIM in a second phone is never seen.
     */
    public static boolean hasActiveSim(ServerPlayer player) {
        ItemStack phone = findPhone(player);
        return PhoneData.hasSim(phone);
    }

    /**
     * The first match wins: stacks in player.m_150109_().f_35974_ are checked in order, then
     * m_21206_(). The stack object itself is returned, and ItemStack.f_41583_ is returned when
     * nothing matches.
     */
    public static ItemStack findPhone(ServerPlayer player) {
        // Suche im Inventar einen Stack des PHONE_ITEM
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (!s.m_41619_() && s.m_41720_() == ExampleMod.PHONE_ITEM.get()) return s;
        }
        // Fallback Offhand
        ItemStack off = player.m_21206_();
        if (!off.m_41619_() && off.m_41720_() == ExampleMod.PHONE_ITEM.get()) return off;
        return ItemStack.f_41583_;
    }

    /**
     * Callers treat a null result as "not found", as callPlayer does.
     */
    public static ServerPlayer findPlayerByName(net.minecraft.server.MinecraftServer server, String name) {
        return server.m_6846_().m_11255_(name);
    }

    /**
     * Checks run in a fixed order: SIM, then text. The message is stored whatever targetNumber is,
     * and an unknown or offline target only skips the receiver's push and sound.
     */
    public static void sendSms(ServerPlayer sender, String targetNumber, String text) {
        if (!hasActiveSim(sender)) {
            sender.m_5661_(Component.m_237113_("§cFehler: Keine aktive SIM-Karte!"), false);
            return;
        }

        // The null test must come before isBlank; surviving text is trimmed before storage, so "
        // hi " is stored as "hi".
        if (text == null || text.isBlank()) {
            sender.m_5661_(Component.m_237113_("§cFehler: Nachricht darf nicht leer sein!"), false);
            return;
        }

        net.minecraft.server.MinecraftServer server = sender.f_8924_;
        
        // Sender Number
        ItemStack phone = findPhone(sender);
        // Read from the same stack hasActiveSim just checked, so the number belongs to a
        // SIM-bearing phone.
        String senderNumber = PhoneData.getSimNumber(phone);

        // Speichere Nachricht im MessageManager
        StoredMessage msg = new StoredMessage(senderNumber, targetNumber, text.trim(), System.currentTimeMillis());
        // Storing happens before either inbox is fetched, so both sync packets already contain the
        // new message.
        com.example.examplemod.server.MessageManager.addMessage(msg);

        // Sende dem Sender seine Inbox
        com.example.examplemod.network.NetworkHandler.sendToPlayer(sender, new com.example.examplemod.network.packet.SyncMessagesPacket(
            com.example.examplemod.server.MessageManager.getInbox(senderNumber)
        ));

        // Finde Empfänger
        ServerPlayer receiver = findPlayerByNumber(server, targetNumber);
        // The receiver is looked up by SIM number among online players; if the sender texts their
        // own number, they get a second inbox packet and the message sound.
        if (receiver != null) {
            // Sende an Empfänger sein Inbox
            com.example.examplemod.network.NetworkHandler.sendToPlayer(receiver, new com.example.examplemod.network.packet.SyncMessagesPacket(
                com.example.examplemod.server.MessageManager.getInbox(targetNumber)
            ));
            // Nachrichtenton
            receiver.m_6330_(com.example.examplemod.ExampleMod.SOUND_MESSAGE.get(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    /**
     * Ruft einen Spieler anhand seines Namens an.
     */
    public static void callPlayer(ServerPlayer caller, String targetName) {
        // Each guard returns early after messaging the caller, so CallManager is reached only with
        // a SIM, a different name and an online target.
        if (!hasActiveSim(caller)) {
            caller.m_5661_(Component.m_237115_("message.dorf4mod.phone.no_sim"), true);
            return;
        }

        // Prüfe ob Spieler sich selbst anruft
        if (caller.m_36316_().getName().equalsIgnoreCase(targetName)) {
            caller.m_5661_(Component.m_237113_("§cDu kannst dich nicht selbst anrufen!"), true);
            return;
        }

        // A failed lookup reports back using the name exactly as typed.
        ServerPlayer target = findPlayerByName(caller.f_8924_, targetName);
        if (target == null) {
            caller.m_5661_(Component.m_237110_("message.dorf4mod.phone.player_not_found", targetName), true);
            return;
        }

        // Starte Anruf direkt über CallManager
        CallManager.startCall(caller, target);
    }

    /**
     * Ruft eine bestimmte Rufnummer an.
     * Findet den Spieler mit dieser SIM-Karte.
     */
    public static void callNumber(ServerPlayer caller, String number) {
        // Validates the SIM and the number, resolves the number to an online player, rules out
        // self-calls, then passes the target's name to callPlayer, which repeats the SIM and name
        // checks.
        if (!hasActiveSim(caller)) {
            caller.m_5661_(Component.m_237115_("message.dorf4mod.phone.no_sim"), true);
            return;
        }

        // This guard also keeps a null number away from number.equals in findPlayerByNumber.
        if (number == null || number.isBlank()) {
            caller.m_5661_(Component.m_237115_("message.dorf4mod.phone.invalid_number"), true);
            return;
        }

        // Finde Spieler mit dieser SIM-Karte
        ServerPlayer target = findPlayerByNumber(caller.f_8924_, number);
        if (target == null) {
            caller.m_5661_(Component.m_237110_("message.dorf4mod.phone.number_not_found", number), true);
            return;
        }

        // Prüfe ob Spieler sich selbst anruft
        if (target.m_20148_().equals(caller.m_20148_())) {
            caller.m_5661_(Component.m_237113_("§cDu kannst dich nicht selbst anrufen!"), true);
            return;
        }

        // Nutze callPlayer mit dem Namen des Ziels
        callPlayer(caller, target.m_36316_().getName());
    }

    /**
     * Findet einen Spieler anhand seiner SIM-Karten-Nummer.
     */
    private static ServerPlayer findPlayerByNumber(net.minecraft.server.MinecraftServer server, String number) {
        // Linear scan over m_11314_(); the first player whose found phone has a SIM with an equal
        // number wins, otherwise null. Only each player's first phone is considered.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            ItemStack phone = findPhone(p);
            if (PhoneData.hasSim(phone) && number.equals(PhoneData.getSimNumber(phone))) {
                return p;
            }
        }
        return null;
    }

    /**
     * Sendet einen Notruf an alle Spieler mit dem entsprechenden Job.
     * Die Telefonnummer wird automatisch in die Meldung eingefügt.
     * Zusätzlich wird ein Eintrag in der entsprechenden Behörden-Datenbank erstellt.
     */
    public static void emergencyCall(ServerPlayer caller, String number, String ort, String was, String name) {
        // Rejects callers without a SIM or numbers unknown to JobConfig, tells the caller if no
        // responder is online, and otherwise writes a report, alerts every responder and confirms
        // to the caller.
        if (!hasActiveSim(caller)) {
            caller.m_5661_(Component.m_237115_("message.dorf4mod.emergency.no_sim"), true);
            return;
        }

        // Prüfe Nummer gegen JobConfig
        Optional<JobConfig.JobEntry> jobOpt = JobConfig.getByNotrufNummer(number);
        if (jobOpt.isEmpty()) {
            caller.m_5661_(Component.m_237115_("message.dorf4mod.emergency.invalid_number"), true);
            return;
        }

        String callerNumber = PhoneData.getSimNumber(findPhone(caller));
        // A blank name falls back to the caller's m_36316_() name.
        String callerName = name.isBlank() ? caller.m_36316_().getName() : name;

        // Position des Anrufers
        int posX = (int) caller.m_20185_();
        int posY = (int) caller.m_20186_();
        int posZ = (int) caller.m_20189_();
        String dimension = caller.m_9236_().m_46472_().m_135782_().m_135815_();

        List<ServerPlayer> allPlayers = JobManager.getOnlinePlayersForEmergencyNumber(caller.f_8924_, number);

        // Returning here means no database report is written when nobody can respond.
        if (allPlayers.isEmpty()) {
            caller.m_213846_(Component.m_237113_("§c[NOTRUF] §fAktuell ist niemand vom " + jobOpt.get().anzeigename + " online."));
            return;
        }

        // The report title below keeps the first 20 characters of was plus "...": a 25-character
        // text becomes 20 characters and "...", while 20 or fewer pass unchanged.
        String serviceName = jobOpt.get().anzeigename;

        // === Datenbank-Eintrag für die jeweilige Behörde erstellen ===
        String reportTitle = "Notruf: " + (was.length() > 20 ? was.substring(0, 20) + "..." : was);
        // The pattern yields two-digit day, month, hour and minute and a four-digit year, unlike
        // the ISO dates PoliceDatabase stamps itself.
        String reportDate = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
        String reportContent = "Anrufer: " + callerName + "\nNummer: " + callerNumber + "\nOrt: " + ort + " (" + posX + ", " + posY + ", " + posZ + ")\nBeschreibung: " + was;

        // Füge Report hinzu je nach Job
        if ("polizei".equals(jobOpt.get().id) || "police".equals(jobOpt.get().id)) {
            // Only the job ids "polizei" and "police" go to PoliceDatabase; every other job id
            // goes to FireDatabase, always with the author "System".
            com.example.examplemod.server.PoliceDatabase.addIncidentReport(reportTitle, reportDate, "System", reportContent);
        } else {
            // Wir nutzen FireDatabase für alle nicht-polizeilichen Dienste
            com.example.examplemod.server.FireDatabase.addIncidentReport(reportTitle, reportDate, "System", reportContent);
        }
        // ============================================================

        // Notruf-Nachricht mit Telefonnummer
        Component msg = Component.m_237113_(
                "§4§l[NOTRUF " + number + "] §r\n" +
                "§cEinsatz! §f" + callerName + " (Tel.: " + callerNumber + ")\n" +
                "§eOrt: §f" + ort + " §7(" + posX + "/" + posY + "/" + posZ + ", " + dimension + ")\n" +
                "§eVorfall: §f" + was + "\n" +
                "§7Bitte sofort reagieren!"
        );

        // Baue MelderEntry-Daten für Sync
        com.example.examplemod.network.packet.SyncMelderPacket packet = new com.example.examplemod.network.packet.SyncMelderPacket(
                number, ort, was, callerName, posX, posY, posZ, dimension
        );

        // Nachricht an alle Responder senden + Synchronisation
        for (ServerPlayer responder : allPlayers) {
            // Every responder receives the same message component and the same packet instance.
            responder.m_213846_(msg);
            // Melder-Eintrag an den Client synchronisieren
            com.example.examplemod.network.NetworkHandler.sendToPlayer(responder, packet);
        }

        // Bestätigung an den Anrufer mit Responder-Namen
        StringBuilder responders = new StringBuilder();
        // Joins names with ", " only between entries, so A, B and C become "A, B, C".
        for (int i = 0; i < allPlayers.size(); i++) {
            if (i > 0) responders.append(", ");
            responders.append(allPlayers.get(i).m_36316_().getName());
        }
        caller.m_213846_(Component.m_237113_(
                "§a[NOTRUF] §fDein Notruf §e" + number + " §fwurde an §b" + serviceName + " §fgesendet. Responder: §e" + responders
        ));
    }

    // ======================== Packet-Handler Helfer ========================

    public static void syncInbox(ServerPlayer player) {
        // Without a SIM, an empty list is sent so no inbox content goes out.
        if (!hasActiveSim(player)) {
            NetworkHandler.sendToPlayer(player, new SyncMessagesPacket(java.util.Collections.emptyList()));
            return;
        }
        
        ItemStack phone = findPhone(player);
        String localNum = PhoneData.getSimNumber(phone);
        List<StoredMessage> inbox = MessageManager.getInbox(localNum);
        NetworkHandler.sendToPlayer(player, new SyncMessagesPacket(inbox));
    }

    /**
     * A null IBAN is replaced by "" so the packet always carries a string.
     */
    public static void syncBankBalance(ServerPlayer player) {
        double balance = EconomyService.getBalance(player);
        String iban = EconomyService.getFirstIban(player);
        if (iban == null) iban = "";
        NetworkHandler.sendToPlayer(player, new SyncBankPacket(balance, iban));
    }
}
