// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.BlockEntityType (only what dorf4mod calls).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Block-Entities entstehen im Host über ihren Block (EntityBlock.newBlockEntity), nicht über den Typ. */
public class BlockEntityType<T extends BlockEntity> {

    private BlockEntityType() {
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {

        private Builder() {
        }

        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>();
        }

        /** build; der Datafixer-Typ wird nicht gebraucht */
        public BlockEntityType<T> m_58966_(Object dataFixerType) {
            return new BlockEntityType<>();
        }
    }
}
