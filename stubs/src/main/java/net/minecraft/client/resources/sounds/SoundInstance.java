// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.sounds.SoundInstance (only what dorf4mod calls).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();
}
