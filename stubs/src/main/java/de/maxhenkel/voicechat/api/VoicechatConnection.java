// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.VoicechatConnection (only what dorf4mod calls).
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();
}
