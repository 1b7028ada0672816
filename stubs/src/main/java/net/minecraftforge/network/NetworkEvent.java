// Stand-in for Forge 47 net.minecraftforge.network.NetworkEvent (only what dorf4mod calls).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {

    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Der sendende Spieler, nur auf der Serverseite. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Der Host hat nur einen Thread: die Arbeit läuft sofort. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Der Host liefert jedes Paket genau einmal aus; die Markierung braucht er nicht. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
