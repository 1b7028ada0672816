// Stand-in for Minecraft 1.20.1 net.minecraft.ChatFormatting (only what dorf4mod calls).
package net.minecraft;

public enum ChatFormatting {
}
