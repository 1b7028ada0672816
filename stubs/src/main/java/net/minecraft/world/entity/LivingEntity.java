// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity (only what dorf4mod calls).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0f;
    private boolean dead;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(health, m_21233_()));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return 20.0f;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return dead || health <= 0.0f;
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any effect of the same kind with no event; Minecraft asks Forge first and
        // merges with the effect already present.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public abstract ItemStack m_21120_(InteractionHand hand);

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    /** hurt: LivingDamageEvent (abbrechbar), dann Gesundheit abziehen, bei 0 sterben */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        // Minecraft also posts the attack and hurt events and subtracts armor and cooldowns before
        // this event.
        if (MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source, amount))) {
            return false;
        }
        m_21153_(health - amount);
        if (health <= 0.0f) {
            m_6667_(source);
        }
        return true;
    }

    /** die: LivingDeathEvent, dann tot */
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // Only marks the entity dead; Minecraft also drops its loot.
        dead = true;
    }

    @Override
    public void m_6074_() {
        m_6469_(new DamageSource("genericKill", Set.of(DamageTypeTags.f_268738_)), Float.MAX_VALUE);
    }
}
