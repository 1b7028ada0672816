// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font (only what dorf4mod calls).
package net.minecraft.client.gui;

public class Font {
    public final int f_92718_ = 9;

    public Font() {}

    /** Width in pixels: 6 per character, § formatting codes not counted. */
    public int m_92895_(String text) {
        return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6;
    }
}
