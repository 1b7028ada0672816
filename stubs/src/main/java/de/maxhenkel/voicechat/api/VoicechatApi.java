// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.VoicechatApi (only what dorf4mod calls).
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
