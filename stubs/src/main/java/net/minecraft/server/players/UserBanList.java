// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.UserBanList (only what dorf4mod calls).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class UserBanList {
    private final List<UserBanListEntry> entries = new ArrayList<>();

    /** add: ersetzt einen älteren Bann desselben Spielers */
    public void m_11381_(UserBanListEntry entry) {
        entries.removeIf(e -> e.profile.getId().equals(entry.profile.getId()));
        entries.add(entry);
    }

    /** Für den Host: der noch gültige Bann dieses Profils, sonst null. */
    @Nullable
    public UserBanListEntry find(GameProfile profile) {
        Date now = new Date();
        return entries.stream().filter(e -> e.profile.getId().equals(profile.getId()) && (e.expires == null || e.expires.after(now)))
                .findFirst().orElse(null);
    }
}
