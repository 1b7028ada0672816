/*
 * Read-only screen that draws a stylised bank card from the NBT tag of an item stack, with a close
 * button under the card. Only the static open method creates it, and that method hands the new
 * instance straight to the client.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class CreditCardInfoScreen extends Screen {

    private final ItemStack stack;

    /**
     * Private, so the only way in is open.
     */
    private CreditCardInfoScreen(ItemStack stack) {
        super(Component.m_237113_("Kreditkarte"));
        this.stack = stack;
    }

    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new CreditCardInfoScreen(stack));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_142416_(Button.m_253074_(Component.m_237113_("Schließen"), b -> m_7379_())
            .m_252987_(f_96543_ / 2 - 40, f_96544_ / 2 + 50, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_280273_(g);

        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        // Karten-Visualisierung
        g.m_280509_(cx - 90, cy - 55, cx + 90, cy + 40, 0xFF1A2A6C); // Hintergrund
        g.m_280509_(cx - 90, cy - 10, cx + 90, cy + 40, 0xFF2244AA); // Mitte
        g.m_280509_(cx + 40, cy - 55, cx + 90, cy - 20, 0x22FFFFFF); // Chip

        // The fallbacks apply only when the stack has no tag at all; a tag without one of the keys
        // is read as it is.
        String iban    = stack.m_41782_() ? stack.m_41783_().m_128461_("CardIban") : "DORF4-????-????";
        String owner   = stack.m_41782_() ? stack.m_41783_().m_128461_("CardOwner") : "—";
        String type    = stack.m_41782_() ? stack.m_41783_().m_128461_("CardType") : "";
        boolean pinSet = stack.m_41782_() && stack.m_41783_().m_128471_("PinSet");

        g.m_280137_(f_96547_, "§fDorf 4 Bank", cx, cy - 48, 0xFFFFFF);
        g.m_280488_(f_96547_, "VERFÜGBAR", cx - 80, cy - 35, 0xAABBFF);
        g.m_280137_(f_96547_, iban, cx, cy - 15, 0xFFFFFF);
        g.m_280488_(f_96547_, owner, cx - 80, cy + 5, 0xFFFFFF);
        // Any type other than exactly "company", including an empty one, is labelled as a personal
        // card.
        String typeStr = "company".equals(type) ? "FIRMENKARTE" : "PERSONALKARTE";
        g.m_280488_(f_96547_, typeStr, cx - 80, cy + 15, 0xAABBFF);

        // The warning shows when PinSet is false or when the stack has no tag.
        if (!pinSet) {
            g.m_280137_(f_96547_, "§cKein PIN gesetzt – Gehe zum ATM!", cx, cy + 58, 0xFF5555);
        }

        // The close button is drawn after the card, on top of it.
        super.m_88315_(g, mx, my, partialTick);
    }
}
