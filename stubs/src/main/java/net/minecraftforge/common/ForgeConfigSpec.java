// Stand-in for Forge 47 net.minecraftforge.common.ForgeConfigSpec (only what dorf4mod calls).
package net.minecraftforge.common;

public class ForgeConfigSpec {

    private ForgeConfigSpec() {
    }

    public static class Builder {
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }
}
