// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer (only what dorf4mod calls).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private boolean shiftKeyDown;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.getProfilePermissions(m_36316_()) >= level;
    }

    @Override
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** playNotifySound */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only prints the sound id; the library's version sends a sound packet to this player's
        // client.
        Host.print(m_36316_().getName(), "sound", sound.m_11660_().toString());
    }

    @Override
    public void m_36176_(ItemStack stack, boolean traceItem) {
        // Only prints count and item; the library's drop spawns an item entity.
        Host.print(m_36316_().getName(), "dropped", stack.m_41613_() + "x " + stack.m_41720_());
    }

    /** openMenu */
    public OptionalInt m_5893_(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        // A null menu is not checked here; the library then returns an empty OptionalInt.
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        f_36096_ = menu;
        String size = menu instanceof ChestMenu chest ? " (" + chest.m_39261_().m_6643_() + " Plätze)" : "";
        Host.print(m_36316_().getName(), "menu", provider.m_5446_().getString() + size);
        return OptionalInt.of(containerCounter);
    }

    /** closeContainer: auch der Client, der diesen Spieler spielt, schließt seinen Bildschirm */
    @Override
    public void m_6915_() {
        super.m_6915_();
        Minecraft.m_91087_().receive(this, "ClientboundContainerClosePacket", () -> Minecraft.m_91087_().m_91152_(null));
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_21224_()) {
            String message = source.m_6157_(this).getString();
            for (ServerPlayer player : f_8924_.m_6846_().m_11314_()) {
                player.m_213846_(Component.m_237113_(message));
            }
        }
    }
}
