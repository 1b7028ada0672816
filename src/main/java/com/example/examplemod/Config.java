/*
 * Holds the mod's ForgeConfigSpec, built once from a static builder when the class loads.
 */
package com.example.examplemod;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Allgemeine Mod-Konfiguration. Bisher ohne Einträge.
 */
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
