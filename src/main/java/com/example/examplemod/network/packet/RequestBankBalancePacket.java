/*
 * Has no payload. Its handler queues PhoneService.syncBankBalance for the sending player on the
 * main thread and marks the packet handled straight away.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Fordert Kontostand und IBAN für die Bank-App an. */
public record RequestBankBalancePacket() {

    public static void encode(RequestBankBalancePacket packet, FriendlyByteBuf buf) {}

    public static RequestBankBalancePacket decode(FriendlyByteBuf buf) { return new RequestBankBalancePacket(); }

    public static void handle(RequestBankBalancePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // A missing sender skips the sync, so no balance is sent back.
            if (player != null) {
                PhoneService.syncBankBalance(player);
            }
        });
        context.get().setPacketHandled(true);
    }
}
