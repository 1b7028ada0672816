/*
 * Moves a phone number between a SIM card item and a phone item held by a server player. Both
 * public methods find stacks through the helpers, report failures as chat text and return early,
 * otherwise edit stacks through PhoneData, call syncInventory and confirm with the number.
 */
package com.example.examplemod.server;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.PhoneData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PhoneSimService {

    private PhoneSimService() {}

    /**
     * Guards run in order: existing SIM, no SIM card, no phone. The first guard passes the
     * f_41583_ fallback to PhoneData.hasSim when no phone exists.
     */
    public static void insertSim(ServerPlayer player) {
        if (PhoneData.hasSim(findPhoneStack(player))) {
            player.m_5661_(Component.m_237113_("§cFehler: Dein Telefon hat bereits eine SIM-Karte!"), false);
            return;
        }

        ItemStack simStack = findSimStack(player);
        if (simStack.m_41619_()) {
            player.m_5661_(Component.m_237113_("§cFehler: Du hast keine SIM-Karte im Inventar!"), false);
            return;
        }

        ItemStack phone = findPhoneStack(player);
        if (phone.m_41619_()) {
            player.m_5661_(Component.m_237113_("§cFehler: Kein Telefon gefunden!"), false);
            return;
        }

        // A card with no stored number (null) gets a fresh one from SimManager.generateNumber.
        String number = PhoneData.getSimNumberFromCard(simStack);
        if (number == null) {
            number = SimManager.generateNumber();
        }

        // SIM-Karte verbrauchen
        simStack.m_41774_(1);

        // Telefon updaten
        PhoneData.setSim(phone, number);
        syncInventory(player);

        player.m_5661_(Component.m_237110_("message.dorf4mod.sim.inserted", number), false);
    }

    public static void removeSim(ServerPlayer player) {
        ItemStack phone = findPhoneStack(player);
        if (phone.m_41619_() || !PhoneData.hasSim(phone)) {
            player.m_5661_(Component.m_237113_("§cFehler: Keine SIM-Karte zum Entfernen gefunden!"), false);
            return;
        }

        // Read before clearSim because the phone no longer holds the number afterwards; copying it
        // onto the new card keeps it for reinsertion.
        String number = PhoneData.getSimNumber(phone);
        PhoneData.clearSim(phone);

        ItemStack simCard = new ItemStack(ExampleMod.SIM_CARD.get());
        PhoneData.setSimCardNumber(simCard, number);

        // If m_36054_ returns false, the card goes to m_36176_ instead.
        if (!player.m_150109_().m_36054_(simCard)) {
            player.m_36176_(simCard, false);
        }
        syncInventory(player);

        player.m_5661_(Component.m_237110_("message.dorf4mod.sim.removed", number), false);
    }

    /**
     * Called after every stack change here; f_36096_ may be null, hence the check.
     */
    private static void syncInventory(ServerPlayer player) {
        player.m_150109_().m_6596_();
        if (player.f_36096_ != null) {
            player.f_36096_.m_38946_();
        }
    }

    /**
     * Checks m_21206_, then f_35974_ in order, but never m_21205_; returns f_41583_ when nothing
     * matches.
     */
    private static ItemStack findSimStack(ServerPlayer player) {
        ItemStack off = player.m_21206_();
        if (!off.m_41619_() && off.m_41720_() == ExampleMod.SIM_CARD.get()) return off;

        for (ItemStack s : player.m_150109_().f_35974_) {
            if (!s.m_41619_() && s.m_41720_() == ExampleMod.SIM_CARD.get()) return s;
        }
        return ItemStack.f_41583_;
    }

    /**
     * First PHONE_ITEM match wins, in the order m_21205_, m_21206_, f_35974_.
     */
    private static ItemStack findPhoneStack(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (!main.m_41619_() && main.m_41720_() == ExampleMod.PHONE_ITEM.get()) return main;

        ItemStack off = player.m_21206_();
        if (!off.m_41619_() && off.m_41720_() == ExampleMod.PHONE_ITEM.get()) return off;

        for (ItemStack s : player.m_150109_().f_35974_) {
            if (!s.m_41619_() && s.m_41720_() == ExampleMod.PHONE_ITEM.get()) return s;
        }
        return ItemStack.f_41583_;
    }
}
