// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.packets.MicrophonePacket (only what dorf4mod calls).
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {
    byte[] getOpusEncodedData();

    StaticSoundPacket.Builder staticSoundPacketBuilder();
}
