// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Style (only what dorf4mod calls).
package net.minecraft.network.chat;

public class Style {
    public static final Style f_131099_ = new Style();

    private Style() {}
}
