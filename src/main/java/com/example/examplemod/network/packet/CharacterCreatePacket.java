/*
 * Carries a first name, last name and age from the client to the server to create a player's
 * character. encode and decode move the three fields in a fixed order. handle queues the
 * server-side work: it checks the input, records the character in CharacterManager and
 * CharacterDatabase, replaces the inventory with a starter kit, syncs the bank balance through
 * PhoneService, sets a first-join flag and greets the player.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.server.CharacterDatabase;
import com.example.examplemod.server.CharacterManager;
import com.example.examplemod.server.PhoneService;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class CharacterCreatePacket {

    private final String vorname;
    private final String nachname;
    private final int alter;

    public CharacterCreatePacket(String vorname, String nachname, int alter) {
        this.vorname = vorname;
        this.nachname = nachname;
        this.alter = alter;
    }

    /**
     * Writes vorname, then nachname, then alter, and decode depends on exactly this sequence.
     */
    public static void encode(CharacterCreatePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.vorname);
        buf.m_130070_(msg.nachname);
        buf.writeInt(msg.alter);
    }

    public static CharacterCreatePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first string read becomes vorname and the
        // second becomes nachname, which matches encode.
        return new CharacterCreatePacket(buf.m_130277_(), buf.m_130277_(), buf.readInt());
    }

    public static void handle(CharacterCreatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender ends the queued work with nothing changed.
            if (player == null) return;

            // Schutz: Nur ausführen wenn noch kein Character existiert
            if (CharacterManager.hasCharacter(player.m_20148_())) return;

            // Validierung
            String vorname = msg.vorname.trim();
            // After trimming, a name of only spaces becomes empty and is rejected below, while "
            // Max " is stored as "Max".
            String nachname = msg.nachname.trim();
            int alter = msg.alter;

            // Any failed check returns before state changes, so an alter of 0 or a blank nachname
            // leaves no CharacterManager or CharacterDatabase entry and leaves the inventory
            // untouched.
            if (vorname.isEmpty() || nachname.isEmpty() || alter < 1) return;

            // RAM + Datenbank
            CharacterManager.setCharacter(player.m_20148_(), vorname, nachname, alter);
            // The database gets both names joined by a single space, for example "Max Muster",
            // while CharacterManager keeps the two parts separate.
            CharacterDatabase.createOrUpdate(player, vorname + " " + nachname, alter);

            // Inventar leeren und Starter-Items ausgeben
            player.m_150109_().m_6211_();

            // The ID item's tag stores both names, the account name, the UUID as a string, the age
            // and a locked flag under fixed keys.
            ItemStack ausweis = new ItemStack(ExampleMod.AUSWEIS.get());
            ausweis.m_41784_().m_128359_("AusweisVorname", vorname);
            ausweis.m_41784_().m_128359_("AusweisName", nachname);
            ausweis.m_41784_().m_128359_("AusweisOwnerName", player.m_36316_().getName());
            ausweis.m_41784_().m_128359_("AusweisOwnerUUID", player.m_20148_().toString());
            ausweis.m_41784_().m_128405_("AusweisAlter", alter);
            ausweis.m_41784_().m_128379_("AusweisLocked", true);
            // When m_36054_ returns false, the stack is passed to m_36176_ instead, and every
            // starter stack below uses the same fallback.
            if (!player.m_150109_().m_36054_(ausweis)) {
                player.m_36176_(ausweis, false);
            }
            ItemStack bread = new ItemStack(Items.f_42406_, 16);
            if (!player.m_150109_().m_36054_(bread)) {
                player.m_36176_(bread, false);
            }

            // Water bottles (if ToughAsNails is loaded)
            Item waterItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("toughasnails", "purified_water_bottle"));
            // A lookup result of null or Items.f_41852_ skips the water stack, so only the ID and
            // the bread are given.
            if (waterItem != null && waterItem != Items.f_41852_) {
                ItemStack water = new ItemStack(waterItem, 8);
                if (!player.m_150109_().m_36054_(water)) {
                    player.m_36176_(water, false);
                }
            }

            // Bankguthaben synchronisieren
            PhoneService.syncBankBalance(player);

            // Flag für den ersten Join setzen
            CompoundTag data = player.getPersistentData();
            // The flag sits in a nested compound, and putting that compound back under the same
            // key makes sure the change ends up in the player data.
            CompoundTag persisted = data.m_128469_("PlayerPersisted");
            persisted.m_128379_("dorf4mod_first_join", true);
            data.m_128365_("PlayerPersisted", persisted);

            player.m_213846_(Component.m_237113_("§aWillkommen, §f" + vorname + " " + nachname + "§a! Dein Personalausweis wurde ausgestellt."));
        });
        // This runs right away on the receiving thread, so the packet counts as handled before the
        // queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
