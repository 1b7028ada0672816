/*
 * Declares one client keybinding with default key code 70 and registers it when the mod event bus
 * fires RegisterKeyMappingsEvent on the client.
 */
package com.example.examplemod.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registriert die Keybindings für den CLIENT über den ModBus.
 */
@Mod.EventBusSubscriber(modid = "dorf4mod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    // 70 = GLFW-Keycode für F
    public static final KeyMapping KEY_MEDIC_HEAL = new KeyMapping(
        "key.dorf4mod.medic_heal",
        70,
        "key.categories.dorf4mod"
    );

    @SubscribeEvent
    public static void onKeyRegister(RegisterKeyMappingsEvent event) {
        // The same static instance is registered, so code that polls KEY_MEDIC_HEAL sees this
        // binding.
        event.register(KEY_MEDIC_HEAL);
    }
}
