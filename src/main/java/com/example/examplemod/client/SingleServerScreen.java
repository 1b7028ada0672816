/*
 * Shows a dark panel of four translated lines under the title, with two buttons below it that each
 * switch back to the screen given to the constructor. Panel and buttons are centered on f_96543_
 * and f_96544_.
 */
package com.example.examplemod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SingleServerScreen extends Screen {

    /**
     * Passed to m_91152_ by either button, as given to the constructor.
     */
    private final Screen parent;

    public SingleServerScreen(Screen parent) {
        super(Component.m_237115_("gui.dorf4mod.multiplayer.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int buttonWidth = 220;
        int buttonLeft = this.f_96543_ / 2 - buttonWidth / 2;
        // The buttons start where the panel ends, since the panel runs from f_96544_ / 2 - 70 down
        // 80 to f_96544_ / 2 + 10; for f_96544_ = 240 the panel covers 50..130 and the buttons sit
        // at 130 and 156.
        int buttonTop = this.f_96544_ / 2 + 10;

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.dorf4mod.multiplayer.back_list"), button -> {
            this.f_96541_.m_91152_(parent);
        }).m_252987_(buttonLeft, buttonTop, buttonWidth, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.dorf4mod.multiplayer.back"), button -> {
            this.f_96541_.m_91152_(parent);
        }).m_252987_(buttonLeft, buttonTop + 26, buttonWidth, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn first so the panel and text cover it.
        this.m_280273_(graphics);

        int boxLeft = this.f_96543_ / 2 - 150;
        int boxRight = this.f_96543_ / 2 + 150;
        int boxTop = this.f_96544_ / 2 - 70;
        int boxBottom = boxTop + 80;

        graphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, 0xCC0F1726);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, boxTop + 8, 0xFFFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.dorf4mod.multiplayer.one_server"), this.f_96543_ / 2, boxTop + 24, 0xFFCCCCCC);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.dorf4mod.multiplayer.address"), this.f_96543_ / 2, boxTop + 40, 0xFFAAAAAA);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("gui.dorf4mod.multiplayer.hint"), this.f_96543_ / 2, boxTop + 54, 0xFF888888);

        // Called after the panel and text, so its output is layered above them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
