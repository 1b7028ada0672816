// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.BlockHitResult (only what dorf4mod calls).
package net.minecraft.world.phys;

public class BlockHitResult {
}
