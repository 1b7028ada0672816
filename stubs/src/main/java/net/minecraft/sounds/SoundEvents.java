// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundEvents (only what dorf4mod calls).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** der Klang einer gelungenen Zahlung an der Kasse */
    public static final SoundEvent f_11871_ = SoundEvent.m_262824_(new ResourceLocation("entity.experience_orb.pickup"));
    /** der Klang einer abgelehnten Zahlung an der Kasse */
    public static final SoundEvent f_12507_ = SoundEvent.m_262824_(new ResourceLocation("entity.villager.no"));
}
