/*
 * Grants an ATM loan: the requested amount is credited at once, and a bank contract with a daily
 * instalment is recorded. Amount and duration travel as two ints. The handler validates them,
 * credits the balance, stores the contract, and then sends the player's contract list back as JSON
 * in a SyncContractsPacket.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.Contract;
import com.example.examplemod.server.ContractManager;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.PhoneService;
import com.google.gson.Gson;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AtmLoanPacket(int amount, int duration) {
    public static void encode(AtmLoanPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.amount());
        buf.writeInt(packet.duration());
    }

    public static AtmLoanPacket decode(FriendlyByteBuf buf) {
        return new AtmLoanPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(AtmLoanPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null)
                return;

            // Amounts must be between 1000 and 30000 inclusive; anything outside that range is
            // refused with a message before any balance changes.
            int amt = packet.amount();
            int dur = packet.duration();

            // Basic validation for ATM
            if (amt < 1000 || amt > 30000) {
                player.m_5661_(
                        Component.m_237113_("§cUngültiger Betrag! Mindestens 1.000€ und maximal 30.000€ erlaubt."), true);
                return;
            }
            // Duration must be 1 to 30, which also keeps the instalment division below away from a
            // zero divisor.
            if (dur <= 0 || dur > 30) {
                player.m_5661_(Component.m_237113_("§cUngültige Dauer! Maximal 30 Tage erlaubt."), true);
                return;
            }

            // Simple interest calculation for ATM (10% fixed)
            int totalPayback = (int) (amt * 1.1);
            // Payback is the amount plus 10%, truncated to an int. For 1000 over 30 days this is
            // 1100, and the rate is (1100 + 29) / 30 = 37, so 30 payments total 1110.
            int dailyAmount = (totalPayback + dur - 1) / dur; // aufgerundet: die Raten decken die ganze Rückzahlung

            // Add balance directly
            EconomyService.addBalance(player, amt);
            PhoneService.syncBankBalance(player);

            // Create Contract
            Contract contract = new Contract(UUID.randomUUID().toString(), player.m_7755_().getString(),
                    "Bank", dur, "ATM Kredit", dailyAmount, Contract.ContractState.ACTIVE);
            // The contract is keyed by the player's name string, the same value used to look up
            // their contracts for the sync that follows.
            ContractManager.addContract(contract);

            // Sync contracts
            NetworkHandler.sendToPlayer(player,
                    new SyncContractsPacket(
                            new Gson()
                                    .toJson(ContractManager.getContractsForPlayer(player.m_7755_().getString()))));

            player.m_5661_(
                    Component.m_237113_("§aKredit über " + amt + "€ wurde gewährt. Tägliche Rate: " + dailyAmount
                            + "€ für " + dur + " Tage."),
                    true);
        });
        context.get().setPacketHandled(true);
    }
}
