/*
 * Lets a bank terminal item forward its use to BankTerminalManager.handleRequest, but only for
 * players whose JobManager job is BANK or who pass player.m_20310_(2). Every other player gets a
 * red refusal message. The job check and the forwarding happen only when world.m_5776_() is false.
 */
package com.example.examplemod;

import com.example.examplemod.server.BankTerminalManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BankTerminalItem extends Item {

    public BankTerminalItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        if (!world.m_5776_()) {
            PlayerJob job = JobManager.getJob(player.m_20148_());
            if (job == PlayerJob.BANK || player.m_20310_(2)) {
                BankTerminalManager.handleRequest((ServerPlayer) player);
            } else {
                player.m_213846_(Component.m_237113_(
                    "§cDu bist kein Bankmitarbeiter und kein OP!"));
            }
        }
        // Both branches return the held stack unchanged, with world.m_5776_() passed along as the
        // result flag.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
    }
}
