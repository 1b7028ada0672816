// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ListTag (only what dorf4mod calls).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) {
            copy.add(t.m_6426_());
        }
        return copy;
    }

    /** getCompound */
    public CompoundTag m_128728_(int index) {
        // A negative index throws here, unlike Minecraft, which returns an empty compound.
        return index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
