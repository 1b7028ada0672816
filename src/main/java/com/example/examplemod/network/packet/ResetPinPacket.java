/*
 * Lets a sender reset the PIN on another player's credit card, given that card's IBAN, which is
 * the packet's only payload. The handler runs on the server thread and stops at the first failed
 * step, telling the sender why. The steps are: permission check, IBAN to UUID through IbanManager,
 * lookup of that UUID, a scan of the target's slots for a matching card, and then a new random
 * PIN. The target is shown the new PIN in chat, while the sender only gets a confirmation with the
 * target's name.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record ResetPinPacket(String targetIban) {

    public static void encode(ResetPinPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetIban());
    }

    public static ResetPinPacket decode(FriendlyByteBuf buf) {
        return new ResetPinPacket(buf.m_130277_());
    }

    public static void handle(ResetPinPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            if (sender == null) return;
            // The sender is rejected only if they neither have the BANK job nor pass m_20310_(2);
            // either one alone is enough.
            if (JobManager.getJob(sender.m_20148_()) != PlayerJob.BANK && !sender.m_20310_(2)) {
                sender.m_213846_(Component.m_237113_("§cDu bist kein Bankmitarbeiter und kein OP!"));
                return;
            }

            // 1. Finde die Ziel-UUID zur IBAN
            UUID targetUuid = IbanManager.getPlayerByIban(packet.targetIban());
            if (targetUuid == null) {
                sender.m_213846_(Component.m_237113_("§cKonto nicht gefunden."));
                return;
            }

            // 2. Finde den ServerPlayer (nur möglich, wenn er online ist!)
            ServerPlayer targetPlayer = sender.m_20194_().m_6846_().m_11259_(targetUuid);
            if (targetPlayer == null) {
                sender.m_213846_(Component.m_237113_("§cDer Spieler muss online sein, um den PIN zurückzusetzen."));
                return;
            }

            // 3. Durchsuche das Inventar des Ziels nach der Kreditkarte mit dieser IBAN
            boolean cardFound = false;
            // Slots are scanned from 0 up to m_6643_() minus one, and the break stops at the first
            // match, so any further cards with the same IBAN keep their old PIN.
            for(int i = 0; i < targetPlayer.m_150109_().m_6643_(); i++) {
                ItemStack stack = targetPlayer.m_150109_().m_8020_(i);
                // equals is called on the packet's IBAN, so a card whose getIban returns null
                // simply does not match. Company cards are skipped because only CREDIT_CARD is
                // compared.
                if(stack.m_41720_() == ExampleMod.CREDIT_CARD.get() && packet.targetIban().equals(CreditCardItem.getIban(stack))) {

                    // Generiere neuen PIN
                    String newPin = String.format("%04d", new SecureRandom().nextInt(10000));

                    // Setze PIN zurück
                    CreditCardItem.setPin(stack, newPin);
                    CreditCardItem.resetAttempts(stack); // Wichtig: Fehlversuche werden ebenfalls zurückgesetzt

                    // Informiere den Betroffenen
                    targetPlayer.m_213846_(Component.m_237113_("§e====================================="));
                    targetPlayer.m_213846_(Component.m_237113_("§aDeine Dorf 4 Bank Kreditkarte wurde zurückgesetzt."));
                    // Only the target sees the PIN; the sender's message below carries the name
                    // but not the PIN.
                    targetPlayer.m_213846_(Component.m_237113_("§eNeuer PIN: §b" + newPin));
                    targetPlayer.m_213846_(Component.m_237113_("§e====================================="));

                    // Informiere den Absender
                    sender.m_213846_(Component.m_237113_("§aPIN für " + targetPlayer.m_7755_().getString() + " erfolgreich zurückgesetzt."));

                    cardFound = true;
                    break;
                }
            }

            // cardFound stays false only when the loop finished without a match.
            if(!cardFound) {
                sender.m_213846_(Component.m_237113_("§cDer Spieler hat seine Kreditkarte nicht im Inventar!"));
            }
        });
        context.get().setPacketHandled(true);
    }
}
