/*
 * Ships the contract list to the client as one JSON string, which handle parses with a shared Gson
 * instance into a List of Contract and passes to ClientPacketHandler.handleSyncContracts.
 */
package com.example.examplemod.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncContractsPacket(String contractsJson) {
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public static void encode(SyncContractsPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.contractsJson());
    }

    public static SyncContractsPacket decode(FriendlyByteBuf buf) {
        return new SyncContractsPacket(buf.m_130136_(32767));
    }

    public static void handle(SyncContractsPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            try {
                // The anonymous TypeToken keeps the generic element type so Gson builds Contract
                // objects for the list. Parsing runs inside the enqueued task before the
                // client-only check, and if it throws, the catch below swallows it and the client
                // handler is not called.
                java.util.List<com.example.examplemod.server.Contract> contracts = GSON.fromJson(packet.contractsJson(), new com.google.gson.reflect.TypeToken<java.util.List<com.example.examplemod.server.Contract>>(){}.getType());
                net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> {
                    com.example.examplemod.client.ClientPacketHandler.handleSyncContracts(contracts);
                });
            } catch (Exception e) {}
        });
        context.get().setPacketHandled(true);
    }
}
