// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.VoicechatServerApi (only what dorf4mod calls).
package de.maxhenkel.voicechat.api;

import java.util.UUID;

import javax.annotation.Nullable;

import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

public interface VoicechatServerApi extends VoicechatApi {
    @Nullable
    VoicechatConnection getConnectionOf(UUID playerUuid);

    void sendStaticSoundPacketTo(VoicechatConnection receiver, StaticSoundPacket packet);
}
