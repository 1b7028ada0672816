// Stand-in for Minecraft 1.20.1 net.minecraft.world.SimpleContainer (only what dorf4mod calls).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Stores the stack as given; Minecraft's SimpleContainer cuts a larger count down to the
        // container's stack limit.
        items.set(slot, stack);
        m_6596_();
    }

    /** removeAllItems */
    public List<ItemStack> m_19195_() {
        List<ItemStack> removed = new ArrayList<>();
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) removed.add(stack);
        }
        m_6211_();
        return removed;
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    @Override
    public void m_6596_() {
    }
}
