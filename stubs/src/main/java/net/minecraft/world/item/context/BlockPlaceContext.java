// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.BlockPlaceContext (only what dorf4mod calls).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext {
    private final Player player;
    private final BlockPos pos;

    public BlockPlaceContext(Player player, BlockPos pos) {
        this.player = player;
        this.pos = pos;
    }

    public Player m_43723_() {
        return player;
    }

    public BlockPos m_8083_() {
        return pos;
    }

    /** getHorizontalDirection: der Host-Spieler blickt nach Norden */
    public Direction m_8125_() {
        return Direction.NORTH;
    }
}
