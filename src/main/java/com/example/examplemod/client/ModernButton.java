/*
 * Draws a flat button with caller-chosen background, hover and text colors, shaped as two
 * overlapping filled rectangles. The six-argument constructor supplies a blue background, a darker
 * blue hover and white text.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ModernButton extends Button {

    private final int bgColor;
    private final int hoverColor;
    private final int textColor;

    public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress,
                        int bgColor, int hoverColor, int textColor) {
        super(x, y, width, height, message, onPress, Button.f_252438_);
        this.bgColor = bgColor;
        this.hoverColor = hoverColor;
        this.textColor = textColor;
    }

    public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        this(x, y, width, height, message, onPress, 0xFF3B82F6, 0xFF2563EB, 0xFFFFFFFF);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int color = f_93622_ ? hoverColor : bgColor;

        // Checked after the hover choice, so when f_93623_ is false the gray wins even while
        // f_93622_ is true.
        if (!this.f_93623_) {
            color = 0xFF475569; // Disabled
        }

        // Two overlapping rects, each slightly smaller on one axis, to approximate rounded corners
        graphics.m_280509_(m_252754_() + 1, m_252907_(), m_252754_() + f_93618_ - 1, m_252907_() + f_93619_, color);
        // With the rectangle above, only the four single corner pixels stay unpainted.
        graphics.m_280509_(m_252754_(), m_252907_() + 1, m_252754_() + f_93618_, m_252907_() + f_93619_ - 1, color);

        int textColorFinal = this.f_93623_ ? textColor : 0xFFA0A0A0;

        // x is the button's middle, and y adds (height - 8) / 2, so a 28-high button puts the text
        // 10 below its top.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, textColorFinal);
    }
}
