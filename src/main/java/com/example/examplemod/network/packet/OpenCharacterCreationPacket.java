/*
 * Has no payload. On receipt it queues a call to ClientPacketHandler.handleOpenCharacterCreation,
 * which runs only on the physical client.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server an Client: die Charaktererstellung öffnen. */
public record OpenCharacterCreationPacket() {

    public static void encode(OpenCharacterCreationPacket packet, FriendlyByteBuf buf) {}

    public static OpenCharacterCreationPacket decode(FriendlyByteBuf buf) { return new OpenCharacterCreationPacket(); }

    public static void handle(OpenCharacterCreationPacket packet, Supplier<NetworkEvent.Context> context) {
        // Because the client class is named only inside the nested lambda, a dedicated server
        // never runs that call and need not load ClientPacketHandler.
        context.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    ClientPacketHandler.handleOpenCharacterCreation()
            )
        );
        context.get().setPacketHandled(true);
    }
}
