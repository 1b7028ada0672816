// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level (only what dorf4mod calls).
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Abstract level whose dimension is always the overworld in this stub, whereas in Minecraft each
 * level returns its own dimension key; subclasses supply the server, block and player lookups.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** isClientSide */
    public final boolean f_46443_;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return OVERWORLD;
    }

    /** getServer */
    @Nullable
    public abstract MinecraftServer m_7654_();

    /** getBlockState */
    public abstract BlockState m_8055_(BlockPos pos);

    /** getBlockEntity */
    @Nullable
    public abstract BlockEntity m_7702_(BlockPos pos);

    /** getDayTime */
    public abstract long m_46468_();

    /** players */
    public abstract List<? extends Player> m_6907_();

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }
}
