/*
 * Has no payload. The handler passes the sending player to BankTerminalManager.handleRequest on
 * the main thread, and sets the handled flag at once without waiting for that queued call.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.BankTerminalManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Fordert die Daten des Bank-Terminals an. */
public record RequestBankTerminalPacket() {

    public static void encode(RequestBankTerminalPacket packet, FriendlyByteBuf buf) {}

    public static RequestBankTerminalPacket decode(FriendlyByteBuf buf) { return new RequestBankTerminalPacket(); }

    public static void handle(RequestBankTerminalPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // When the sender is null, the request is ignored.
            if (player != null) {
                BankTerminalManager.handleRequest(player);
            }
        });
        context.get().setPacketHandled(true);
    }
}
