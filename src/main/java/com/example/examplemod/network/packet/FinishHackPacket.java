/*
 * Reports the result of a hacking minigame at a block position, so that the server can pay out
 * cash or set a cooldown and then raise an alarm. encode writes the position and then the flag,
 * and decode reads them back in that order. handle acts only when the sender's persistent data
 * stores a hack position equal to the packet's position. It deletes that entry before anything
 * else, and it then messages and syncs every online player whose job is police.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class FinishHackPacket {
   private final BlockPos pos;
   private final boolean success;

   public FinishHackPacket(BlockPos pos, boolean success) {
      this.pos = pos;
      this.success = success;
   }

   public static void encode(FinishHackPacket msg, FriendlyByteBuf buf) {
      // The order of fields here must match the order of reads in decode.
      buf.m_130064_(msg.pos);
      buf.writeBoolean(msg.success);
   }

   public static FinishHackPacket decode(FriendlyByteBuf buf) {
      return new FinishHackPacket(buf.m_130135_(), buf.readBoolean());
   }

   public static void handle(FinishHackPacket msg, Supplier<NetworkEvent.Context> ctx) {
      ctx.get().enqueueWork(() -> {
         ServerPlayer player = ctx.get().getSender();
         // Nur ein vom Tresor gestarteter Hack an dieser Position endet hier, und nur einmal
         if (player != null && player.getPersistentData().m_128441_("dorf4mod_hack_pos")
               && player.getPersistentData().m_128454_("dorf4mod_hack_pos") == msg.pos.m_121878_()) {
            // The key is removed before any payout, so a repeated packet for the same position
            // fails the check above and does nothing.
            player.getPersistentData().m_128473_("dorf4mod_hack_pos");
            if (msg.success) {
               // 10 to 50 notes of 100
               int amount100s = 10 + new Random().nextInt(41);
               int reward = amount100s * 100;
               ItemStack cash = new ItemStack(ExampleMod.EURO_100.get(), amount100s);
               // When the inventory call reports that the stack was not added, the same stack is
               // passed to m_36176_ instead.
               if (!player.m_150109_().m_36054_(cash)) {
                  player.m_36176_(cash, false);
               }

               player.m_213846_(Component.m_237113_("§aHack erfolgreich! Du hast " + reward + "€ in bar gestohlen."));
            } else {
               // 30 minute cooldown
               player.getPersistentData().m_128356_("dorf4mod_hack_cooldown", System.currentTimeMillis() + 1800000L);
               player.m_213846_(Component.m_237113_("§cHacking fehlgeschlagen. Der Alarm wurde ausgelöst. Dein Gerät muss 30 Minuten abkühlen!"));
            }

            // Silent alarm goes to every online police officer
            for(ServerPlayer online : player.f_8924_.m_6846_().m_11314_()) {
               PlayerJob onlineJob = JobManager.getJob(online.m_20148_());
               // Both the English and the German job id count as police. Each officer gets a chat
               // line and a SyncMelderPacket with the coordinates and the sender's dimension id.
               if ("police".equals(onlineJob.getId()) || "polizei".equals(onlineJob.getId())) {
                  online.m_213846_(Component.m_237113_("§c[ALARM] §eStiller Alarm in der Zentralbank ausgelöst! Koordinaten: " + msg.pos.m_123341_() + " " + msg.pos.m_123342_() + " " + msg.pos.m_123343_()));
                  SyncMelderPacket packet = new SyncMelderPacket("Bank", "Zentralbank", "Zentralbank", "Einbruchsalarm", msg.pos.m_123341_(), msg.pos.m_123342_(), msg.pos.m_123343_(), player.m_9236_().m_46472_().m_135782_().toString());
                  NetworkHandler.sendToPlayer(online, packet);
               }
            }
         }

      });
      ctx.get().setPacketHandled(true);
   }
}
