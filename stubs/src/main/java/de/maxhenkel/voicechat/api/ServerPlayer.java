// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.ServerPlayer (only what dorf4mod calls).
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface ServerPlayer {
    UUID getUuid();

    /** Der Minecraft-Spieler dahinter. */
    Object getPlayer();
}
