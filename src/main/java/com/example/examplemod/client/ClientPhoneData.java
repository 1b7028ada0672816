/*
 * Holds phone state that the server pushes to the client in static fields: messages, contracts,
 * estates, an incoming call, contacts and bank values. Setters replace state wholesale, and
 * getters feed the screens. The incoming-call banner depends on timing: setIncomingCall stamps the
 * time, and pollIncomingCall must be called repeatedly to expire it. A saved contact name replaces
 * the caller name shown for a known number.
 */
package com.example.examplemod.client;

import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.StoredMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Client-side data store for messages, contracts, estates, incoming calls,
 * contacts and bank data pushed by the server.
 */
public final class ClientPhoneData {

    // ── Messages ─────────────────────────────────────────────────────────────
    private static final List<StoredMessage> messages = new ArrayList<>();
    /**
     * Contracts and estates are kept by reference: the setters store the caller's list and the
     * getters return it, so changes made outside show here.
     */
    private static List<com.example.examplemod.server.Contract> contracts = new ArrayList<>();
    private static List<com.example.examplemod.server.ImmobilienManager.Estate> estates = new ArrayList<>();
    
    public static List<com.example.examplemod.server.ImmobilienManager.Estate> getEstates() { return estates; }
    public static void setEstates(List<com.example.examplemod.server.ImmobilienManager.Estate> list) { estates = list; }

    // ── Incoming call ─────────────────────────────────────────────────────────
    private static String incomingCaller     = null;
    private static String incomingNumber     = null;
    private static long   incomingCallTime   = 0;
    /**
     * A pending call is cleared by pollIncomingCall once more than this many milliseconds have
     * passed, which is ten seconds.
     */
    private static final long CALL_BANNER_MS = 10_000;

    // ── Bank ──────────────────────────────────────────────────────────────────
    private static double bankBalance = 0.0;
    public  static double companyAtmBalance = 0.0;
    private static String iban        = "Unbekannt";

    // ── Contact book ──────────────────────────────────────────────────────────
    private static Map<String, String> contactBook = new java.util.LinkedHashMap<>();

    private ClientPhoneData() {}

    // ── Messages ──────────────────────────────────────────────────────────────

    public static void setContracts(List<com.example.examplemod.server.Contract> newContracts) {
        contracts = newContracts;
    }
    public static List<com.example.examplemod.server.Contract> getContracts() { return contracts; }

    /**
     * The entries are copied into this class's own list and sorted by ascending time, so later
     * changes to the passed list have no effect here.
     */
    public static void setMessages(List<StoredMessage> newMessages) {
        messages.clear();
        messages.addAll(newMessages);
        messages.sort(java.util.Comparator.comparingLong(StoredMessage::time));
    }

    public static List<StoredMessage> getMessages() {
        // Returns an immutable snapshot; List.copyOf throws NullPointerException if any element is
        // null.
        return List.copyOf(messages);
    }

    /**
     * Matches messages in either direction between the two numbers and re-sorts them by time.
     */
    public static List<StoredMessage> getConversation(String partnerNumber, String selfNumber) {
        return messages.stream()
            .filter(m -> (partnerNumber.equals(m.senderNumber()) && selfNumber.equals(m.recipientNumber()))
                      || (partnerNumber.equals(m.recipientNumber()) && selfNumber.equals(m.senderNumber())))
            .sorted(java.util.Comparator.comparingLong(StoredMessage::time))
            .toList();
    }

    /**
     * Partners appear in the order of their first message because the list is time-sorted; the
     * contains check skips duplicates at linear cost.
     */
    public static List<String> getConversationPartners(String selfNumber) {
        List<String> partners = new ArrayList<>();
        for (StoredMessage m : messages) {
            String partner;
            if (m.senderNumber().equals(selfNumber)) partner = m.recipientNumber();
            else if (m.recipientNumber().equals(selfNumber)) partner = m.senderNumber();
            else continue;
            if (!partners.contains(partner)) partners.add(partner);
        }
        return partners;
    }

    // ── Incoming call ─────────────────────────────────────────────────────────

    public static void setIncomingCall(String callerName, String callerNumber) {
        incomingCaller   = callerName;
        incomingNumber   = callerNumber;
        incomingCallTime = System.currentTimeMillis();
    }

    /**
     * This method only expires a stale call and always returns null, so callers must read
     * hasIncomingCall and the getters instead. For example, a call set at t=0 is cleared by the
     * first poll at t=10001 ms or later.
     */
    public static net.minecraft.network.chat.Component pollIncomingCall() {
        if (incomingCaller != null
                && System.currentTimeMillis() - incomingCallTime > CALL_BANNER_MS) {
            clearIncomingCall();
        }
        return null;
    }

    public static boolean hasIncomingCall()         { return incomingCaller != null; }
    public static String  getIncomingCallerName()   {
        if (incomingCaller == null) return "";
        // A contact name saved for the number overrides the name the server sent.
        if (incomingNumber != null && contactBook.containsKey(incomingNumber)) {
            return contactBook.get(incomingNumber);
        }
        return incomingCaller;
    }
    /**
     * Returns an empty string instead of null when no number is set.
     */
    public static String  getIncomingCallerNumber() { return incomingNumber != null ? incomingNumber : ""; }
    public static void    clearIncomingCall()       { incomingCaller = null; incomingNumber = null; }

    // ── Contacts cache ────────────────────────────────────────────────────────

    public static void setContactsCache(Map<String, String> contacts) {
        // The given map itself is stored, so its iteration order and any later changes carry over.
        contactBook = contacts;
    }

    public static Map<String, String> getContactsCache() {
        return contactBook;
    }

    // ── Bank ──────────────────────────────────────────────────────────────────

    public static void setBankBalance(double balance) { bankBalance = balance; }
    public static double getBankBalance()             { return bankBalance; }
    public static String getIban()                    { return iban; }
    public static void setIban(String newIban)        { iban = newIban; }
    public static String getFormattedBalance()        { return EconomyService.formatBalance(bankBalance); }
}
