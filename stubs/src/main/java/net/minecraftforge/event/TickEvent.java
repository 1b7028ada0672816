// Stand-in for Forge 47 net.minecraftforge.event.TickEvent (only what dorf4mod calls).
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Holds only the phase, without Forge's tick type and logical side.
 */
public class TickEvent extends Event {
    public final TickEvent.Phase phase;

    public TickEvent(TickEvent.Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START, END
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(TickEvent.Phase phase, MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(TickEvent.Phase phase) {
            super(phase);
        }
    }
}
