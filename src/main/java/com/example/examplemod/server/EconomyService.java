/*
 * Keeps each player's money on the IBAN of a credit card they carry, and forwards every balance
 * read, write and payment to IbanManager. getFirstIban looks at mainHand, then offHand, then every
 * inventory slot, and the first card whose CardIban string is non-empty decides the account. pay
 * searches in the same order but also checks each card's balance. syncKuronomy reaches the
 * Kuronomy mod's per-player balance through reflection and keeps it in step with the card account.
 * It uses the LastKuroBal value in the player's persistent data to tell Kuronomy-side changes
 * apart from changes made here.
 */
package com.example.examplemod.server;

import com.example.examplemod.ExampleMod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;

/**
 * EconomyService
 * =================
 * Central manager for the DORF4 economy and balance management.
 * This class handles debit, credit and balance queries using the IbanManager
 * and credit cards in the player's inventory.
 */
public final class EconomyService {

    private EconomyService() {
    }

    public static void init() {
    }

    /**
     * Returns null when no carried card has tag data with a non-empty CardIban. Cards without tag
     * data are skipped, not treated as empty.
     */
    public static String getFirstIban(ServerPlayer player) {
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() == ExampleMod.CREDIT_CARD.get() && mainHand.m_41782_()) {
            String iban = mainHand.m_41783_().m_128461_("CardIban");
            if (!iban.isEmpty()) return iban;
        }
        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() == ExampleMod.CREDIT_CARD.get() && offHand.m_41782_()) {
            String iban = offHand.m_41783_().m_128461_("CardIban");
            if (!iban.isEmpty()) return iban;
        }

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == ExampleMod.CREDIT_CARD.get() && stack.m_41782_()) {
                String iban = stack.m_41783_().m_128461_("CardIban");
                if (!iban.isEmpty()) return iban;
            }
        }
        return null;
    }

    /**
     * A player without a card reads as 0.0, the same as an empty account.
     */
    public static double getBalance(ServerPlayer player) {
        String iban = getFirstIban(player);
        if (iban != null) {
            return IbanManager.getBalance(iban);
        }
        return 0.0;
    }

    /**
     * The amount may be negative; syncKuronomy passes negative differences here. Without a card
     * the call does nothing.
     */
    public static void addBalance(ServerPlayer player, double amount) {
        String iban = getFirstIban(player);
        if (iban != null) {
            IbanManager.addBalance(iban, amount);
        }
    }

    public static void setBalance(ServerPlayer player, double amount) {
        String iban = getFirstIban(player);
        if (iban != null) {
            IbanManager.setBalance(iban, amount);
        }
    }

    /**
     * Locale.US keeps the decimal point as a dot whatever the server locale is, so 1234.5 becomes
     * "1234.50".
     */
    public static String formatBalance(double balance) {
        return String.format(Locale.US, "%.2f", balance);
    }

    public static void addDirtyMoney(ServerPlayer player, double amount) {
        addBalance(player, amount); // Dirty money is booked to the regular account.
    }

    /**
     * Returns true without debiting anything when amount is zero or negative. A card is only
     * charged if it alone covers the full amount. With cards holding 30 and 40, paying 50 returns
     * false and neither card is touched.
     */
    public static boolean pay(ServerPlayer player, double amount) {
        if (amount <= 0) return true;

        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() == ExampleMod.CREDIT_CARD.get() && mainHand.m_41782_()) {
            String iban = mainHand.m_41783_().m_128461_("CardIban");
            if (!iban.isEmpty() && IbanManager.getBalance(iban) >= amount) {
                IbanManager.addBalance(iban, -amount);
                return true;
            }
        }
        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() == ExampleMod.CREDIT_CARD.get() && offHand.m_41782_()) {
            String iban = offHand.m_41783_().m_128461_("CardIban");
            if (!iban.isEmpty() && IbanManager.getBalance(iban) >= amount) {
                IbanManager.addBalance(iban, -amount);
                return true;
            }
        }

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == ExampleMod.CREDIT_CARD.get() && stack.m_41782_()) {
                String iban = stack.m_41783_().m_128461_("CardIban");
                if (!iban.isEmpty() && IbanManager.getBalance(iban) >= amount) {
                    IbanManager.addBalance(iban, -amount);
                    return true;
                }
            }
        }
        return false;
    }

    // --- Kuronomy Integration (via reflection) ---
    private static Capability<?> KURO_CAP = null;
    /**
     * Set before the reflection attempt, so a failed lookup is not retried on later calls.
     */
    private static boolean kuroChecked = false;
    
    // Reflection cache
    private static Class<?> kuroVarsClass = null;
    private static Field balField = null;
    private static Method syncMethod = null;

    @SuppressWarnings("java:S3776")
    public static void syncKuronomy(ServerPlayer player) {
        if (!kuroChecked) {
            kuroChecked = true;
            try {
                Class<?> mainClass = Class.forName("kuronomy.network.KuronomyModVariables");
                Field capField = mainClass.getDeclaredField("PLAYER_VARIABLES_CAPABILITY");
                KURO_CAP = (Capability<?>) capField.get(null);
                
                kuroVarsClass = Class.forName("kuronomy.network.KuronomyModVariables$PlayerVariables");
                balField = kuroVarsClass.getDeclaredField("bal");
                syncMethod = kuroVarsClass.getDeclaredMethod("syncPlayerVariables", Entity.class);
            } catch (Exception e) {
                // Kuronomy not present or reflection failed
            }
        }
        
        // Any part of the reflection lookup that failed leaves a field null, and sync is skipped
        // for good.
        if (KURO_CAP == null || balField == null || syncMethod == null) {
            return;
        }

        if (getFirstIban(player) == null) return; // No card carried: no account to sync, keep the Kuronomy balance
        @SuppressWarnings("unchecked")
        Capability<Object> cap = (Capability<Object>) KURO_CAP;
        // The lambda only runs for players that actually carry the Kuronomy capability.
        player.getCapability(cap, null).ifPresent(instance -> {
            try {
                double kuroBal = balField.getDouble(instance);
                double ourBal = getBalance(player);
                double lastKuroBal = player.getPersistentData().m_128459_("LastKuroBal");
                
                // If Kuronomy moved since the last sync, the change is applied to the card
                // account. For example, last 100 and kuro 130 give a diff of 30, so the card
                // account goes from 500 to 530 and LastKuroBal becomes 130.
                if (kuroBal != lastKuroBal) {
                    double diff = kuroBal - lastKuroBal;
                    addBalance(player, diff);
                    ourBal = getBalance(player);
                    lastKuroBal = kuroBal;
                    player.getPersistentData().m_128347_("LastKuroBal", kuroBal);
                    PhoneService.syncBankBalance(player);
                }

                // The card account is the authority, so its value is written back into Kuronomy.
                // Continuing the example, 530 replaces 130. The next call then sees kuro equal to
                // last and both balances equal, and does nothing. Reflection errors inside this
                // block are swallowed.
                if (ourBal != lastKuroBal || kuroBal != ourBal) {
                     balField.setDouble(instance, ourBal);
                     syncMethod.invoke(instance, player);
                     player.getPersistentData().m_128347_("LastKuroBal", ourBal);
                }
            } catch (Exception e) {
                // Ignore
            }
        });
    }
}
