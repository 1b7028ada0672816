// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.ConnectScreen (only what dorf4mod calls).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

public class ConnectScreen {
    private ConnectScreen() {}

    /** startConnecting: the network layer is not rebuilt, so this only reports the target. */
    public static void m_278792_(Screen parent, Minecraft mc, ServerAddress address, ServerData data, boolean quickPlay) {
        System.out.println("Verbindung zu " + address + " (stand-in: verbindet nirgends)");
    }
}
