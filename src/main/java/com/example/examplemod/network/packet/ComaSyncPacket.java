/*
 * Carries the coma state and remaining time from the server to the client, where handle passes
 * both values to ClientPacketHandler.handleComaSync on the main thread.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ComaSyncPacket {
    private final boolean isComa;
    private final int timeRemaining;

    public ComaSyncPacket(boolean isComa, int timeRemaining) {
        this.isComa = isComa;
        this.timeRemaining = timeRemaining;
    }

    public static void encode(ComaSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.isComa);
        buf.writeInt(msg.timeRemaining);
    }

    public static ComaSyncPacket decode(FriendlyByteBuf buf) {
        return new ComaSyncPacket(buf.readBoolean(), buf.readInt());
    }

    public static void handle(ComaSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the nested supplier only on the client distribution, so a dedicated
        // server never loads ClientPacketHandler.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientPacketHandler.handleComaSync(msg.isComa, msg.timeRemaining)));
        ctx.get().setPacketHandled(true);
    }
}
