/*
 * Opens the phone screen for the given phone item stack through Minecraft.m_91087_().m_91152_;
 * @OnlyIn restricts the class to the client.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientProxy {
    public static void openPhoneScreen(ItemStack phoneStack) {
        Minecraft.m_91087_().m_91152_(new PhoneScreen(phoneStack));
    }
}
