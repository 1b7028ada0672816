/*
 * Implements an identity card whose data lives in the stack's NBT tags. On the server, a card
 * without a non-blank AusweisName counts as fresh. If CharacterManager has a character for the
 * player, its first name, surname and age are written onto the stack together with the player's
 * name and UUID, and the card is marked AusweisLocked. If there is no character, the client is
 * told to open character creation instead. A card that already has a name opens the ID screen,
 * with the job looked up from the stored owner UUID. The tooltip reads the same tags back.
 */
package com.example.examplemod;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.OpenAusweisScreenPacket;
import com.example.examplemod.network.packet.OpenCharacterCreationPacket;
import com.example.examplemod.server.CharacterManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PersonalausweisItem extends Item {
    public PersonalausweisItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!world.m_5776_()) {
            // m_41782_ is tested first, so m_41783_ is only read when a tag exists; a present but
            // blank name counts as no name, so such a card is filled again.
            boolean hasName = stack.m_41782_() && stack.m_41783_().m_128441_("AusweisName") && !stack.m_41783_().m_128461_("AusweisName").isBlank();
            if (!hasName) {
                // Normaler Fall: frischer Ausweis – Charakter-Daten zuweisen
                if (player instanceof ServerPlayer sp) {
                    // getCharacter is only called after hasCharacter confirms the UUID.
                    if (com.example.examplemod.server.CharacterManager.hasCharacter(sp.m_20148_())) {
                        CharacterManager.Character character = CharacterManager.getCharacter(sp.m_20148_());
                        String vorname = character.vorname;
                        String name    = character.nachname;
                        int    alter   = character.alter;
                        // AusweisName and AusweisVorname feed the tooltip's Inhaber line,
                        // AusweisOwnerName its MC-Name line, and AusweisOwnerUUID the job lookup
                        // in the else branch below.
                        stack.m_41784_().m_128359_("AusweisVorname",   vorname);
                        stack.m_41784_().m_128359_("AusweisName",      name);
                        stack.m_41784_().m_128359_("AusweisOwnerName", sp.m_36316_().getName());
                        stack.m_41784_().m_128359_("AusweisOwnerUUID", sp.m_20148_().toString());
                        stack.m_41784_().m_128405_("AusweisAlter",        alter);
                        // Ausweis als gesperrt markieren
                        stack.m_41784_().m_128379_("AusweisLocked", true);
                        sp.m_213846_(Component.m_237113_("§aPersonalausweis auf deinen Charakter ausgestellt."));
                    } else {
                        // Noch kein Charakter -> Erstellungsbildschirm
                        NetworkHandler.sendToPlayer(sp, new OpenCharacterCreationPacket());
                    }
                }
            } else {
                // Ausweis-Bildschirm mit Beruf des Inhabers öffnen
                if (player instanceof ServerPlayer sp) {
                    // Beruf über die Owner-UUID ermitteln
                    String ownerUUIDStr = stack.m_41783_().m_128461_("AusweisOwnerUUID");
                    // Stays BÜRGER when the UUID tag is empty, fails to parse, or JobManager
                    // returns null; otherwise the job id is upper-cased, e.g. polizei becomes
                    // POLIZEI.
                    String beruf = "BÜRGER";
                    if (!ownerUUIDStr.isEmpty()) {
                        // Any exception, including the IllegalArgumentException UUID.fromString
                        // throws for a malformed string, is swallowed and leaves the default.
                        try {
                            java.util.UUID ownerUUID = java.util.UUID.fromString(ownerUUIDStr);
                            com.example.examplemod.server.PlayerJob job =
                                com.example.examplemod.server.JobManager.getJob(ownerUUID);
                            if (job != null) beruf = job.getId().toUpperCase();
                        } catch (Exception ignored) {}
                    }
                    // The whole stack goes into the packet, so the screen gets the card's tags
                    // along with the owner's job, not the job of whoever holds the card.
                    NetworkHandler.sendToPlayer(sp,
                        new OpenAusweisScreenPacket(stack, beruf));
                }
            }
        }
        // Returned on every path, including a fresh card whose holder has no character yet.
        return InteractionResultHolder.m_19092_(stack, world.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<net.minecraft.network.chat.Component> tooltip,
                                net.minecraft.world.item.TooltipFlag flag) {
        // An untagged stack shows only the fixed footer line.
        if (stack.m_41782_()) {
            String name     = stack.m_41783_().m_128461_("AusweisName");
            String vorname  = stack.m_41783_().m_128461_("AusweisVorname");
            String mcName   = stack.m_41783_().m_128461_("AusweisOwnerName");
            // The Inhaber line appears if either name part is non-blank, with first name and
            // surname joined by one space.
            if (!name.isBlank() || !vorname.isBlank())
                tooltip.add(net.minecraft.network.chat.Component.m_237113_("§7Inhaber: §f" + vorname + " " + name));
            if (!mcName.isBlank())
                tooltip.add(net.minecraft.network.chat.Component.m_237113_("§7MC-Name: §b" + mcName));
        }
        // Added for every stack, tagged or not, and always last.
        tooltip.add(net.minecraft.network.chat.Component.m_237113_("§8Gemeinde Moorbach – Offizieller Personalausweis"));
    }
}
