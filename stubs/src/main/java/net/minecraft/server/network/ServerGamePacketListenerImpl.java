// Stand-in for Minecraft 1.20.1 net.minecraft.server.network.ServerGamePacketListenerImpl (only what dorf4mod calls).
package net.minecraft.server.network;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** disconnect: der Host hat kein Netz; die Trennung wird gedruckt, der Spieler bleibt bis "leave". */
    public void m_9942_(Component reason) {
        Host.print(player.m_36316_().getName(), "getrennt", reason.getString());
    }
}
