/*
 * An empty request from a client for its contracts, which the server answers with a
 * SyncContractsPacket holding them as JSON. The packet has no fields, so encode writes nothing and
 * decode just makes a new instance.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.Contract;
import com.example.examplemod.server.ContractManager;
import com.google.gson.Gson;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestContractsPacket() {
    private static final Gson GSON = new Gson();

    public static void encode(RequestContractsPacket packet, FriendlyByteBuf buf) {}

    public static RequestContractsPacket decode(FriendlyByteBuf buf) { return new RequestContractsPacket(); }

    public static void handle(RequestContractsPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                // Contracts are looked up by the profile name string, so the result depends on the
                // name the profile carries.
                String name = player.m_36316_().getName();
                List<Contract> contracts = ContractManager.getContractsForPlayer(name);
                // The shared Gson instance turns the list into a single JSON string; an empty list
                // is sent as "[]".
                NetworkHandler.sendToPlayer(player, new SyncContractsPacket(GSON.toJson(contracts)));
            }
        });
        context.get().setPacketHandled(true);
    }
}
