// Stand-in for Minecraft 1.20.1 com.mojang.math.Axis (only what dorf4mod calls).
package com.mojang.math;

public interface Axis {
    Axis f_252529_ = degrees -> new Rotation(); // X+
    Axis f_252403_ = degrees -> new Rotation(); // Z+

    Rotation m_252977_(float degrees);

    /** Stands in for the rotation (a quaternion in the game); only carried to PoseStack, never applied. */
    record Rotation() {}
}
