// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffects (only what dorf4mod calls).
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    /** JUMP */
    public static final MobEffect f_19603_ = new MobEffect("jump_boost");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("blindness");
}
