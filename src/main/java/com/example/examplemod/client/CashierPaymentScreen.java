/*
 * Payment dialog for the block at pos. The widget-building override creates a text box and a
 * button. Pressing the button parses the typed amount and sends it, with pos, to the server in a
 * ProcessCashierPaymentPacket through NetworkHandler, then calls m_7379_. The render override
 * draws the recipient line and a grey hint while the box is empty.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.ProcessCashierPaymentPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class CashierPaymentScreen extends Screen {
    private final BlockPos pos;
    private final String companyName;
    private EditBox amountBox;

    public CashierPaymentScreen(BlockPos pos, String companyName) {
        super(Component.m_237113_("Bezahlen"));
        this.pos = pos;
        this.companyName = companyName;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres a 200-by-100 block: with f_96543_ at 400, startX is (400 - 200) / 2 = 100.
        int startX = (this.f_96543_ - 200) / 2;
        int startY = (this.f_96544_ - 100) / 2;

        this.amountBox = new EditBox(this.f_96547_, startX, startY + 30, 200, 20, Component.m_237113_("Betrag"));
        this.amountBox.m_94199_(10);
        this.m_142416_(this.amountBox);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Bezahlen"), btn -> {
            try {
                // Text that Double.parseDouble rejects, including an empty box, throws here, so no
                // packet is sent and the screen stays open.
                double amount = Double.parseDouble(this.amountBox.m_94155_());
                NetworkHandler.sendToServer(new ProcessCashierPaymentPacket(this.pos, amount));
                this.m_7379_();
            } catch (NumberFormatException ignored) {
            }
        }).m_252987_(startX, startY + 60, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        this.m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        int startX = (this.f_96543_ - 200) / 2;
        int startY = (this.f_96544_ - 100) / 2;
        pGuiGraphics.m_280137_(this.f_96547_, "Zahlung an: " + this.companyName, this.f_96543_ / 2, startY + 10, 0xFFFFFF);

        // amountBox is only assigned in m_7856_, so it can still be null if rendering runs before
        // that.
        if (this.amountBox != null && this.amountBox.m_94155_().isEmpty()) {
            pGuiGraphics.m_280056_(this.f_96547_, "Betrag eingeben", this.amountBox.m_252754_() + 4, this.amountBox.m_252907_() + 6, 0xFF6B7280, false);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
