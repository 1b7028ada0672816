// Stand-in for Forge 47 net.minecraftforge.server.ServerLifecycleHooks (only what dorf4mod calls).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Forge has no public setter and sets this itself.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
