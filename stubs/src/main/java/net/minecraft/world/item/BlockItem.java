// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.BlockItem (only what dorf4mod calls).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getDescriptionId: der Name des Blocks */
    @Override
    public String m_5524_() {
        return m_40614_().m_7705_();
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }
}
