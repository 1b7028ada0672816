// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.BlockEntity (only what dorf4mod calls).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps no type, position or state, and setChanged is empty, unlike Minecraft's block entity.
 */
public abstract class BlockEntity {

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** setChanged */
    public void m_6596_() {
    }
}
