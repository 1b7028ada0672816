/*
 * Tells the client a call's state as one of four values and hands that state to
 * ClientPacketHandler. The nested lambda under DistExecutor runs only on the client distribution.
 * A dedicated server therefore never reaches the client handler class.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CallStatePacket(CallStatePacket.State state) {

    public enum State {
        ACCEPTED, REJECTED, ENDED, TIMEOUT
    }

    public static void encode(CallStatePacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.state());
    }

    public static CallStatePacket decode(FriendlyByteBuf buf) {
        return new CallStatePacket(buf.m_130066_(State.class));
    }

    public static void handle(CallStatePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPacketHandler.handleCallState(packet.state());
            });
        });
        // The packet is marked handled on either side, even where the queued work does nothing.
        context.get().setPacketHandled(true);
    }
}
