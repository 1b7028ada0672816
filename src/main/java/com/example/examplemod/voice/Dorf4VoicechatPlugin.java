package com.example.examplemod.voice;

import com.example.examplemod.server.CallManager;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.UUID;

@ForgeVoicechatPlugin
public class Dorf4VoicechatPlugin implements VoicechatPlugin {

    public static VoicechatApi voicechatApi;
    public static VoicechatServerApi voicechatServerApi;

    @Override
    public String getPluginId() {
        return "dorf4mod";
    }

    @Override
    public void initialize(VoicechatApi api) {
        voicechatApi = api;
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);
    }

    private void onServerStarted(VoicechatServerStartedEvent event) {
        voicechatServerApi = event.getVoicechat();
    }

    private void onMicrophonePacket(MicrophonePacketEvent event) {
        // Nur ausführen, wenn die Server-API bereitsteht
        if (voicechatServerApi == null) return;

        VoicechatConnection senderConn = event.getSenderConnection();
        if (senderConn == null) return;

        UUID senderId = senderConn.getPlayer().getUuid();
        UUID partnerId = CallManager.getCallPartner(senderId);

        // Wenn der Spieler in keinem Gespräch mit einem anderen Spieler ist
        if (partnerId == null) return;

        VoicechatConnection partnerConn = voicechatServerApi.getConnectionOf(partnerId);
        if (partnerConn == null) {
            // Partner ohne Voicechat-Verbindung: nichts tun
            return;
        }

        // 3D-Platzierung entfernen: Wir verwandeln das 3D-Paket in ein 2D-Paket,
        // damit der Gesprächspartner den Spieler unabhängig von der Entfernung hört
        StaticSoundPacket staticPacket = event.getPacket()
                .staticSoundPacketBuilder()
                .opusEncodedData(event.getPacket().getOpusEncodedData())
                .build();

        // Audio-Daten direkt an den Partner senden
        voicechatServerApi.sendStaticSoundPacketTo(partnerConn, staticPacket);

        // Cancel das ursprüngliche Event, damit die 3D Proximity im Spiel übersprungen wird!
        event.cancel();
    }
}
