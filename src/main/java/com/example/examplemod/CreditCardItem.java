/*
 * Keeps a bank card's IBAN, owner, type, PIN hash and failure counter in the stack's tag, lists
 * them in the tooltip, and does nothing on right-click. The static helpers all share the same tag
 * keys. setup fills a card, setPin stores a salted PBKDF2 hash, and checkPin verifies a PIN.
 * recordFailedAttempt, isLocked and resetAttempts track wrong guesses.
 */
package com.example.examplemod;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;

import javax.annotation.Nullable;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Kreditkarte / Bankkarte des Spielers.
 * 3 Fehlversuche → 1h Sperrung.
 */
public class CreditCardItem extends Item {

    public CreditCardItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Keine direkte Rechtsklick-Aktion
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                 List<Component> tooltip, TooltipFlag flag) {
        // A stack without a tag gets only the bank line, so it shows no PIN warning either.
        if (stack.m_41782_()) {
            String iban = stack.m_41783_().m_128461_("CardIban");
            String type = stack.m_41783_().m_128461_("CardType");
            String owner = stack.m_41783_().m_128461_("CardOwner");
            boolean pinSet = stack.m_41783_().m_128471_("PinSet");

            if (!iban.isEmpty()) tooltip.add(Component.m_237113_("§7IBAN: §b" + iban));
            if (!owner.isEmpty()) tooltip.add(Component.m_237113_("§7Inhaber: §f" + owner));
            if (!type.isEmpty()) {
                // Any non-empty type other than exactly "company" is shown as a personal card.
                String typeDisplay = "company".equals(type) ? "§6Firmenkarte" : "§aPersonalkarte";
                tooltip.add(Component.m_237113_("§7Typ: " + typeDisplay));
            }
            if (!pinSet) {
                tooltip.add(Component.m_237113_("§c⚠ PIN noch nicht gesetzt! Benutze am ATM."));
            }
        }
        tooltip.add(Component.m_237113_("§8Dorf 4 Bank – Kreditkarte"));
    }

    // ── Statische Hilfsmethoden ──────────────────────────────────────────────

    public static String getIban(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128461_("CardIban") : "";
    }

    public static boolean isPinSet(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("PinSet");
    }

    /** Karte für eine Stunde gesperrt? */
    public static boolean isLocked(ItemStack stack) {
        if (!stack.m_41782_()) return false;
        long lockout = stack.m_41783_().m_128454_("LockoutTime");
        // setup and resetAttempts store 0, which is always in the past, so those cards count as
        // unlocked.
        return System.currentTimeMillis() < lockout;
    }

    public static int getFailedAttempts(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128451_("FailedAttempts") : 0;
    }

    public static void recordFailedAttempt(ItemStack stack) {
        int fails = getFailedAttempts(stack) + 1;
        stack.m_41784_().m_128405_("FailedAttempts", fails);
        // The counter is not cleared when the hour runs out, so from the third failure on, each
        // further failure starts a fresh hour until resetAttempts is called.
        if (fails >= 3) {
            // Sperrung: 1 Stunde in ms
            stack.m_41784_().m_128356_("LockoutTime", System.currentTimeMillis() + 3_600_000L);
        }
    }

    public static void resetAttempts(ItemStack stack) {
        stack.m_41784_().m_128405_("FailedAttempts", 0);
        stack.m_41784_().m_128356_("LockoutTime", 0L);
    }

    public static boolean checkPin(ItemStack stack, String pin) {
        if (!stack.m_41782_()) return false;
        String stored = stack.m_41783_().m_128461_("CardPinHash");
        int sep = stored.indexOf(':');
        // A stored value without ':' is an unsalted legacy hash and is compared with hashPin(pin).
        // Otherwise the part before ':' is reused as the salt, so the same salt:hash string is
        // rebuilt. An empty stored value has no ':' and never matches, since hashPin(pin) is never
        // empty.
        boolean ok = stored.equals(sep < 0 ? hashPin(pin) : hashPin(pin, stored.substring(0, sep)));
        // Migration can only happen after a correct PIN, because the plain PIN is needed to build
        // the salted hash.
        if (ok && sep < 0) setPin(stack, pin); // ältere Karten bekommen den gesalzenen Hash
        return ok;
    }

    public static void setPin(ItemStack stack, String pin) {
        // 16 random bytes become 32 hex chars of salt, and a new salt per call means setting the
        // same PIN again gives a different stored string.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        stack.m_41784_().m_128359_("CardPinHash", hashPin(pin, HexFormat.of().formatHex(salt)));
        stack.m_41784_().m_128379_("PinSet", true);
    }

    /** Ungesalzener Hash älterer Karten; nur noch zum Prüfen. */
    public static String hashPin(String pin) {
        return Integer.toHexString(pin.hashCode() ^ 0x0D04F4);
    }

    /** PBKDF2 mit eigenem Salz je Karte, gespeichert als "salz:hash". */
    public static String hashPin(String pin, String salt) {
        try {
            // 600,000 HMAC-SHA256 iterations yield a 256-bit key of 32 bytes, or 64 hex chars, so
            // a stored value is 32 + 1 + 64 = 97 chars. parseHex throws on a salt that is not
            // valid hex.
            PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), HexFormat.of().parseHex(salt), 600_000, 256);
            return salt + ":" + HexFormat.of().formatHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Karte mit Daten befüllen */
    public static void setup(ItemStack stack, String iban, String owner, String type) {
        stack.m_41784_().m_128359_("CardIban",  iban);
        stack.m_41784_().m_128359_("CardOwner", owner);
        stack.m_41784_().m_128359_("CardType",  type);
        // A re-issued card therefore needs a new PIN and starts with zero failures and no lockout.
        stack.m_41784_().m_128379_("PinSet",   false);
        stack.m_41784_().m_128405_("FailedAttempts", 0);
        stack.m_41784_().m_128356_("LockoutTime", 0L);
    }
}
