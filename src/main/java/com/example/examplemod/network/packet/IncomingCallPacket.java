/*
 * Server-to-client notice of a call, carrying the caller's name and number; on receipt the fields
 * go to ClientPacketHandler.handleIncomingCall.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record IncomingCallPacket(String callerName, String callerNumber) {

    public static void encode(IncomingCallPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.callerName());
        buf.m_130070_(packet.callerNumber());
    }

    public static IncomingCallPacket decode(FriendlyByteBuf buf) {
        // Name is read before number, matching encode.
        return new IncomingCallPacket(buf.m_130136_(64), buf.m_130136_(32));
    }

    public static void handle(IncomingCallPacket packet, Supplier<NetworkEvent.Context> context) {
        // DistExecutor.unsafeRunWhenOn calls the nested supplier only on the client distribution,
        // so the client-side handler is not invoked on a dedicated server.
        context.get()
                .enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.handleIncomingCall(packet)));
        context.get()
                .setPacketHandled(true);
    }
}
