// Stand-in for the Simple Voice Chat API de.maxhenkel.voicechat.api.packets.StaticSoundPacket (only what dorf4mod calls).
package de.maxhenkel.voicechat.api.packets;

public interface StaticSoundPacket {
    byte[] getOpusEncodedData();

    interface Builder {
        Builder opusEncodedData(byte[] data);

        StaticSoundPacket build();
    }
}
