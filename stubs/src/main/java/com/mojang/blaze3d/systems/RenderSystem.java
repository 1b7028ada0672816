// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.systems.RenderSystem (only what dorf4mod calls).
package com.mojang.blaze3d.systems;

/** The renderer is not rebuilt: every call is a no-op. */
public final class RenderSystem {
    private RenderSystem() {}
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void setShaderColor(float r, float g, float b, float a) {}
}
