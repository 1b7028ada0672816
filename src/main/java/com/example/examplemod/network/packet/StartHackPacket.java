package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class StartHackPacket {

    private final BlockPos pos;

    public StartHackPacket(BlockPos pos) {
        this.pos = pos;
    }

    // Hilfsmethoden zum Ver- und Entpacken der Daten für die Übertragung
    public static void encode(StartHackPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
    }

    public static StartHackPacket decode(FriendlyByteBuf buf) {
        return new StartHackPacket(buf.m_130135_());
    }

    public BlockPos getPos() {
        return pos;
    }

    // Wird ausgeführt, wenn der Client das Paket empfängt
    public static void handle(StartHackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // DistExecutor sorgt dafür, dass ClientPacketHandler nur auf dem Client geladen wird.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.handleStartHack(msg));
        });
        ctx.get().setPacketHandled(true);
    }
}
