// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.Property (only what dorf4mod calls).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String m_61708_() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /** Der Wert zu seinem Namen (beim Laden gespeicherter Zustände). */
    public T byName(String value) {
        return values.stream().filter(v -> v.toString().equalsIgnoreCase(value)).findFirst().orElse(values.get(0));
    }
}
