// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.DirectionProperty (only what dorf4mod calls).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {

    public DirectionProperty(String name, List<Direction> values) {
        super(name, values);
    }
}
