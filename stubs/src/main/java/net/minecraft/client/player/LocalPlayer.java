// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer: the client's copy of a player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    /** Der Spieler auf dem integrierten Server, dessen Zustand der Client gespiegelt bekommt. */
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.serverPlayer = serverPlayer;
        receiveInventory();
    }

    /** Der Server schickt sein Inventar: geänderte Plätze werden Kopien seiner Stapel (mit NBT), der gewählte Platz folgt. */
    public void receiveInventory() {
        Inventory own = m_150109_();
        Inventory server = serverPlayer.m_150109_();
        for (int slot = 0; slot < server.m_6643_(); slot++) {
            if (!ItemStack.m_41728_(own.m_8020_(slot), server.m_8020_(slot))) own.m_6836_(slot, server.m_8020_(slot).m_41777_());
        }
        own.f_35977_ = server.f_35977_;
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
