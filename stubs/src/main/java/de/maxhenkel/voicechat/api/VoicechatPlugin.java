// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.VoicechatPlugin (only what dorf4mod calls).
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    default void initialize(VoicechatApi api) {
    }

    default void registerEvents(EventRegistration registration) {
    }
}
