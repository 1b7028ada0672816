/*
 * Handles card requests that either set a card's first PIN, or check a PIN and pay out cash from
 * the player's EconomyService balance. The packet carries an Action, a PIN string and a double
 * amount, which are encoded and decoded in that order. The handler finds the first credit card in
 * the player's slots and then dispatches on the action. Withdrawals reuse AtmActionPacket.giveItem
 * and getValue to split the amount into notes.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.server.EconomyService;
import com.example.examplemod.server.PhoneService;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class AtmCardPacket {
    public enum Action {
        SET_PIN, WITHDRAW
    }

    private final Action action;
    private final String pin;
    private final double amount;

    public AtmCardPacket(Action action, String pin, double amount) {
        this.action = action;
        this.pin = pin;
        this.amount = amount;
    }

    public static void encode(AtmCardPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        buf.m_130070_(msg.pin);
        buf.writeDouble(msg.amount);
    }

    public static AtmCardPacket decode(FriendlyByteBuf buf) {
        return new AtmCardPacket(buf.m_130066_(Action.class), buf.m_130277_(), buf.readDouble());
    }

    public static void handle(AtmCardPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the server thread through enqueueWork; each failure sends a chat message and
        // stops the request.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;
            ItemStack card = findCreditCard(player);
            // Either test stops the request when no card stack was found.
            if (card == null || card.m_41619_()) {
                player.m_213846_(Component.m_237113_("§cKeine Kreditkarte gefunden!"));
                return;
            }
            switch (msg.action) {
                case SET_PIN:
                    // A card that already has a PIN is refused, so the first PIN set on it stays
                    // in place.
                    if (CreditCardItem.isPinSet(card)) {
                        player.m_213846_(Component.m_237113_("§cPIN bereits gesetzt!"));
                        return;
                    }
                    // Rejects PINs shorter than four characters.
                    if (msg.pin.length() < 4) {
                        player.m_213846_(Component.m_237113_("§cPIN muss mindestens 4 Ziffern haben!"));
                        return;
                    }
                    CreditCardItem.setPin(card, msg.pin);
                    player.m_213846_(Component.m_237113_("§aPIN erfolgreich gesetzt! Jetzt kannst du am ATM Geld abheben."));
                    break;
                case WITHDRAW:
                    // The checks run in this order: PIN set, PIN correct, enough balance, positive
                    // amount. A failed balance check reports the current balance.
                    if (!CreditCardItem.isPinSet(card)) {
                        player.m_213846_(Component.m_237113_("§cPIN noch nicht gesetzt!"));
                        return;
                    }
                    if (!CreditCardItem.checkPin(card, msg.pin)) {
                        player.m_213846_(Component.m_237113_("§cFalscher PIN!"));
                        return;
                    }
                    double balance = EconomyService.getBalance(player);
                    if (balance < msg.amount) {
                        player.m_213846_(
                                Component.m_237113_("§cNicht genug Guthaben! Kontostand: " + EconomyService.formatBalance(balance)));
                        return;
                    }
                    if (msg.amount <= 0) {
                        player.m_213846_(Component.m_237113_("§cUngültiger Betrag!"));
                        return;
                    }
                    // The full amount is debited first. Then its integer part is split into notes,
                    // largest first: 275 gives one 200, one 50, one 20 and one 5.
                    EconomyService.addBalance(player, -msg.amount);
                    PhoneService.syncBankBalance(player);
                    int rest = (int) msg.amount;
                    for (Item note : List.of(ExampleMod.EURO_500.get(), ExampleMod.EURO_200.get(), ExampleMod.EURO_100.get(), ExampleMod.EURO_50.get(),
                            ExampleMod.EURO_20.get(), ExampleMod.EURO_10.get(), ExampleMod.EURO_5.get(), ExampleMod.EURO_COIN.get())) {
                        rest = AtmActionPacket.giveItem(player, note, rest, AtmActionPacket.getValue(note));
                    }
                    player.m_213846_(Component
                            .m_237113_("§aDu hast §e" + EconomyService.formatBalance(msg.amount) + " §aabgehoben."));
                    break;
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Scans slots from index 0 and returns the first stack whose item is a CreditCardItem, or
     * ItemStack.f_41583_ when none matches.
     */
    private static ItemStack findCreditCard(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (s.m_41720_() instanceof CreditCardItem)
                return s;
        }
        return ItemStack.f_41583_;
    }
}
