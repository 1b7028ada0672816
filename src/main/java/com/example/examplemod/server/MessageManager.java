/*
 * Stores text messages per phone number in memory and rewrites messages.json after every change.
 * addMessage files each message under both the recipient and the sender number. deleteConversation
 * takes the player's own number from the first phone in the inventory, removes the exchange with
 * one number from that list only, and sends the remaining list to the client.
 */
package com.example.examplemod.server;

import com.example.examplemod.PhoneData;
import com.example.examplemod.PhoneItem;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncMessagesPacket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class MessageManager {
    private static final Gson GSON = new Gson();
    /**
     * A message between two numbers sits in both lists as the same object.
     */
    private static final Map<String, List<StoredMessage>> inbox = new ConcurrentHashMap<>();
    private static File storageFile;

    public static void init(File configDir) {
        File modDir = new File(configDir, "dorf4mod");
        if (!modDir.exists()) { modDir.mkdirs(); }
        storageFile = new File(modDir, "messages.json");
        load();
    }

    public static void shutdown() {
        save();
    }

    private static void load() {
        try {
            if (!storageFile.exists()) return;
            Type t = new TypeToken<Map<String, List<StoredMessage>>>(){}.getType();
            Map<String, List<StoredMessage>> data;
            try (FileReader reader = new FileReader(storageFile)) { data = GSON.fromJson(reader, t); }
            inbox.clear();
            if (data != null) {
                for(Map.Entry<String, List<StoredMessage>> entry : data.entrySet()) {
                    // The copy makes each list a mutable ArrayList, so later add and removeIf
                    // calls work on it.
                    inbox.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        } catch(Exception e) { e.printStackTrace(); storageFile.renameTo(new File(storageFile.getPath() + ".defekt")); }
    }

    private static void save() {
        try {
            Type t = new TypeToken<Map<String, List<StoredMessage>>>(){}.getType();
            Map<String, List<StoredMessage>> data = new HashMap<>();
            for(Map.Entry<String, List<StoredMessage>> entry : inbox.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            try (FileWriter writer = new FileWriter(storageFile)) {
                GSON.toJson(data, t, writer);
            }
        } catch(Exception e) { e.printStackTrace(); }
    }

    public static void addMessage(StoredMessage message) {
        String recipient = message.recipientNumber();
        String sender = message.senderNumber();

        // Neither number may be null, since ConcurrentHashMap rejects null keys.
        inbox.computeIfAbsent(recipient, ignored -> new ArrayList<>()).add(message);
        // A message sent to one's own number is stored only once.
        if (!recipient.equals(sender)) {
            inbox.computeIfAbsent(sender, ignored -> new ArrayList<>()).add(message);
        }
        save();
    }

    public static List<StoredMessage> getInbox(String phoneNumber) {
        // Callers get a copy that does not change the store; an unknown number gives an empty
        // list.
        return new ArrayList<>(inbox.getOrDefault(phoneNumber, Collections.emptyList()));
    }

    public static void deleteConversation(ServerPlayer player, String targetNumber) {
        // Durchsuche Inventar des Spielers nach dem Handy, um die eigene Nummer zu bekommen
        String selfNumber = null;
        // Only the first phone in slot order counts; with no phone nothing is deleted.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof PhoneItem) {
                selfNumber = PhoneData.getSimNumber(stack);
                break;
            }
        }
        if (selfNumber == null) return;

        // Nachrichten zw. selfNumber und targetNumber löschen
        List<StoredMessage> selfInbox = inbox.get(selfNumber);
        if (selfInbox != null) {
            // The other party keeps its copies, so the conversation disappears for this player
            // only.
            selfInbox.removeIf(m -> m.senderNumber().equals(targetNumber) || m.recipientNumber().equals(targetNumber));
            save();
            // Aktualisierte Inbox an den Spieler senden
            NetworkHandler.sendToPlayer(player, new SyncMessagesPacket(selfInbox));
        }
    }
}
