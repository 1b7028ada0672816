/*
 * Carries a boolean from client to server and, on the server's main thread, flips the sender's
 * duty state held by JobDutyManager, then passes the sender a coloured text naming the new state.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.JobDutyManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DutyTogglePacket {
   private final boolean onDuty;

   public DutyTogglePacket(boolean onDuty) {
      this.onDuty = onDuty;
   }

   public static void encode(DutyTogglePacket msg, FriendlyByteBuf buf) {
      buf.writeBoolean(msg.onDuty);
   }

   public static DutyTogglePacket decode(FriendlyByteBuf buf) {
      return new DutyTogglePacket(buf.readBoolean());
   }

   public static void handle(DutyTogglePacket msg, Supplier<NetworkEvent.Context> ctx) {
      // enqueueWork runs the lambda later on the main game thread, so JobDutyManager is read and
      // written there rather than on the network thread.
      ctx.get().enqueueWork(() -> {
         ServerPlayer player = ctx.get().getSender();
         if (player != null) {
            // The server toggles the stored state; the sent flag is not used
            boolean currentState = JobDutyManager.isOnDuty(player.m_20148_());
            boolean newState = !currentState;
            JobDutyManager.setOnDuty(player.m_20148_(), newState);
            String status = newState ? "§aIm Dienst" : "§cAußer Dienst";
            player.m_213846_(Component.m_237113_("§7Du bist jetzt " + status + "§7."));
         }
      });
      // Marked handled right away, before the queued work has run.
      ctx.get().setPacketHandled(true);
   }
}
