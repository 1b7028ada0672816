/*
 * Carries a contact number and name from the sending player and, on the main thread, saves them to
 * the phone item that player holds. It prefers the main hand and falls back to the off hand.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.PhoneData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record AddContactPacket(String number, String name) {

    public AddContactPacket(FriendlyByteBuf buf) {
        // Reads number first and then name, the same order toBytes writes them. Strings longer
        // than 32 characters make the read fail.
        this(buf.m_130136_(32), buf.m_130136_(32));
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130072_(number, 32);
        buf.m_130072_(name, 32);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The hand lookup and the change run later on the main thread through enqueueWork, not on
        // the network thread.
        ctx.get()
                .enqueueWork(() -> {
                    ServerPlayer sender = ctx.get()
                            .getSender();
                    if (sender != null) {
                        // Prefer the phone in the main hand, fall back to the off hand
                        ItemStack phone = sender.m_21205_();
                        if (phone.m_41720_() != ExampleMod.PHONE_ITEM.get()) {
                            phone = sender.m_21206_();
                        }
                        // If neither hand holds the phone, the packet is dropped without any
                        // reply.
                        if (phone.m_41720_() == ExampleMod.PHONE_ITEM.get()) {
                            PhoneData.addContact(phone, number, name);
                        }
                    }
                });
        ctx.get()
                .setPacketHandled(true);
    }
}
