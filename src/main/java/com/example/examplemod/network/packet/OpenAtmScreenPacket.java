/*
 * Server-to-client packet carrying account data (iban, owner, balance, company flag) that on the
 * client is passed to ClientPacketHandler.handleOpenAtm.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenAtmScreenPacket(String iban, String owner, double balance, boolean isCompany) {

    public static void encode(OpenAtmScreenPacket packet, FriendlyByteBuf buf) {
        // Write order iban, owner, balance, isCompany must match the read order in decode;
        // changing one side alone shifts every later field.
        buf.m_130070_(packet.iban());
        buf.m_130070_(packet.owner());
        buf.writeDouble(packet.balance());
        buf.writeBoolean(packet.isCompany());
    }

    public static OpenAtmScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenAtmScreenPacket(buf.m_130277_(), buf.m_130277_(), buf.readDouble(), buf.readBoolean());
    }

    public static void handle(OpenAtmScreenPacket packet, Supplier<NetworkEvent.Context> context) {
        // The handler call is queued for the main thread and made only on the client distribution
        // through DistExecutor.
        context.get()
                .enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.handleOpenAtm(packet.iban(),
                        packet.owner(), packet.balance(), packet.isCompany())));
        context.get()
                .setPacketHandled(true);
    }
}
