/*
 * Sends a block position and a list of company names to the client so it can open the cashier
 * setup view. handle passes both to ClientPacketHandler on the main thread.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class OpenCashierSetupPacket {
    private final BlockPos pos;
    private final List<String> companies;

    public OpenCashierSetupPacket(BlockPos pos, List<String> companies) {
        this.pos = pos;
        this.companies = companies;
    }

    public static void encode(OpenCashierSetupPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // On the wire the list is an int count followed by that many strings, and decode rebuilds
        // it in that order. An empty list sends just 0 and decodes to an empty list; two names
        // send 2 followed by both strings.
        buf.writeInt(msg.companies.size());
        for (String c : msg.companies) buf.m_130070_(c);
    }

    public static OpenCashierSetupPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int size = buf.readInt();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) list.add(buf.m_130277_());
        return new OpenCashierSetupPacket(pos, list);
    }

    public static void handle(OpenCashierSetupPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientPacketHandler.handleOpenCashierSetup(msg.pos, msg.companies));
        ctx.get().setPacketHandled(true);
    }
}
