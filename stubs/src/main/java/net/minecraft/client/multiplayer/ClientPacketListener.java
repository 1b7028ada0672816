// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientPacketListener (only what dorf4mod calls).
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    /** getOnlinePlayers: die Tab-Liste */
    public Collection<PlayerInfo> m_105142_() {
        return server.m_6846_().m_11314_().stream().map(p -> new PlayerInfo(p.m_36316_())).toList();
    }
}
