/*
 * Tells the client to open the cashier payment view for the block at a position, naming the
 * company linked to it. decode reads the position and then the name, the same order encode writes
 * them. handle passes the call to ClientPacketHandler on the main thread and marks the packet
 * handled at once, before that work has run.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class OpenCashierPaymentPacket {
    private final BlockPos pos;
    private final String companyName;

    public OpenCashierPaymentPacket(BlockPos pos, String companyName) {
        this.pos = pos;
        this.companyName = companyName;
    }

    public static void encode(OpenCashierPaymentPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.companyName);
    }

    public static OpenCashierPaymentPacket decode(FriendlyByteBuf buf) {
        return new OpenCashierPaymentPacket(buf.m_130135_(), buf.m_130277_());
    }

    public static void handle(OpenCashierPaymentPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientPacketHandler.handleOpenCashierPayment(msg.pos, msg.companyName));
        ctx.get().setPacketHandled(true);
    }
}
