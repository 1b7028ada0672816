// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu (only what dorf4mod calls).
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /** broadcastChanges */
    public void m_38946_() {
    }
}
