// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager: sounds are printed, not played.
package net.minecraft.client.sounds;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {

    private String listener() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "client";
    }

    /** play */
    public void m_120367_(SoundInstance sound) {
        // Prints the sound's location for the listener instead of playing audio as Minecraft does.
        Host.print(listener(), "sound", sound.m_7904_().toString());
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        Host.print(listener(), "sound", "stop " + sound.m_7904_());
    }

    /** updateSourceVolume */
    public void m_120358_(SoundSource source, float volume) {
    }
}
