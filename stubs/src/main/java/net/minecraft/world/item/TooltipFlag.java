// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.TooltipFlag (only what dorf4mod calls).
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = new TooltipFlag() {
    };
}
