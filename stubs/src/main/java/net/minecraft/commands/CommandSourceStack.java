// Stand-in for Minecraft 1.20.1 net.minecraft.commands.CommandSourceStack (only what dorf4mod calls).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import host.Host;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String textName;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel, String textName) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    /** Die Quelle eines Spielers, mit seiner Berechtigungsstufe. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.f_8924_, player, player.f_8924_.getProfilePermissions(player.m_36316_()),
                player.m_36316_().getName());
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    @Override
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored here, while Minecraft also sends logged messages to operators
        // and the server log.
        send(message.get().getString());
    }

    /** sendFailure: rot */
    public void m_81352_(Component message) {
        send("§c" + message.getString());
    }

    private void send(String text) {
        if (player != null) {
            player.m_213846_(Component.m_237113_(text));
        } else {
            Host.print(textName, null, text);
        }
    }
}
