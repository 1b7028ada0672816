/*
 * Takes a client request to raise the central bank's print speed or amount, set a job payout or
 * delete an account, and carries it out on the server. encode and decode write and read the two
 * strings in the same order. handle queues the work and first checks that the sender holds a
 * CompanyBankCardItem linked to Zentralbank. DELETE_ACCOUNT skips that card check and needs the
 * BANK job or the m_20310_(2) check instead. The action is then passed to BankTycoonManager or
 * IbanManager, and terminal data is sent back to the sender.
 */
package com.example.examplemod.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class TycoonActionPacket {
    public final String action; // "SPEED", "AMOUNT", "PAYOUT", "DELETE_ACCOUNT"
    /**
     * Meaning depends on action: "jobId:amount" for PAYOUT and the account passed to
     * IbanManager.deleteIban for DELETE_ACCOUNT. SPEED and AMOUNT do not read it.
     */
    public final String data;

    public TycoonActionPacket(String action, String data) {
        this.action = action;
        this.data = data;
    }

    /**
     * The field order here, action then data, must match the order of the reads in decode.
     */
    public static void encode(TycoonActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.action);
        buf.m_130070_(msg.data);
    }

    public static TycoonActionPacket decode(FriendlyByteBuf buf) {
        return new TycoonActionPacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(TycoonActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The permission checks and all state changes run inside the queued task, not in the
        // network callback itself.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Verify Zentralbank Card
            boolean isZentralbank = false;
            // The loop stops at the first match. A CompanyBankCardItem with no tag data, or one
            // linked to another company, does not count.
            for(int i=0; i<player.m_150109_().m_6643_(); i++) {
                net.minecraft.world.item.ItemStack stack = player.m_150109_().m_8020_(i);
                if(stack.m_41720_() instanceof com.example.examplemod.item.CompanyBankCardItem && stack.m_41782_()) {
                    if("Zentralbank".equals(stack.m_41783_().m_128461_("LinkedCompany"))) {
                        isZentralbank = true;
                        break;
                    }
                }
            }
            
            // DELETE_ACCOUNT is exempt here because the job check below gates it. Every other
            // action, including an unknown string, is rejected without the card and gets no
            // re-sync.
            if(!isZentralbank && !msg.action.equals("DELETE_ACCOUNT")) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cKeine Berechtigung (Firmenbankkarte Zentralbank fehlt)."));
                return;
            }
            // Konten löscht nur die Bank am Terminal (Bankmitarbeiter oder OP)
            if(msg.action.equals("DELETE_ACCOUNT") && com.example.examplemod.server.JobManager.getJob(player.m_20148_()) != com.example.examplemod.server.PlayerJob.BANK && !player.m_20310_(2)) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cDu bist kein Bankmitarbeiter und kein OP!"));
                return;
            }

            if (msg.action.equals("SPEED")) {
                // upgradeSpeed returns false both at level 5 and when the withdrawal fails, so at
                // max level the player still sees the not-enough-money message.
                if (com.example.examplemod.server.BankTycoonManager.upgradeSpeed()) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aDruck-Geschwindigkeit erhöht!"));
                } else {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cNicht genug Geld auf dem Zentralbank-Konto!"));
                }
            } else if (msg.action.equals("AMOUNT")) {
                if (com.example.examplemod.server.BankTycoonManager.upgradeAmount()) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aDruck-Menge erhöht!"));
                } else {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cNicht genug Geld auf dem Zentralbank-Konto!"));
                }
            } else if (msg.action.equals("PAYOUT")) {
                // Example: "Polizei:2500" splits into ["Polizei", "2500"] and sets that payout to
                // 2500.0. Data with no colon, or with more than one, gives a length other than 2
                // and is ignored without any message.
                String[] parts = msg.data.split(":");
                if(parts.length == 2) {
                    try {
                        // A non-numeric amount such as "abc" throws and reports an invalid amount.
                        // A negative amount is stored, but onServerTick skips payouts that are <=
                        // 0.
                        double amt = Double.parseDouble(parts[1]);
                        com.example.examplemod.server.BankTycoonManager.setPayout(parts[0], amt);
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aAuszahlung für " + parts[0] + " auf " + amt + " gesetzt!"));
                    } catch(Exception e){
                        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cUngültiger Betrag!"));
                    }
                }
            } else if (msg.action.equals("DELETE_ACCOUNT")) {
                com.example.examplemod.server.IbanManager.deleteIban(msg.data);
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aKonto " + msg.data + " gelöscht."));
            }

            // Re-sync
            if (msg.action.equals("SPEED") || msg.action.equals("AMOUNT")) com.example.examplemod.server.BankTerminalManager.handleGeldpresserRequest(player);
            else com.example.examplemod.server.BankTerminalManager.handleRequest(player);
        });
        // The packet is marked handled right away, before the queued task has run.
        ctx.get().setPacketHandled(true);
    }
}
