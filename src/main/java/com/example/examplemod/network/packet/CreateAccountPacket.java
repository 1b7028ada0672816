/*
 * Handles a request from bank staff to open a personal bank account for another player. The
 * payload is one string carried through encode and decode. handle defers all work to the server
 * thread, where it checks the sender's job or permission and splits the payload into first name,
 * last name and player name. It then resolves that player's UUID from the online players or,
 * failing that, from the profile cache. A new IBAN is created, linked to that UUID and funded, a
 * personal credit card for it is handed to the sender, and the sender and, if online, the target
 * are told.
 */
package com.example.examplemod.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record CreateAccountPacket(String playerName) { 
    // playerName is a combined string "Vorname:Nachname:McName"
    
    public static void encode(CreateAccountPacket packet, FriendlyByteBuf buffer) {
        // Writes the single string field; decode must read it back in the same way for the record
        // to round-trip.
        buffer.m_130070_(packet.playerName());
    }
    
    public static CreateAccountPacket decode(FriendlyByteBuf buffer) {
        return new CreateAccountPacket(buffer.m_130277_());
    }
    
    /**
     * enqueueWork moves the game-state changes onto the server's main thread, while the packet is
     * marked handled straight away, before that work runs.
     */
    public static void handle(CreateAccountPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            if (sender == null) return;
            // Either the BANK job or passing the level-2 permission check lets the request
            // through; failing both ends it with a message.
            if (com.example.examplemod.server.JobManager.getJob(sender.m_20148_()) != com.example.examplemod.server.PlayerJob.BANK && !sender.m_20310_(2)) {
                sender.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cDu bist kein Bankmitarbeiter und kein OP!"));
                return;
            }
            
            String payload = packet.playerName();
            // The limit of 3 keeps any further colons in the last part: "Max:Muster:a:b" yields
            // mcName "a:b", while "Max:Muster" yields two parts and is rejected below.
            String[] parts = payload.split(":", 3); // Vorname:Nachname:McName
            if (parts.length != 3) {
                sender.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cUngültiges Format! Bitte Vorname, Nachname und MC Name angeben."));
                return;
            }

            String firstName = parts[0];
            String lastName = parts[1];
            String mcName = parts[2];
            
            // Find the player in the server
            net.minecraft.server.level.ServerPlayer targetPlayer = sender.m_20194_().m_6846_().m_11255_(mcName);
            
            java.util.UUID targetUuid = null;
            String targetName = mcName;
            
            if (targetPlayer != null) {
                targetUuid = targetPlayer.m_20148_();
                // Names taken from the online player or from the profile replace the typed one, so
                // the success message shows the stored spelling.
                targetName = targetPlayer.m_7755_().getString();
            } else {
                // Try to resolve from the profile cache if not online
                java.util.Optional<com.mojang.authlib.GameProfile> profile = sender.m_20194_().m_129927_().m_10996_(mcName);
                if (profile.isPresent()) {
                    targetUuid = profile.get().getId();
                    targetName = profile.get().getName();
                }
            }
            
            // Neither the online lookup nor the cache found the name, so no IBAN is created and
            // nothing is changed.
            if (targetUuid == null) {
                sender.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cSpieler '" + mcName + "' nicht gefunden. (Ist der Spieler online?)"));
                return;
            }

            // Generate IBAN
            String iban = com.example.examplemod.server.IbanManager.createIban();
            // The IBAN is linked to the target's UUID, not the sender's, and then gets the 800.0
            // start balance that the target's notice also announces.
            com.example.examplemod.server.IbanManager.linkIbanToPlayer(iban, targetUuid);
            com.example.examplemod.server.IbanManager.setBalance(iban, 800.0);
            
            // Give credit card to the CREATOR (who is the person in the bank)
            ItemStack card = new ItemStack(com.example.examplemod.ExampleMod.CREDIT_CARD.get());
            // The holder name on the card is "first last" from the payload, not the game name, and
            // the card type is "personal".
            com.example.examplemod.CreditCardItem.setup(card, iban, firstName + " " + lastName, "personal");
            
            // Only when the first call returns false is the card handed to the drop call, so it
            // still reaches the sender when it cannot be added directly.
            if (!sender.m_150109_().m_36054_(card)) {
                sender.m_36176_(card, false);
            }
            
            // Messages
            sender.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aKonto für " + firstName + " " + lastName + " (" + targetName + ") registriert!"));
            sender.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eKreditkarte mit IBAN " + iban + " wurde dir übergeben."));
            
            // Notify target if online
            if (targetPlayer != null) {
                targetPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aDein Bankkonto bei der Moorbach Bank wurde eröffnet!"));
                targetPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eEin Mitarbeiter wird dir in Kürze deine Kreditkarte überreichen. Du hast 800 EUR Startguthaben erhalten!"));
                targetPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_("§bDeine IBAN: " + iban));
            }
        });
        context.get().setPacketHandled(true);
    }
}
