/*
 * Registers the /modcall command when Forge fires its command registration event, and lets a
 * player send one line of text to all online players who pass isStaff. The handler gets the
 * calling player, builds a colored chat line with the sender's name and the text, sends it to each
 * staff member in the server's player list, and then tells the sender how many received it.
 * Senders that aren't players get an error message and no broadcast.
 */
package com.example.examplemod.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registriert den /modcall Befehl.
 * <p>
 * Jeder Spieler darf {@code /modcall <nachricht>} nutzen, um alle
 * online befindlichen Teammitglieder (OP-Level >= 2) per Chat zu benachrichtigen.
 */
@Mod.EventBusSubscriber(modid = "dorf4mod")
public class ModcallCommand {
    /**
     * With the class-level EventBusSubscriber, Forge calls this static method on each
     * RegisterCommandsEvent, so the command is added to that event's dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("modcall")
                        .then(Commands.m_82129_("nachricht", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer player;
                                    try { player = ctx.getSource().m_81375_(); }
                                    catch (Exception e) {
                                        // If m_81375_ throws, the caller gets the error text and
                                        // the handler returns 0 without notifying anyone.
                                        ctx.getSource().m_81352_(Component.m_237113_("Nur für Spieler!")); return 0;
                                    }
                                    String msg = StringArgumentType.getString(ctx, "nachricht");
                                    String senderName = player.m_36316_().getName();
                                    int notified = 0;
                                    for (var online : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                        if (isStaff(online)) {
                                            // The § codes are Minecraft chat formatting: §c red
                                            // tag, §f white name, §e yellow text.
                                            online.m_213846_(Component.m_237113_(
                                                    "§c[MODCALL] §f" + senderName + ": §e" + msg));
                                            notified++;
                                        }
                                    }
                                    // The sender always gets this reply, even when notified is 0;
                                    // a sender who is staff also receives their own call and is
                                    // counted.
                                    player.m_213846_(Component.m_237113_(
                                            "§a[MODCALL] §fDein Ruf wurde an §b" + notified + " §fTeam-Mitglieder gesendet."));
                                    return 1;
                                })
                        )
        );
    }

    private static boolean isStaff(ServerPlayer player) {
        // OP-Level 2+ = Moderator/Admin
        return player.m_20310_(2);
    }
}
