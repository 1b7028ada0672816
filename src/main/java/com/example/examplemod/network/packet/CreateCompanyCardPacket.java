/*
 * Handles a request from bank staff or admins to issue a company bank card. The company name
 * travels as one string, written by toBytes and read back by the buffer constructor. handle runs
 * on the server thread, checks the sender, fetches or creates the company's IBAN and gives the
 * sender a card item tagged with that IBAN and the company name.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.JobManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class CreateCompanyCardPacket {
    public final String companyName;

    public CreateCompanyCardPacket(String companyName) {
        this.companyName = companyName;
    }

    public CreateCompanyCardPacket(FriendlyByteBuf buf) {
        // Reads the name back with an argument of 32, in the same form toBytes writes it.
        this.companyName = buf.m_130136_(32);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130070_(companyName);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            
            if (!"bank".equals(JobManager.getJob(sender.m_20148_()).getId()) && !sender.m_20310_(2)) { // Only bank or admin can do this
                sender.m_5661_(Component.m_237113_("§cNur Bankmitarbeiter oder Admins können das tun!"), true);
                return;
            }
            
            // The name is upper-cased only for the IBAN lookup, so "Acme" and "ACME" share one
            // account, while the card's tag keeps the spelling as sent.
            String iban = IbanManager.getOrCreateCompanyIban(companyName.toUpperCase());
            
            ItemStack card = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("dorf4mod", "firmenbankkarte")));
            // Both values are stored in the card's own tag under "Iban" and "LinkedCompany", which
            // ties this item to the company account.
            card.m_41784_().m_128359_("Iban", iban);
            card.m_41784_().m_128359_("LinkedCompany", companyName);
            
            if (!sender.m_150109_().m_36054_(card)) {
                sender.m_36176_(card, false);
            }
            sender.m_5661_(Component.m_237113_("§aFirmenbankkarte für " + companyName + " ausgestellt."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
