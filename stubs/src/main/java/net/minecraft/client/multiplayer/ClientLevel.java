// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel: the client's view of the integrated server's world.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel serverLevel;

    public ClientLevel(Minecraft minecraft, ServerLevel serverLevel) {
        super(true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return serverLevel.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        // Always null in this stub, while Minecraft's ClientLevel returns the block entity loaded
        // at that position.
        return null;
    }

    @Override
    public long m_46468_() {
        return serverLevel.m_46468_();
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return serverLevel.m_6907_().stream().<AbstractClientPlayer>map(minecraft::clientPlayer).toList();
    }
}
