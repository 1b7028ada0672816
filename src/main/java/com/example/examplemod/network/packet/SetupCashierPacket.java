/*
 * Links a cashier block to a company. The client sends the block position and the chosen company
 * name. The server stores that name for the position in the sender's current dimension and
 * confirms in chat. ProcessCashierPaymentPacket later reads the same position and dimension key.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.CashierManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetupCashierPacket {
    private final BlockPos pos;
    private final String companyName;

    public SetupCashierPacket(BlockPos pos, String companyName) {
        this.pos = pos;
        this.companyName = companyName;
    }

    public static void encode(SetupCashierPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.companyName);
    }

    public static SetupCashierPacket decode(FriendlyByteBuf buf) {
        return new SetupCashierPacket(buf.m_130135_(), buf.m_130277_());
    }

    public static void handle(SetupCashierPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // The dimension id is built the same way as in ProcessCashierPaymentPacket, so the
                // key stored here matches the one used when a payment is made.
                String dim = player.m_9236_().m_46472_().m_135782_().toString();
                CashierManager.setCompany(msg.pos, dim, msg.companyName);
                player.m_213846_(Component.m_237113_("§aKassensystem erfolgreich mit der Firma §e" + msg.companyName + " §averknüpft."));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
