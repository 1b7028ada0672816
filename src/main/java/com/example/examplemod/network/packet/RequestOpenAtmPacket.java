/*
 * Handles a request with no payload: on the server thread it looks at the item from m_21205_ and
 * replies either with an OpenAtmScreenPacket or with a red chat error. encode writes nothing and
 * decode returns a new instance, so the packet's arrival is the whole message. The item type
 * chooses where the data comes from. A private card takes its IBAN from CreditCardItem and its
 * balance from IbanManager. A company card takes its company from the "LinkedCompany" tag and its
 * balance from CompanyManager.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.IbanManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class RequestOpenAtmPacket {

    public static void encode(RequestOpenAtmPacket msg, FriendlyByteBuf buf) {}

    public static RequestOpenAtmPacket decode(FriendlyByteBuf buf) {
        return new RequestOpenAtmPacket();
    }

    public static void handle(RequestOpenAtmPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The lambda is only queued here, and setPacketHandled below runs right after queueing,
        // before this work has run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender there is no player to answer, so the request is dropped.
            if (player == null) return;

            ItemStack handItem = player.m_21205_();
            // This runs before any card check, so it also happens when the request is rejected
            // below.
            player.getPersistentData().m_128473_("dorf4mod_atm_iban"); // der PIN wird neu eingegeben

            // --- FALL 1: Privatkarte ---
            if (handItem.m_41720_() == ExampleMod.CREDIT_CARD.get()) {
                String clientIban = CreditCardItem.getIban(handItem);

                // The text "Unbekannt" counts as invalid just like null or empty, so a card
                // carrying that placeholder never opens the screen.
                if (clientIban == null || clientIban.isEmpty() || clientIban.equals("Unbekannt")) {
                    player.m_213846_(Component.m_237113_("§cDiese Kreditkarte ist ungültig!"));
                    return;
                }
                // m_41783_ is read only when m_41782_ is true, and the owner falls back to
                // "Unbekannt" otherwise.
                String owner = handItem.m_41782_() ? handItem.m_41783_().m_128461_("CardOwner") : "Unbekannt";
                double balance = IbanManager.getBalance(clientIban);

                // Wichtig: kein Firmenkonto (false)
                NetworkHandler.sendToPlayer(player, new OpenAtmScreenPacket(clientIban, owner, balance, false));

                // --- FALL 2: Firmenkarte ---
            } else if (handItem.m_41720_() == ExampleMod.COMPANY_BANK_CARD.get()) {
                // The card is rejected if either check fails, so m_41783_ is only read after
                // m_41782_ has passed.
                if (!handItem.m_41782_() || !handItem.m_41783_().m_128441_("LinkedCompany")) {
                    player.m_213846_(Component.m_237113_("§cDiese Firmenkarte ist nicht verknüpft!"));
                    return;
                }
                String companyName = handItem.m_41783_().m_128461_("LinkedCompany");
                CompanyManager.Company c = CompanyManager.getCompany(companyName);
                // An unknown company name still opens the screen, with a balance of 0.
                double balance = c != null ? c.balance : 0;

                // A missing "Iban" tag still sends "Unbekannt" as the IBAN, whereas the private
                // card branch rejects that value.
                String iban = handItem.m_41783_().m_128441_("Iban") ? handItem.m_41783_().m_128461_("Iban") : "Unbekannt";

                // Wichtig: Firmenkonto (true)
                // Wir senden die Bankdaten der FIRMA statt des SPIELERS
                NetworkHandler.sendToPlayer(player, new OpenAtmScreenPacket(iban, companyName, balance, true));

            } else {
                // Any other item, including an empty slot, ends up here.
                player.m_213846_(Component.m_237113_("§cDu musst deine Kreditkarte in der Hand halten!"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
