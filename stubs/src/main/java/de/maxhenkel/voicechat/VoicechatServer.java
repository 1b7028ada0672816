// Stand-in for Simple Voice Chat's server side: loads the plugins, fires their events, carries microphone packets (audio is text here).
package de.maxhenkel.voicechat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;
import host.Host;
import net.minecraft.server.MinecraftServer;

public class VoicechatServer implements VoicechatServerApi {
    private record Listener(Class<?> type, Consumer<Object> onEvent) {
    }

    private final MinecraftServer server;
    private final List<Listener> listeners = new ArrayList<>();

    public VoicechatServer(MinecraftServer server, List<VoicechatPlugin> plugins) {
        this.server = server;
        for (VoicechatPlugin plugin : plugins) {
            plugin.initialize(this);
            plugin.registerEvents(new de.maxhenkel.voicechat.api.events.EventRegistration() {
                @Override
                public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
                    listeners.add(new Listener(eventClass, event -> onEvent.accept(eventClass.cast(event))));
                }
            });
        }
    }

    private void fire(Event event) {
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) {
                listener.onEvent().accept(event);
            }
        }
    }

    private abstract static class BaseEvent implements Event {
        private boolean cancelled;

        @Override
        public boolean cancel() {
            cancelled = true;
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    public void serverStarted() {
        fire(new StartedEvent(this));
    }

    private static final class StartedEvent extends BaseEvent implements VoicechatServerStartedEvent {
        private final VoicechatServerApi api;

        StartedEvent(VoicechatServerApi api) {
            this.api = api;
        }

        @Override
        public VoicechatServerApi getVoicechat() {
            return api;
        }
    }

    private record Packet(byte[] data) implements StaticSoundPacket {
        @Override
        public byte[] getOpusEncodedData() {
            return data;
        }
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID playerUuid) {
        net.minecraft.server.level.ServerPlayer player = server.m_6846_().m_11259_(playerUuid);
        if (player == null) return null;
        ServerPlayer apiPlayer = new ServerPlayer() {
            @Override
            public UUID getUuid() {
                return player.m_20148_();
            }

            @Override
            public Object getPlayer() {
                return player;
            }
        };
        return () -> apiPlayer;
    }

    @Override
    public void sendStaticSoundPacketTo(VoicechatConnection receiver, StaticSoundPacket packet) {
        String name = ((net.minecraft.server.level.ServerPlayer) receiver.getPlayer().getPlayer()).m_36316_().getName();
        Host.print(name, "voice", new String(packet.getOpusEncodedData(), StandardCharsets.UTF_8));
    }

    /** Ein Mikrofonpaket eines Spielers; geht es nicht abgebrochen durch, hören es die Spieler in der Nähe. */
    public void microphone(net.minecraft.server.level.ServerPlayer sender, byte[] audio) {
        VoicechatConnection connection = getConnectionOf(sender.m_20148_());
        MicrophonePacket packet = new MicrophonePacket() {
            @Override
            public byte[] getOpusEncodedData() {
                return audio;
            }

            @Override
            public StaticSoundPacket.Builder staticSoundPacketBuilder() {
                return new StaticSoundPacket.Builder() {
                    private byte[] data = audio;

                    @Override
                    public StaticSoundPacket.Builder opusEncodedData(byte[] newData) {
                        this.data = newData;
                        return this;
                    }

                    @Override
                    public StaticSoundPacket build() {
                        return new Packet(data);
                    }
                };
            }
        };
        MicEvent event = new MicEvent(connection, packet);
        fire(event);
        // No audio reaches nearby players here. Only a line saying whether a listener cancelled
        // the event is printed, unlike Simple Voice Chat, which forwards uncancelled packets to
        // players in range.
        Host.print(sender.m_36316_().getName(), "voice", event.isCancelled()
                ? "Proximity-Paket abgebrochen" : "Proximity-Paket an Spieler in der Nähe gesendet");
    }

    private static final class MicEvent extends BaseEvent implements MicrophonePacketEvent {
        private final VoicechatConnection connection;
        private final MicrophonePacket packet;

        MicEvent(VoicechatConnection connection, MicrophonePacket packet) {
            this.connection = connection;
            this.packet = packet;
        }

        @Override
        public VoicechatConnection getSenderConnection() {
            return connection;
        }

        @Override
        public MicrophonePacket getPacket() {
            return packet;
        }
    }
}
