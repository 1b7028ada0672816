/*
 * Sends a company's name, balance and member list to the client and hands them to
 * ClientPacketHandler. encode writes the name, the balance, a member count and then four fields
 * per member. decode reads them back in exactly that order into new CompanyManager.Member objects.
 * The name "ERROR" acts as a marker: handle then calls the error handler instead of passing the
 * data on.
 */
package com.example.examplemod.network.packet;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncCompanyPacket {
    private final String companyName;
    private final double balance;
    private final List<com.example.examplemod.server.CompanyManager.Member> members;

    public SyncCompanyPacket(String companyName, double balance, List<com.example.examplemod.server.CompanyManager.Member> members) {
        this.companyName = companyName;
        this.balance = balance;
        this.members = members;
    }

    public static void encode(SyncCompanyPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.companyName);
        buf.writeDouble(msg.balance);
        // The count is written as a plain int so decode knows how many member blocks follow; an
        // empty list writes 0 and decodes to an empty list.
        buf.writeInt(msg.members.size());
        for (com.example.examplemod.server.CompanyManager.Member m : msg.members) {
            // Null name, UUID and rank are replaced with "", "" and "MITARBEITER", so every
            // decoded member has non-null strings even when the server-side member had nulls.
            buf.m_130070_(m.playerName != null ? m.playerName : "");
            buf.m_130070_(m.playerUuid != null ? m.playerUuid : "");
            buf.m_130070_(m.rank != null ? m.rank : "MITARBEITER");
            buf.writeDouble(m.salary);
        }
    }

    public static SyncCompanyPacket decode(FriendlyByteBuf buf) {
        String name = buf.m_130277_();
        double balance = buf.readDouble();
        int count = buf.readInt();
        java.util.List<com.example.examplemod.server.CompanyManager.Member> members = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            com.example.examplemod.server.CompanyManager.Member m = new com.example.examplemod.server.CompanyManager.Member();
            m.playerName = buf.m_130277_();
            m.playerUuid = buf.m_130277_();
            m.rank = buf.m_130277_();
            m.salary = buf.readDouble();
            members.add(m);
        }
        return new SyncCompanyPacket(name, balance, members);
    }

    public static void handle(SyncCompanyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // A company named "ERROR" is treated as a failure signal, so its balance and members
            // are ignored and only handleSyncCompanyError runs.
            if ("ERROR".equals(msg.companyName)) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    com.example.examplemod.client.ClientPacketHandler.handleSyncCompanyError();
                });
            } else {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    com.example.examplemod.client.ClientPacketHandler.handleSyncCompany(msg.companyName, msg.balance, msg.members);
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
