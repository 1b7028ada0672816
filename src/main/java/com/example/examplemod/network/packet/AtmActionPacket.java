/*
 * Handles a client request to deposit cash into, or withdraw cash from, a bank account, running
 * the work on the server thread. A packet carries an action code (0 deposit, 1 withdraw) and a
 * whole-euro amount, which encode and decode write and read as two ints in that order. The card
 * stack returned by m_21205_ picks the account: a company card credits or debits a CompanyManager
 * balance, and a credit card uses the IBAN account. Both paths charge a 2% fee and pay notes out
 * through giveItem, which AtmCardPacket also reuses together with getValue.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.IbanManager;
import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record AtmActionPacket(int action, int amount) {
    public static void encode(AtmActionPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.action());
        buf.writeInt(packet.amount());
    }

    public static AtmActionPacket decode(FriendlyByteBuf buf) {
        return new AtmActionPacket(buf.readInt(), buf.readInt());
    }

    /**
     * Work is queued with enqueueWork so it runs on the server's main thread, and the packet is
     * marked handled right after queuing. Action codes other than 0 and 1 match neither branch and
     * do nothing.
     */
    public static void handle(AtmActionPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null)
                return;

            if (packet.action() == 0) {
                // DEPOSIT Cash to Bank
                int req = packet.amount();
                // Zero or negative amounts are ignored without any message.
                if (req <= 0)
                    return;

                // Sums the value of every cash stack across all slots; for example, three 50 notes
                // and one 100 note give 250. Only this total is checked before the card branch
                // runs.
                int totalCash = 0;
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack stack = player.m_150109_().m_8020_(i);
                    int val = getValue(stack.m_41720_());
                    if (val > 0)
                        totalCash += val * stack.m_41613_();
                }

                if (totalCash < req) {
                    player.m_5661_(Component.m_237113_("§cNicht genug Bargeld im Inventar!"), true);
                    return;
                }

                // BankKarte in der Hand? ERST Gebühr berechnen!
                double fee = req * 0.02;
                // The fee comes out of the deposited amount, not out of the change: a request of
                // 130 gives a fee of 2.60 and credits 127.40.
                double netDeposit = req - fee;

                ItemStack handItem = player.m_21205_();
                // Überprüfe ob Company Bank Card in der Hand
                if (handItem.m_41720_() == ExampleMod.COMPANY_BANK_CARD.get() && handItem.m_41782_()
                        && handItem.m_41783_().m_128441_("LinkedCompany")) {
                    String companyName = handItem.m_41783_().m_128461_("LinkedCompany");
                    CompanyManager.Company c = CompanyManager.getCompany(companyName);

                    // An unknown company stops the request before any cash is removed, so the
                    // player keeps all of it.
                    if (c == null) {
                        player.m_5661_(Component.m_237113_("§cUnbekannte Firma!"), true);
                        return;
                    }
                    // All cash is removed first, and the surplus over the request is paid back as
                    // change after the branch; carrying 250 and depositing 130 removes 250 and
                    // returns 120.
                    removeAllCash(player);
                    c.balance += netDeposit;
                    player.m_5661_(Component.m_237113_(
                            String.format("§aEingezahlt auf Firmenkonto (%s): %d EUR (%.2f EUR Gebühr)", companyName,
                                    req, fee)),
                            true);
                } else if (handItem.m_41720_() == ExampleMod.CREDIT_CARD.get()) {
                    // Standard Personal Account
                    String clientIban = CreditCardItem.getIban(handItem);
                    if (clientIban == null || clientIban.isEmpty()) {
                        player.m_5661_(Component.m_237113_("§cUngültige Karte!"), true);
                        return;
                    }
                    removeAllCash(player);
                    // Personal deposits only need a non-empty IBAN on the card; unlike a
                    // withdrawal, no PIN-confirmed IBAN is compared here.
                    IbanManager.addBalance(clientIban, netDeposit);
                    PhoneService.syncBankBalance(player);
                    player.m_5661_(Component
                            .m_237113_(String.format("§aEingezahlt: %d EUR (%.2f EUR Gebühr)", req, fee)), true);
                } else {
                    // Without a recognised card the deposit stops here, before any cash is
                    // removed.
                    player.m_5661_(Component.m_237113_("§cDu musst die Karte in der Hand halten!"), true);
                    return;
                }

                // Give Change
                int change = totalCash - req;
                // Change is paid greedily from the largest note down, so 120 yields one 100 note
                // and one 20 note. The final coin step always leaves nothing, because its value is
                // 1.
                if (change > 0) {
                    change = giveItem(player, ExampleMod.EURO_500.get(), change, 500);
                    change = giveItem(player, ExampleMod.EURO_200.get(), change, 200);
                    change = giveItem(player, ExampleMod.EURO_100.get(), change, 100);
                    change = giveItem(player, ExampleMod.EURO_50.get(), change, 50);
                    change = giveItem(player, ExampleMod.EURO_20.get(), change, 20);
                    change = giveItem(player, ExampleMod.EURO_10.get(), change, 10);
                    change = giveItem(player, ExampleMod.EURO_5.get(), change, 5);
                    giveItem(player, ExampleMod.EURO_COIN.get(), change, 1);
                }

            } else if (packet.action() == 1) {
                // WITHDRAW Cash from Bank
                int req = packet.amount();
                if (req <= 0)
                    return;

                ItemStack handItem = player.m_21205_();
                // A company card also needs tag data holding a LinkedCompany entry, while a plain
                // credit card qualifies by its item alone.
                boolean isCompany = handItem.m_41720_() == ExampleMod.COMPANY_BANK_CARD.get() && handItem.m_41782_()
                        && handItem.m_41783_().m_128441_("LinkedCompany");
                boolean isPersonal = handItem.m_41720_() == ExampleMod.CREDIT_CARD.get();

                if (!isCompany && !isPersonal) {
                    player.m_5661_(Component.m_237113_("§cDu musst die Karte in der Hand halten!"), true);
                    return;
                }

                String companyName = isCompany ? handItem.m_41783_().m_128461_("LinkedCompany") : null;
                CompanyManager.Company c = isCompany ? CompanyManager.getCompany(companyName) : null;
                String clientIban = isPersonal ? CreditCardItem.getIban(handItem) : null;

                double bal = 0;
                if (isCompany) {
                    // If the linked company no longer exists, the balance counts as zero, so the
                    // funds check below rejects any positive request.
                    bal = c != null ? c.balance : 0;
                } else {
                    if (clientIban == null || clientIban.isEmpty()) {
                        player.m_5661_(Component.m_237113_("§cUngültige Karte!"), true);
                        return;
                    }
                    // The card's IBAN must match the one stored under dorf4mod_atm_iban in the
                    // player's persistent data. AtmPinPacket writes that value after a correct PIN
                    // or a first PIN setup.
                    if (!clientIban.equals(player.getPersistentData().m_128461_("dorf4mod_atm_iban"))) {
                        player.m_5661_(Component.m_237113_("§cBitte zuerst den PIN eingeben!"), true);
                        return;
                    }
                    bal = IbanManager.getBalance(clientIban);
                }

                // The fee is added on top of the payout: withdrawing 100 costs 102.00 and pays out
                // 100 in notes.
                double fee = req * 0.02;
                double totalCost = req + fee;

                if (bal < totalCost) {
                    player.m_5661_(Component.m_237113_(
                            String.format("§cNicht genug Guthaben! (inkl. %.2f EUR Gebühr)", fee)),
                            true);
                    return;
                }

                int remaining = req;

                // Deduct
                if (isCompany && c != null) {
                    // The account is debited before any cash is handed out.
                    c.balance -= totalCost;
                } else if (isPersonal && clientIban != null) {
                    IbanManager.addBalance(clientIban, -totalCost);
                    PhoneService.syncBankBalance(player);
                }

                // Give Cash strictly
                remaining = giveItem(player, ExampleMod.EURO_500.get(), remaining, 500);
                remaining = giveItem(player, ExampleMod.EURO_200.get(), remaining, 200);
                remaining = giveItem(player, ExampleMod.EURO_100.get(), remaining, 100);
                remaining = giveItem(player, ExampleMod.EURO_50.get(), remaining, 50);
                remaining = giveItem(player, ExampleMod.EURO_20.get(), remaining, 20);
                remaining = giveItem(player, ExampleMod.EURO_10.get(), remaining, 10);
                remaining = giveItem(player, ExampleMod.EURO_5.get(), remaining, 5);
                remaining = giveItem(player, ExampleMod.EURO_COIN.get(), remaining, 1);

                player.m_5661_(
                        Component.m_237113_(String.format("§aAusgezahlt: %d EUR (%.2f EUR Gebühr)", req, fee)),
                        true);
            }
        });
        context.get().setPacketHandled(true);
    }

    // Remove ALL cash
    private static void removeAllCash(ServerPlayer player) {
        // Each slot whose item has a non-zero getValue is reduced by its own count, which empties
        // it; non-cash items are left untouched.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (getValue(stack.m_41720_()) > 0) {
                stack.m_41774_(stack.m_41613_());
            }
        }
    }

    /**
     * Hands out remaining / val items and returns the remainder; if not even one unit fits,
     * remaining comes back unchanged. With remaining 380 and val 100, three items are given and 80
     * is returned. Items are created in stacks of at most 64, so 150 units arrive as 64, 64 and
     * 22.
     */
    static int giveItem(ServerPlayer player, Item item, int remaining, int val) {
        int count = remaining / val;
        if (count > 0) {
            int toGive = count;
            while (toGive > 0) {
                int stackSize = Math.min(toGive, 64);
                player.m_150109_().m_150079_(new ItemStack(item, stackSize));
                toGive -= stackSize;
            }
            return remaining % val;
        }
        return remaining;
    }

    /**
     * Maps each of the eight currency items to its face value, and returns 0 for anything else.
     * The deposit count and removeAllCash use that 0 to tell cash apart from other items.
     */
    static int getValue(Item item) {
        if (item == ExampleMod.EURO_500.get())
            return 500;
        if (item == ExampleMod.EURO_200.get())
            return 200;
        if (item == ExampleMod.EURO_100.get())
            return 100;
        if (item == ExampleMod.EURO_50.get())
            return 50;
        if (item == ExampleMod.EURO_20.get())
            return 20;
        if (item == ExampleMod.EURO_10.get())
            return 10;
        if (item == ExampleMod.EURO_5.get())
            return 5;
        if (item == ExampleMod.EURO_COIN.get())
            return 1;
        return 0;
    }
}
