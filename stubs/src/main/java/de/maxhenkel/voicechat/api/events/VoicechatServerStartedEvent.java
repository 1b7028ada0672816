// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent (only what dorf4mod calls).
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public interface VoicechatServerStartedEvent extends Event {
    VoicechatServerApi getVoicechat();
}
