// Stand-in for Minecraft 1.20.1 net.minecraft.tags.DamageTypeTags (only what dorf4mod calls).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;

public interface DamageTypeTags {
    /** BYPASSES_INVULNERABILITY */
    TagKey<DamageSource> f_268738_ = new TagKey<>(new ResourceLocation("bypasses_invulnerability"));
}
