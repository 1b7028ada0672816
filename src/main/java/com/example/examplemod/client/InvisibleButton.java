/*
 * Makes a Button with an empty text label and an empty widget-drawing override, so it adds only a
 * click area and the press callback it is given.
 */
package com.example.examplemod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class InvisibleButton extends Button {

    public InvisibleButton(int x, int y, int width, int height, OnPress onPress) {
        super(x, y, width, height, Component.m_237113_(""), onPress, Button.f_252438_);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Nichts zeichnen – der Screen zeichnet selbst, was man sieht
    }
}
