// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.events.Event (only what dorf4mod calls).
package de.maxhenkel.voicechat.api.events;

public interface Event {
    boolean cancel();

    boolean isCancelled();
}
