// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffect (only what dorf4mod calls).
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

public class MobEffect {
    private static final Map<String, MobEffect> BY_NAME = new HashMap<>();

    private final String name;

    public MobEffect(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** Der Effekt zu seinem Namen (beim Laden gespeicherter Spieler). */
    public static MobEffect byName(String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
