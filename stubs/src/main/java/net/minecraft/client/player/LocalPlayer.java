// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer: the client's copy of a player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class LocalPlayer extends AbstractClientPlayer {
    /** Der Spieler auf dem integrierten Server, dessen Zustand der Client gespiegelt bekommt. */
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.serverPlayer = serverPlayer;
        shareInventory(serverPlayer);
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** getId: der Client kennt die Entity unter derselben Id wie der Server. */
    @Override
    public int m_19879_() {
        return serverPlayer.m_19879_();
    }

    @Override
    public boolean m_20310_(int level) {
        return serverPlayer.m_20310_(level);
    }

    @Override
    public boolean m_6144_() {
        return serverPlayer.m_6144_();
    }

    @Override
    public float m_21223_() {
        return serverPlayer.m_21223_();
    }

    @Override
    public boolean m_21023_(MobEffect effect) {
        return serverPlayer.m_21023_(effect);
    }

    @Override
    public MobEffectInstance m_21124_(MobEffect effect) {
        return serverPlayer.m_21124_(effect);
    }

    @Override
    public void m_6074_() {
    }
}
