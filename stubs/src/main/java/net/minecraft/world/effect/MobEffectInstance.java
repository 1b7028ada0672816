// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffectInstance (only what dorf4mod calls).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    /**
     * Ambient and visible are dropped; the library stores both.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    @Override
    public String toString() {
        return effect + " " + amplifier + " (" + duration + " Ticks)";
    }
}
