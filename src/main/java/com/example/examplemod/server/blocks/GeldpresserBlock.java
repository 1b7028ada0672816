/*
 * A block that, when used by a server player on the server side, passes that player to
 * BankTerminalManager.handleGeldpresserRequest. It reports success on both sides.
 */
package com.example.examplemod.server.blocks;

import com.example.examplemod.server.BankTerminalManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Geldpresser: Rechtsklick öffnet den Geldpresser-Bildschirm.
 * Gezählt wird er in ServerEventHandler.onBlockPlace/onBlockBreak.
 */
public class GeldpresserBlock extends Block {

    public GeldpresserBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        // f_46443_ is the level's client-side flag. The check keeps the request on the logical
        // server, where the player is a ServerPlayer.
        if (!pLevel.f_46443_ && pPlayer instanceof ServerPlayer sp) {
            BankTerminalManager.handleGeldpresserRequest(sp);
        }
        // Returning SUCCESS on the client too makes the hand swing, and the use goes no further to
        // the held item.
        return InteractionResult.SUCCESS;
    }
}
