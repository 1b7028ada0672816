/*
 * Holds the vault's 54 stacks and shows them as a chest menu titled Bank Tresor. Changes to the
 * container are passed on to the block entity, and the contents are saved to and loaded from the
 * block entity's NBT as an Items list.
 */
package com.example.examplemod.server.blocks;

import com.example.examplemod.ExampleMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BankVaultBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * The size of 54 must match the lists built in m_142466_ and m_183515_.
     */
    private final SimpleContainer inventory = new SimpleContainer(54) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            // Passes the change on so the block entity itself is marked changed and its contents
            // get saved.
            BankVaultBlockEntity.this.m_6596_();
        }
    };

    public BankVaultBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ExampleMod.BANK_VAULT_ENTITY.get(), pPos, pBlockState);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Bank Tresor");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
        // The menu works directly on this inventory, so edits in the menu change the vault
        // contents.
        return ChestMenu.m_39246_(pContainerId, pPlayerInventory, inventory);
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        // Clearing first makes slots that are absent from the tag end up empty instead of keeping
        // old stacks.
        inventory.m_19195_();
        // 9 is the NBT list type; if there is no Items list, the vault stays empty.
        if (pTag.m_128425_("Items", 9)) {
            NonNullList<ItemStack> list = NonNullList.m_122780_(54, ItemStack.f_41583_);
            ContainerHelper.m_18980_(pTag, list);
            for (int i = 0; i < list.size(); i++) {
                inventory.m_6836_(i, list.get(i));
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag pTag) {
        super.m_183515_(pTag);
        NonNullList<ItemStack> list = NonNullList.m_122780_(54, ItemStack.f_41583_);
        // Copies each slot into a fresh list of the same size, which ContainerHelper then writes
        // into pTag.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            list.set(i, inventory.m_8020_(i));
        }
        ContainerHelper.m_18973_(pTag, list);
    }
}
