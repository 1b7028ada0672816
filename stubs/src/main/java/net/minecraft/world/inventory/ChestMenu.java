// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ChestMenu (only what dorf4mod calls).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    private ChestMenu(Container container) {
        this.container = container;
    }

    /** sixRows */
    public static ChestMenu m_39246_(int containerId, Inventory playerInventory, Container container) {
        // Ignores the id and player inventory and builds no slots.
        return new ChestMenu(container);
    }

    /** getContainer */
    public Container m_39261_() {
        return container;
    }
}
