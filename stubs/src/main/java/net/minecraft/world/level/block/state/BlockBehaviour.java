// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockBehaviour (only what dorf4mod calls).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The constructor and every Properties setter discard their arguments, so hardness, resistance,
 * tool need and occlusion are never recorded, as Minecraft would record them.
 */
public abstract class BlockBehaviour {

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
    }

    /** use: Rechtsklick auf den Block */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {

        /** of */
        public static BlockBehaviour.Properties m_284310_() {
            return new BlockBehaviour.Properties();
        }

        /** strength */
        public BlockBehaviour.Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        /** requiresCorrectToolForDrops */
        public BlockBehaviour.Properties m_60999_() {
            return this;
        }

        /** noOcclusion */
        public BlockBehaviour.Properties m_60955_() {
            return this;
        }
    }
}
