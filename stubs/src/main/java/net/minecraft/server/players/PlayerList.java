// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.PlayerList (only what dorf4mod calls).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Bans stay in memory and start empty; the library's list is loaded from banned-players.json.
     */
    private final UserBanList bans = new UserBanList();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer by id */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** getPlayerByName */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** getBans */
    public UserBanList m_11295_() {
        return bans;
    }

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }
}
