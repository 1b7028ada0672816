// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSource (only what dorf4mod calls).
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String type;
    private final Set<TagKey<DamageSource>> tags;

    public DamageSource(String type, Set<TagKey<DamageSource>> tags) {
        this.type = type;
        this.tags = tags;
    }

    public boolean m_269533_(TagKey<DamageSource> tag) {
        return tags.contains(tag);
    }

    /** getLocalizedDeathMessage */
    public Component m_6157_(LivingEntity entity) {
        // Always the plain key, without the library's attacker variants.
        return Component.m_237110_("death.attack." + type, entity.m_5446_());
    }
}
