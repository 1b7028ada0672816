/*
 * Handles a client's request to pay an amount at a cashier block. The server checks the amount,
 * finds the company linked to the block in the player's dimension and confirms that company still
 * exists. Only then does it charge the player and credit the company. Each failed check sends a
 * red chat message and returns before any money moves.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.CashierManager;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.EconomyService;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class ProcessCashierPaymentPacket {
    private final BlockPos pos;
    private final double amount;

    public ProcessCashierPaymentPacket(BlockPos pos, double amount) {
        this.pos = pos;
        this.amount = amount;
    }

    public static void encode(ProcessCashierPaymentPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeDouble(msg.amount);
    }

    public static ProcessCashierPaymentPacket decode(FriendlyByteBuf buf) {
        return new ProcessCashierPaymentPacket(buf.m_130135_(), buf.readDouble());
    }

    public static void handle(ProcessCashierPaymentPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // Zero and negative amounts are refused here, before any lookup, so they never
                // reach the pay step.
                if (msg.amount <= 0) {
                    player.m_213846_(Component.m_237113_("§cUngültiger Betrag!"));
                    return;
                }

                // The dimension id string is part of the cashier key, so the same coordinates in
                // two dimensions can be linked to different companies.
                String dim = player.m_9236_().m_46472_().m_135782_().toString();
                String companyName = CashierManager.getCompany(msg.pos, dim);

                // A null or blank name is treated as an unlinked cashier.
                if (companyName == null || companyName.isBlank()) {
                    player.m_213846_(Component.m_237113_("§cFehler: Kassensystem ist nicht verknüpft!"));
                    return;
                }

                // Sicherstellen, dass die Firma noch existiert
                if (CompanyManager.getCompany(companyName) == null) {
                    // A cashier can still hold a company name after CompanyManager no longer knows
                    // that company, so the name is checked again here.
                    player.m_213846_(Component.m_237113_("§cFehler: Die verknüpfte Firma existiert nicht mehr!"));
                    return;
                }

                // Spieler Geld abziehen
                if (EconomyService.pay(player, msg.amount)) {
                    // Geld der Firma gutschreiben
                    CompanyManager.addBalance(companyName, msg.amount);
                    // This path is reached only after pay succeeded and the company was credited.
                    // The amount is printed with two decimals, so 12.5 appears as 12.50.
                    player.m_213846_(Component.m_237113_("§aZahlung von §e" + String.format("%.2f", msg.amount) + "€ §aerfolgreich an §b" + companyName + " §agesendet."));
                    player.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 1f, 1f);
                } else {
                    // On this path pay returned false and nothing is credited to the company.
                    player.m_213846_(Component.m_237113_("§cDu hast nicht genug Geld auf deinem Bankkonto!"));
                    player.m_6330_(SoundEvents.f_12507_, SoundSource.PLAYERS, 1f, 1f);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
