/*
 * Carries a snapshot of bank-terminal data to the client: account rows, money totals, two levels,
 * a payouts JSON string, two flags and a list of company names. There are no field tags in the
 * buffer, so encode and decode must walk the fields in exactly the same order and use the same
 * count prefixes for both lists. handle hands the decoded packet to
 * ClientPacketHandler.handleSyncBankTerminal on the client side only.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncBankTerminalPacket {
    /**
     * One account row. Its fields are public and mutable, and nothing checks them.
     */
    public static class AccountInfo {
        public String owner;
        public String iban;
        public double balance;
        public AccountInfo(String owner, String iban, double balance) {
            this.owner = owner;
            this.iban = iban;
            this.balance = balance;
        }
    }

    public final List<AccountInfo> accounts;
    public final double totalMoney;
    public final boolean isZentralbank;
    public final int speedLevel;
    public final int amountLevel;
    public final double bankBalance;
    public final String payoutsJson;
    public final boolean openGeldpresser;
    public final List<String> companyNames;

    /**
     * Both lists are stored by reference, not copied, so changing them after construction changes
     * what encode later writes.
     */
    public SyncBankTerminalPacket(List<AccountInfo> accounts, double totalMoney, boolean isZentralbank, int speedLevel, int amountLevel, double bankBalance, String payoutsJson, boolean openGeldpresser, List<String> companyNames) {
        this.accounts = accounts;
        this.totalMoney = totalMoney;
        this.isZentralbank = isZentralbank;
        this.speedLevel = speedLevel;
        this.amountLevel = amountLevel;
        this.bankBalance = bankBalance;
        this.payoutsJson = payoutsJson;
        this.openGeldpresser = openGeldpresser;
        this.companyNames = companyNames;
    }

    public static void encode(SyncBankTerminalPacket msg, FriendlyByteBuf buf) {
        // The count written here is the only thing that tells decode how many owner/iban/balance
        // triples follow. With two accounts, decode reads two triples before it reaches
        // totalMoney.
        buf.writeInt(msg.accounts.size());
        for (AccountInfo acc : msg.accounts) {
            buf.m_130070_(acc.owner);
            buf.m_130070_(acc.iban);
            buf.writeDouble(acc.balance);
        }
        // Fixed-width values follow the accounts, in the exact order decode reads them back.
        buf.writeDouble(msg.totalMoney);
        buf.writeBoolean(msg.isZentralbank);
        buf.writeInt(msg.speedLevel);
        buf.writeInt(msg.amountLevel);
        buf.writeDouble(msg.bankBalance);
        buf.m_130070_(msg.payoutsJson);
        buf.writeBoolean(msg.openGeldpresser);
        // Company names use the same count-then-items layout as the accounts.
        buf.writeInt(msg.companyNames.size());
        for (String c : msg.companyNames) {
            buf.m_130070_(c);
        }
    }

    public static SyncBankTerminalPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        for (int i = 0; i < size; ++i) {
            // Java evaluates constructor arguments left to right, so owner, iban and balance are
            // read in the order encode wrote them.
            list.add(new AccountInfo(buf.m_130277_(), buf.m_130277_(), buf.readDouble()));
        }
        double totalMoney = buf.readDouble();
        boolean isZentralbank = buf.readBoolean();
        int speedLvl = buf.readInt();
        int amtLvl = buf.readInt();
        double bankBalance = buf.readDouble();
        String payoutsJson = buf.m_130277_();
        boolean openGeldpresser = buf.readBoolean();
        int companyCount = buf.readInt();
        List<String> companyNames = new ArrayList<String>();
        for (int i = 0; i < companyCount; ++i) {
            companyNames.add(buf.m_130277_());
        }
        return new SyncBankTerminalPacket(list, totalMoney, isZentralbank, speedLvl, amtLvl, bankBalance, payoutsJson, openGeldpresser, companyNames);
    }

    public static void handle(SyncBankTerminalPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the handling off the network thread. unsafeRunWhenOn runs the inner
        // supplier only on the client dist, which keeps ClientPacketHandler from being touched on
        // a server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.handleSyncBankTerminal(msg)));
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
