/*
 * Each method calls Minecraft.m_91087_().m_91152_ with a newly built tablet screen, one for police
 * and one for fire.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;

public class ClientHelper {
    public static void openPoliceTablet() {
        Minecraft.m_91087_().m_91152_(new PoliceTabletScreen());
    }

    public static void openFireTablet() {
        Minecraft.m_91087_().m_91152_(new FireTabletScreen());
    }
}
