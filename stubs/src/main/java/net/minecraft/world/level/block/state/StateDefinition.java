// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.StateDefinition (only what dorf4mod calls).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Only one state is built, with each property at its first value, and add accepts duplicates;
 * Minecraft builds every combination and rejects duplicate properties.
 */
public class StateDefinition<O, S> {
    private final S any;
    private final List<Property<?>> properties;

    private StateDefinition(S any, List<Property<?>> properties) {
        this.any = any;
        this.properties = properties;
    }

    /** any: der Zustand mit dem ersten Wert jeder Eigenschaft */
    public S m_61090_() {
        return any;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public StateDefinition.Builder<O, S> m_61104_(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> property : properties) {
                values.put(property, property.getPossibleValues().get(0));
            }
            return new StateDefinition<>(factory.apply(owner, values), properties);
        }
    }
}
