/*
 * Carries a company ATM balance to the client. There, handle stores it in
 * ClientPhoneData.companyAtmBalance on the main thread. encode and decode move only that one
 * double.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPhoneData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncCompanyAtmBalancePacket {
    private final double balance;

    public SyncCompanyAtmBalancePacket(double balance) {
        this.balance = balance;
    }

    public static void encode(SyncCompanyAtmBalancePacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.balance);
    }

    public static SyncCompanyAtmBalancePacket decode(FriendlyByteBuf buf) {
        return new SyncCompanyAtmBalancePacket(buf.readDouble());
    }

    public static void handle(SyncCompanyAtmBalancePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the write to the main game thread. DistExecutor runs it only on the
        // client, so a dedicated server that receives this packet changes nothing.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPhoneData.companyAtmBalance = msg.balance;
        }));
        ctx.get().setPacketHandled(true);
    }
}
