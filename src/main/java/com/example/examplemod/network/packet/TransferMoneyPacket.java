/*
 * Handles a client request to send a whole-number amount from the sending player to the account
 * with the given IBAN. On the server's work queue, it checks a series of conditions in turn and
 * stops at the first failure, sending a red chat message for every failure except a missing sender
 * or a non-positive amount. EconomyService.pay charges the sender, IbanManager credits the
 * target's IBAN, then both players' bank balances are re-synced and both get a confirmation.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record TransferMoneyPacket(String targetIban, int amount) {
    public static void encode(TransferMoneyPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.targetIban());
        buf.writeInt(packet.amount());
    }

    public static TransferMoneyPacket decode(FriendlyByteBuf buf) {
        return new TransferMoneyPacket(buf.m_130277_(), buf.readInt());
    }

    public static void handle(TransferMoneyPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            // A null sender or an amount of zero or less is dropped without any message.
            if (sender == null || packet.amount() <= 0) {
                return;
            }

            String targetIban = packet.targetIban();
            java.util.UUID targetUuid = IbanManager.getPlayerByIban(targetIban);
            if (targetUuid == null) {
                sender.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cKonto " + targetIban + " nicht gefunden!"), false);
                return;
            }

            // A null lookup result is reported as the account owner being offline, so transfers
            // reach only online owners.
            ServerPlayer target = sender.f_8924_.m_6846_().m_11259_(targetUuid);
            if (target == null) {
                sender.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cDer Inhaber dieses Kontos ist offline!"), false);
                return;
            }

            // Player UUIDs are compared, so a sender who sends to their own IBAN is refused.
            if (target.m_20148_().equals(sender.m_20148_())) {
                sender.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cDu kannst dir nicht selbst Geld senden!"), false);
                return;
            }

            // The target is credited only when pay returns true.
            if (!EconomyService.pay(sender, packet.amount())) {
                sender.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cNicht genug Guthaben!"), false);
                return;
            }

            // The credit goes to the same IBAN key that was used in the lookup.
            IbanManager.addBalance(targetIban, packet.amount());

            // Both players are re-synced after the credit so each sees the updated balance.
            PhoneService.syncBankBalance(sender);
            PhoneService.syncBankBalance(target);

            sender.m_5661_(net.minecraft.network.chat.Component.m_237113_("§a" + packet.amount() + " € an " + target.m_7755_().getString() + " überwiesen."), false);
            target.m_5661_(net.minecraft.network.chat.Component.m_237113_("§a" + packet.amount() + " € von " + sender.m_7755_().getString() + " empfangen."), false);
        });
        context.get().setPacketHandled(true);
    }
}
