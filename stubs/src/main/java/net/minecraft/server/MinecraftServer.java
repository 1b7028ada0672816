// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer (only what dorf4mod calls): players, world folder, ticks and scheduled tasks, commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<TickTask> tasks = new ArrayList<>();
    private final Map<UUID, Integer> permissions = new HashMap<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) throws IOException {
        this.worldFolder = worldFolder;
        this.profileCache = new GameProfileCache(worldFolder.resolve("usercache.json"));
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getPlayerCount */
    public int m_7416_() {
        return playerList.m_11309_();
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: die Konsole des Servers */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4, "Server");
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** tell: die Aufgabe läuft, sobald ihr Tick erreicht ist */
    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    public int getProfilePermissions(GameProfile profile) {
        // Levels come only from setProfilePermissions here, while Minecraft reads them from its
        // operator list.
        return permissions.getOrDefault(profile.getId(), 0);
    }

    public void setProfilePermissions(GameProfile profile, int level) {
        permissions.put(profile.getId(), level);
    }

    /** tickServer: START, Aufgaben, Welt und Spieler, END */
    public void m_5705_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (TickTask task : List.copyOf(tasks)) {
            // A task waits here until its tick, while Minecraft may run it sooner when the server
            // has spare time, and at the latest three ticks past it.
            if (task.m_136254_() <= tickCount) {
                tasks.remove(task);
                task.run();
            }
        }
        overworld.m_8793_();
        for (var player : List.copyOf(playerList.m_11314_())) {
            player.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
