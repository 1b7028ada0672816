// Stand-in for Forge 47 net.minecraftforge.client.event.ClientPlayerNetworkEvent (only what dorf4mod calls).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {

    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
