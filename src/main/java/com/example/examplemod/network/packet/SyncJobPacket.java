/*
 * Sends a job id, a weekly salary and an emergency-number flag to the client, where
 * ClientPacketHandler.handleSyncJob receives all three. The wire layout follows the record's
 * component order.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncJobPacket(String jobId, int weeklySalary, boolean hasNotrufNummer) {

    // Salary 0; emergency-number flag looked up from the job config
    public SyncJobPacket(String jobId) {
        // Only the part of jobId before the first ';' is matched, ignoring case, against JobConfig
        // ids. For example, "medic;2" matches id "Medic". The flag is true only if that job's
        // notruf_nummer is non-null and not blank. A null jobId throws here.
        this(jobId, 0,
                com.example.examplemod.server.JobConfig.getJobs().stream().anyMatch(
                        e -> e.id.equalsIgnoreCase(jobId.split(";")[0]) && e.notruf_nummer != null
                                && !e.notruf_nummer.isBlank()));
    }

    public static void encode(SyncJobPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.jobId());
        buf.writeInt(packet.weeklySalary());
        buf.writeBoolean(packet.hasNotrufNummer());
    }

    public static SyncJobPacket decode(FriendlyByteBuf buf) {
        // The read order must mirror encode: string, int, then boolean.
        String jobId = buf.m_130277_();
        int salary = buf.readInt();
        boolean hasNotruf = buf.readBoolean();
        return new SyncJobPacket(jobId, salary, hasNotruf);
    }

    public static void handle(SyncJobPacket packet, Supplier<NetworkEvent.Context> context) {
        // The client handler runs only on the client dist, after the work is queued.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientPacketHandler.handleSyncJob(packet.jobId(), packet.weeklySalary(), packet.hasNotrufNummer());
        }));
        context.get().setPacketHandled(true);
    }
}
