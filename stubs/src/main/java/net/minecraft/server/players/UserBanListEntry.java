// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.UserBanListEntry (only what dorf4mod calls).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Date;

import javax.annotation.Nullable;

public class UserBanListEntry {
    final GameProfile profile;
    @Nullable
    final Date expires;
    @Nullable
    final String reason;

    /**
     * Created date and source are dropped; the library's entry keeps both.
     */
    public UserBanListEntry(GameProfile profile, @Nullable Date created, @Nullable String source, @Nullable Date expires, @Nullable String reason) {
        this.profile = profile;
        this.expires = expires;
        this.reason = reason;
    }

    /** Für den Host: wie lange noch und warum. */
    public String describe() {
        String time = expires == null ? "für immer" : "noch " + (long) Math.ceil((expires.getTime() - System.currentTimeMillis()) / 60_000.0) + " Min.";
        return "gebannt, " + time + ": " + reason;
    }
}
