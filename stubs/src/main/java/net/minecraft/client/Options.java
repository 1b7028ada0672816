// Stand-in for Minecraft 1.20.1 net.minecraft.client.Options (only what dorf4mod calls).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundSource;

public class Options {
    /** Die Tastenbelegungen; RegisterKeyMappingsEvent trägt die der Mods ein. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    /** getSoundSourceVolume */
    public float m_92147_(SoundSource source) {
        return 1.0f;
    }
}
