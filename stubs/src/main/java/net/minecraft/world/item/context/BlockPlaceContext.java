// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.BlockPlaceContext (only what dorf4mod calls).
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;

public class BlockPlaceContext {

    /** getHorizontalDirection: der Host-Spieler blickt nach Norden */
    public Direction m_8125_() {
        return Direction.NORTH;
    }
}
