/*
 * Reads and writes a phone's SIM state and contact book, and the number stored on a SIM card, all
 * as entries in an ItemStack's tag. A phone counts as having a SIM only when the SimActive flag is
 * true and the SimNumber key exists. setSim writes both keys together and clearSim removes both
 * together. Contacts live in a nested "Contacts" compound, keyed by number with the name as the
 * value.
 */
package com.example.examplemod;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Utility-Klasse für alle Handy NBT-Operationen.
 */
public final class PhoneData {

    private PhoneData() {}

    public static final String SIM_NUMBER = "SimNumber";
    public static final String SIM_ACTIVE = "SimActive";

    // ── SIM ─────────────────────────────────────────────────────

    public static boolean hasSim(ItemStack phone) {
        // All three conditions must hold: a tag, a true SimActive value and a SimNumber key. A
        // number stored without the flag does not count as a SIM.
        return phone.m_41782_() &&
               phone.m_41783_().m_128471_(SIM_ACTIVE) &&
               phone.m_41783_().m_128441_(SIM_NUMBER);
    }

    public static String getSimNumber(ItemStack phone) {
        // Returns null rather than a string when there is no active SIM, so callers must check for
        // null.
        if (!hasSim(phone)) return null;
        return phone.m_41783_().m_128461_(SIM_NUMBER);
    }

    /** Weist eine bestimmte Nummer diesem Handy zu. */
    public static void setSim(ItemStack phone, String number) {
        CompoundTag tag = phone.m_41784_();
        tag.m_128359_(SIM_NUMBER, number);
        tag.m_128379_(SIM_ACTIVE, true);
    }

    public static void clearSim(ItemStack phone) {
        if (!phone.m_41782_()) return;
        CompoundTag tag = phone.m_41783_();
        tag.m_128473_(SIM_NUMBER);
        tag.m_128473_(SIM_ACTIVE);
        // If nothing is left in the tag after both removals, the whole tag is replaced with null.
        if (tag.m_128456_()) phone.m_41751_(null);
    }

    // ── SIM KARTE ───────────────────────────────────────────────

    public static String getSimNumberFromCard(ItemStack simCard) {
        // Unlike hasSim, a card needs only the SimNumber key; SimActive is not consulted.
        if (!simCard.m_41782_()) return null;
        return simCard.m_41783_().m_128441_(SIM_NUMBER) ?
               simCard.m_41783_().m_128461_(SIM_NUMBER) : null;
    }

    /**
     * Setzt die Nummer auf der SIM Karte.
     */
    public static void setSimCardNumber(ItemStack simCard, String number) {
        simCard.m_41784_().m_128359_(SIM_NUMBER, number);
        // Also renames the card stack, using the number as the argument to the
        // item.dorf4mod.sim_card.named translation key.
        simCard.m_41714_(
            Component.m_237110_("item.dorf4mod.sim_card.named", number));
    }

    // ── KONTAKTBUCH ─────────────────────────────────────────────

    /** Gibt alle Kontakte zurück: Nummer → Name */
    public static Map<String, String> getContacts(ItemStack phone) {
        // Entries follow the key iteration order of the stored compound. The map is empty, never
        // null, when there is no tag or no Contacts compound.
        Map<String, String> contacts = new LinkedHashMap<>();
        // 10 = Compound-Tag
        if (!phone.m_41782_() || !phone.m_41783_().m_128425_("Contacts",
                10)) return contacts;
        CompoundTag ct = phone.m_41783_().m_128469_("Contacts");
        for (String number : ct.m_128431_())
            contacts.put(number, ct.m_128461_(number));
        return contacts;
    }

    public static void addContact(ItemStack phone, String number, String name) {
        CompoundTag tag = phone.m_41784_();
        CompoundTag ct  = tag.m_128469_("Contacts");
        // The number is the key, so adding an existing number replaces its name. Adding "123" as
        // "Anna" and then as "Ben" leaves one entry, "Ben".
        ct.m_128359_(number, name);
        // Writing the compound back stores the change under Contacts even when that key did not
        // exist before.
        tag.m_128365_("Contacts", ct);
    }

    public static void removeContact(ItemStack phone, String number) {
        // 10 = Compound-Tag
        if (!phone.m_41782_() || !phone.m_41783_().m_128425_("Contacts",
                10)) return;
        CompoundTag ct = phone.m_41783_().m_128469_("Contacts");
        // Removing a number that is not present leaves the contact book unchanged.
        ct.m_128473_(number);
        phone.m_41783_().m_128365_("Contacts", ct);
    }
}
