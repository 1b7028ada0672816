// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagKey (only what dorf4mod calls).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
