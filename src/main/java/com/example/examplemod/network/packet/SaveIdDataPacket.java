/*
 * Copies ID document fields sent by the client onto a matching item in the sender's hand, on the
 * server thread. The packet carries a CompoundTag and an int: the int picks the document class and
 * the set of allowed keys. The handler finds the first hand holding an instance of that class,
 * then copies only the allowed keys from the packet's tag onto the stack. When neither hand
 * matches, nothing is written and the player gets no message.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.FuehrerscheinItem;
import com.example.examplemod.PersonalausweisItem;
import com.example.examplemod.WaffenscheinItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record SaveIdDataPacket(CompoundTag data, int itemType) {

    public static void encode(SaveIdDataPacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.data());
        buf.writeInt(packet.itemType());
    }

    public static SaveIdDataPacket decode(FriendlyByteBuf buf) {
        return new SaveIdDataPacket(buf.m_130260_(), buf.readInt());
    }

    public static void handle(SaveIdDataPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null) return;

            // Welches Item bearbeiten wir? 0 = Personalausweis, 1 = Führerschein, 2 = Waffenschein
            Class<?> targetClass = PersonalausweisItem.class;
            // Any value other than 1 or 2, including negatives, falls back to PersonalausweisItem.
            if (packet.itemType() == 1) targetClass = FuehrerscheinItem.class;
            if (packet.itemType() == 2) targetClass = WaffenscheinItem.class;

            ItemStack foundStack = null;
            // The main hand is checked first, so if both hands hold a matching item only the main
            // hand stack is updated.
            if (targetClass.isInstance(player.m_21120_(InteractionHand.MAIN_HAND).m_41720_())) {
                foundStack = player.m_21120_(InteractionHand.MAIN_HAND);
            } else if (targetClass.isInstance(player.m_21120_(InteractionHand.OFF_HAND).m_41720_())) {
                foundStack = player.m_21120_(InteractionHand.OFF_HAND);
            }

            // Nur die Felder, die der Bildschirm des Dokuments schreibt
            List<String> keys = packet.itemType() == 2
                    ? List.of("WaffenscheinName", "WaffenscheinTyp", "WaffenscheinMC", "WaffenscheinValid")
                    : List.of("AusweisVorname", "AusweisName", "AusweisGeburt", "AusweisOwnerName", "Fahrzeugklasse");

            // NBT ergänzen, indem wir die Daten vom Client drüberbügeln
            if (foundStack != null) {
                // Types 0 and 1 share one key list that includes "Fahrzeugklasse", so an ID card
                // can also receive that key.
                CompoundTag tag = foundStack.m_41784_();
                // Keys sent by the client that are not in the list are dropped. Keys on the stack
                // that the packet does not mention keep their old values.
                for (String key : packet.data().m_128431_()) {
                    // A key already on the stack is overwritten by the client's value under the
                    // same name.
                    if (keys.contains(key)) tag.m_128365_(key, packet.data().m_128423_(key));
                }
                foundStack.m_41751_(tag);
            }
        });
        context.get().setPacketHandled(true);
    }
}
