// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState (only what dorf4mod calls).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each setValue builds a new state and there is no equals, so two equal states are neither
 * identical nor equal, unlike Minecraft, which reuses one instance per value combination.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.m_61708_() + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @Override
    public String toString() {
        String props = values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + e.getValue().toString().toLowerCase())
                .collect(Collectors.joining(","));
        return ForgeRegistries.BLOCKS.getKey(block) + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
