/*
 * Sets up or checks the PIN of the held credit card. On success it records that card's IBAN in the
 * player's persistent data under dorf4mod_atm_iban, the key AtmActionPacket requires for personal
 * withdrawals. The packet carries the PIN string and a setup flag, which are encoded and decoded
 * in that order.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record AtmPinPacket(String pin, boolean isSetup) {
    public static void encode(AtmPinPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.pin());
        buf.writeBoolean(packet.isSetup());
    }

    public static AtmPinPacket decode(FriendlyByteBuf buf) {
        return new AtmPinPacket(buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(AtmPinPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null)
                return;

            ItemStack handItem = player.m_21205_();
            // Anything other than an unlocked credit card ends the request without a message.
            if (handItem.m_41720_() != ExampleMod.CREDIT_CARD.get() || CreditCardItem.isLocked(handItem))
                return;

            // Ein neuer PIN nur für eine Karte ohne PIN; sonst wird geprüft
            if (packet.isSetup() && !CreditCardItem.isPinSet(handItem)) {
                CreditCardItem.setPin(handItem, packet.pin());
                // A first-time setup also records the IBAN, so a withdrawal can follow without a
                // separate PIN check.
                player.getPersistentData().m_128359_("dorf4mod_atm_iban", CreditCardItem.getIban(handItem));
                player.m_5661_(Component.m_237113_("§aPIN erfolgreich eingerichtet!"), true);
            } else {
                // A setup request for a card that already has a PIN ends up here and is treated as
                // a PIN check.
                if (!CreditCardItem.checkPin(handItem, packet.pin())) {
                    CreditCardItem.recordFailedAttempt(handItem);
                    int fails = CreditCardItem.getFailedAttempts(handItem);
                    // Failures are counted on the card: the first two report 1/3 and 2/3, and the
                    // third triggers the lockout below.
                    if (fails >= 3) {
                        player.m_5661_(Component
                                .m_237113_("§cKreditkarte wurde aus Sicherheitsgründen gesperrt!"), false);
                        // Lockout after three failed attempts: the player is killed
                        player.m_6915_();
                    } else {
                        player.m_5661_(Component.m_237113_("§cFalscher PIN! (" + fails + "/3 Versuche)"),
                                false);
                    }
                } else {
                    // A correct PIN clears the failed-attempt count before the IBAN is stored.
                    CreditCardItem.resetAttempts(handItem);
                    // Der Geldautomat zahlt von dieser Karte aus, bis er neu geöffnet wird
                    player.getPersistentData().m_128359_("dorf4mod_atm_iban", CreditCardItem.getIban(handItem));
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
