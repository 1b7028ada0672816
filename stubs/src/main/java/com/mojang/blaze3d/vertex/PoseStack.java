// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.PoseStack (only what dorf4mod calls).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

/** Transforms are not rebuilt: every call is a no-op. */
public class PoseStack {
    public void m_85836_() {}
    public void m_85849_() {}
    public void m_85841_(float x, float y, float z) {}
    public void m_252880_(float x, float y, float z) {}
    public void m_85837_(double x, double y, double z) {}
    public void m_252781_(Axis.Rotation rotation) {}
}
