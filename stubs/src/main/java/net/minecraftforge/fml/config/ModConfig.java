// Stand-in for Forge 47 net.minecraftforge.fml.config.ModConfig (only what dorf4mod calls).
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ModConfig.Type type;
    private final ForgeConfigSpec spec;

    public ModConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public ModConfig.Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
