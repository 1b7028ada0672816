/*
 * Lets the user step through a list of company names with two arrow buttons and sends the chosen
 * name, with a block position, to the server in a SetupCashierPacket. The current choice lives in
 * selectedCompanyIndex: the arrow callbacks change it with wrap-around, the submit callback reads
 * it, and m_88315_ reads it to draw the name. Both m_7856_ and m_88315_ place their content
 * relative to the same centred 200 by 100 area.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SetupCashierPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class CashierSetupScreen extends Screen {
    private final BlockPos pos;
    /**
     * Kept as the list passed in; when it is empty the arrows do nothing, submit sends nothing,
     * and a placeholder text is drawn instead.
     */
    private final List<String> companies;
    /**
     * Starts at the first company; while the list is non-empty both arrow callbacks keep it in
     * 0..size-1 by wrapping.
     */
    private int selectedCompanyIndex = 0;

    public CashierSetupScreen(BlockPos pos, List<String> companies) {
        super(Component.m_237113_("Kassensystem Einrichten"));
        this.pos = pos;
        this.companies = companies;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres a 200-wide, 100-high block: with f_96543_ 400 and f_96544_ 300, startX is 100
        // and startY is 100; m_88315_ repeats this sum so the text lines up with the buttons.
        int startX = (this.f_96543_ - 200) / 2;
        int startY = (this.f_96544_ - 100) / 2;

        // Previous Company Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), btn -> {
            if (companies.isEmpty()) return;
            selectedCompanyIndex--;
            // Stepping back from index 0 wraps to the last entry, e.g. to 2 for a three-entry
            // list.
            if (selectedCompanyIndex < 0) selectedCompanyIndex = companies.size() - 1;
        }).m_252987_(startX, startY + 30, 20, 20).m_253136_());

        // Next Company Button
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), btn -> {
            if (companies.isEmpty()) return;
            selectedCompanyIndex++;
            if (selectedCompanyIndex >= companies.size()) selectedCompanyIndex = 0;
        }).m_252987_(startX + 180, startY + 30, 20, 20).m_253136_());

        // Submit Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Speichern"), btn -> {
            if (!companies.isEmpty()) {
                String selected = companies.get(selectedCompanyIndex);
                NetworkHandler.sendToServer(new SetupCashierPacket(pos, selected));
            }
            // Called whether or not a packet was sent, so with no companies the button only runs
            // m_7379_.
            this.m_7379_();
        }).m_252987_(startX, startY + 60, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        this.m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        int startX = (this.f_96543_ - 200) / 2;
        int startY = (this.f_96544_ - 100) / 2;

        pGuiGraphics.m_280137_(this.f_96547_, "Wähle eine Firma für das Kassensystem", this.f_96543_ / 2, startY + 10, 0xFFFFFF);
        
        // The empty check guards companies.get, which would throw on an empty list.
        String companyText = companies.isEmpty() ? "Keine Firmen verfügbar" : companies.get(selectedCompanyIndex);
        pGuiGraphics.m_280137_(this.f_96547_, companyText, this.f_96543_ / 2, startY + 36, 0x00FF00);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
