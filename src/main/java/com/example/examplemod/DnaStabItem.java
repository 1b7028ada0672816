package com.example.examplemod;

import net.minecraft.world.item.Item;

/**
 * Stab für DNA-Proben. Der Scan selbst läuft in ServerEventHandler.onEntityInteract.
 */
public class DnaStabItem extends Item {

    public DnaStabItem(Properties props) {
        super(props);
    }
}
