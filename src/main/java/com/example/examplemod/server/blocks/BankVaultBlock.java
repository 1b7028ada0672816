/*
 * Defines a horizontally facing vault block whose block entity stores items, and whose use handler
 * splits players into two groups. Players whose job id is police, polizei or bank, or who pass the
 * m_20310_(2) check, get the stored-items menu of the BankVaultBlockEntity at that position.
 * Everyone else first faces a cooldown read from their persistent player data. If it has run out,
 * the vault position is remembered and a StartHackPacket is sent to their client. Only the server
 * side acts; the client side just reports SUCCESS.
 */
package com.example.examplemod.server.blocks;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.StartHackPacket;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class BankVaultBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public BankVaultBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
        // The default state faces north; m_5573_ replaces it with a facing computed at placement.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        // FACING has to be added to the state definition here before any state can carry it in the
        // m_61124_ calls.
        pBuilder.m_61104_(FACING);
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext pContext) {
        // The facing comes from the placement context's direction passed through m_122424_, so it
        // depends on how the placer is oriented.
        return this.m_49966_().m_61124_(FACING, pContext.m_8125_().m_122424_());
    }

    @Nullable
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new BankVaultBlockEntity(pPos, pState);
    }

    @Override
    public InteractionResult m_6227_(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHit) {
        if (!pLevel.f_46443_ && pPlayer instanceof ServerPlayer sp) {
            // Prüfe ob Spieler Polizei oder Bank-Job hat
            PlayerJob job = JobManager.getJob(pPlayer.m_20148_());
            // Calling equals on the literal means a null job id simply counts as no match.
            boolean isPoliceOrBank = "police".equals(job.getId()) || "polizei".equals(job.getId()) || "bank".equals(job.getId());

            if (isPoliceOrBank || pPlayer.m_20310_(2)) {
                // Gespeicherte Items im Container-Menü anzeigen
                BlockEntity be = pLevel.m_7702_(pPos);
                // If the block entity at pPos is missing or is not a MenuProvider, nothing opens,
                // but the result is still SUCCESS.
                if (be instanceof MenuProvider menuProvider) {
                    sp.m_5893_(menuProvider);
                }
            } else {
                // Hack-Cooldown prüfen
                long cooldown = sp.getPersistentData().m_128454_("dorf4mod_hack_cooldown");
                if (System.currentTimeMillis() < cooldown) {
                    // Integer division rounds down, so 150000 ms left gives 2 here and the message
                    // shows 3 minutes.
                    long remainingMins = (cooldown - System.currentTimeMillis()) / 1000 / 60;
                    sp.m_213846_(Component.m_237113_("§cDein Hack-Gerät ist überhitzt! Warte noch " + (remainingMins + 1) + " Minuten."));
                    return InteractionResult.SUCCESS;
                }

                // Sende Paket an den Client, um den Hack zu starten; der Server merkt sich den laufenden Hack
                sp.getPersistentData().m_128356_("dorf4mod_hack_pos", pPos.m_121878_());
                NetworkHandler.sendToPlayer(sp, new StartHackPacket(pPos));
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }
}
