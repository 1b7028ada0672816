// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics (only what dorf4mod calls).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Drawing is a no-op; every drawn text is kept in drawnTexts for the host. */
public class GuiGraphics {
    public final List<String> drawnTexts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() {}

    public PoseStack m_280168_() { return pose; }

    /**
     * Returns the static Minecraft.WIDTH, not the window's current GUI-scaled width as Minecraft
     * does.
     */
    public int m_280182_() { return net.minecraft.client.Minecraft.WIDTH; } // guiWidth

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {}

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        String s = String.valueOf(text);
        drawnTexts.add(s);
        return x + (font == null ? 0 : font.m_92895_(s));
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        drawnTexts.add(String.valueOf(text));
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        drawnTexts.add(text == null ? "null" : text.getString());
    }
}
