/*
 * Asks the server for a company's balance for the company ATM view. The server looks the company
 * up by name and answers the sending player with a SyncCompanyAtmBalancePacket. The name is the
 * only field, written and read as one string.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.CompanyManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestCompanyAtmBalancePacket {
    private final String companyName;

    public RequestCompanyAtmBalancePacket(String companyName) {
        this.companyName = companyName;
    }

    public static void encode(RequestCompanyAtmBalancePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.companyName);
    }

    public static RequestCompanyAtmBalancePacket decode(FriendlyByteBuf buf) {
        return new RequestCompanyAtmBalancePacket(buf.m_130277_());
    }

    public static void handle(RequestCompanyAtmBalancePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                CompanyManager.Company c = CompanyManager.getCompany(msg.companyName);
                // An unknown name is not treated as an error: it gets a balance of 0, so the
                // client cannot tell a missing company from one with no money.
                double balance = c != null ? c.balance : 0;
                NetworkHandler.sendToPlayer(player, new SyncCompanyAtmBalancePacket(balance));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
