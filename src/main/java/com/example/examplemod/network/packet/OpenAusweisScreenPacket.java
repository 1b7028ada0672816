/*
 * Carries an item stack and a job name to the client, which stores the name on that stack and
 * opens the AusweisScreen for it. encode writes the stack first and the name second, and decode
 * must read them back in that same order. handle puts the work on the main thread, and
 * DistExecutor runs it only on the client dist.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.client.AusweisScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenAusweisScreenPacket {
    private final ItemStack stack;
    private final String jobName;

    public OpenAusweisScreenPacket(ItemStack stack, String jobName) {
        this.stack = stack;
        this.jobName = jobName;
    }

    public static void encode(OpenAusweisScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130055_(msg.stack);
        buf.m_130070_(msg.jobName);
    }

    public static OpenAusweisScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenAusweisScreenPacket(buf.m_130267_(), buf.m_130277_());
    }

    public static void handle(OpenAusweisScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The name is written into the stack's tag under "AusweisBeruf" before the screen
            // opens, so the stack passed to open already carries it.
            msg.stack.m_41784_().m_128359_("AusweisBeruf", msg.jobName);
            AusweisScreen.open(msg.stack);
        }));
        ctx.get().setPacketHandled(true);
    }
}
