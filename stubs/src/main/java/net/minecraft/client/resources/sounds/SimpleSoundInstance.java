// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.sounds.SimpleSoundInstance (only what dorf4mod calls).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    private SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    /** forUI */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        // Pitch and volume are ignored here, unlike Minecraft, which stores both in the instance.
        return new SimpleSoundInstance(sound.m_11660_());
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }
}
