// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory (only what dorf4mod calls).
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items: 36 Plätze, 0-8 die Schnellleiste */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<NonNullList<ItemStack>> compartments() {
        return List.of(f_35974_, f_35975_, f_35976_);
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments()) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments()) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** add: füllt gleiche Stapel auf, dann freie Plätze; true, wenn alles Platz fand (der Stapel ist dann leer) */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Checks only the 36 main slots in order; Minecraft tries the selected and offhand slots
        // first.
        for (int i = 0; i < f_35974_.size() && stack.m_41613_() > 0; i++) {
            ItemStack slot = f_35974_.get(i);
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && Objects.equals(slot.m_41783_(), stack.m_41783_())) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (moved > 0) {
                    slot.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < f_35974_.size() && stack.m_41613_() > 0; i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                f_35974_.set(i, placed);
                stack.m_41774_(moved);
            }
        }
        return stack.m_41613_() <= 0;
    }

    /** placeItemBackInInventory: was keinen Platz findet, fällt zu Boden */
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) {
            f_35978_.m_36176_(stack, false);
        }
    }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments()) {
            list.clear();
        }
    }

    /**
     * Does nothing here; Minecraft's inventory counts each change so menus notice it.
     */
    @Override
    public void m_6596_() {
    }
}
