/*
 * Registers a "bankterminal" command that opens the bank terminal through
 * BankTerminalManager.handleRequest for players whose job is PlayerJob.BANK, and sends any other
 * player a chat message refusing access.
 */
package com.example.examplemod.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class BankTerminalCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("bankterminal")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    if (JobManager.getJob(player.m_20148_()) == PlayerJob.BANK) {
                        BankTerminalManager.handleRequest(player);
                    } else {
                        player.m_213846_(Component.m_237113_("§cDu bist kein Bankmitarbeiter!"));
                    }
                    // The command returns 1 in both branches, so it counts as successful even when
                    // the player is refused.
                    return 1;
                }));
    }
}
