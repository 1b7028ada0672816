/*
 * Pushes a bank balance and an iban string from the server to the client, where
 * ClientPacketHandler.handleSyncBank receives them. The balance is written as a double and the
 * iban as a string, and decode reads them back in that order.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncBankPacket(double balance, String iban) {

    public static void encode(SyncBankPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.balance());
        buf.m_130070_(packet.iban());
    }

    public static SyncBankPacket decode(FriendlyByteBuf buf) {
        return new SyncBankPacket(buf.readDouble(), buf.m_130277_());
    }

    public static void handle(SyncBankPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // Das lädt die Client-Klasse NUR, wenn das Paket WIRKLICH auf dem Client ankommt.
            // Das verhindert den Absturz auf dem Server!
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientPacketHandler.handleSyncBank(packet.balance(), packet.iban())
            );
        });
        // The packet is marked handled right away, while the queued update runs later on the main
        // thread.
        context.get().setPacketHandled(true);
    }
}
