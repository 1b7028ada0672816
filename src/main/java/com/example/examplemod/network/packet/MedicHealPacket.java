/*
 * Lets a player treat an unconscious player, identified by entity id, on the server. The handler
 * checks in order the sender's job or m_20310_(2), the coma state, then a prior scan, sending the
 * sender a text on the first failure. The remaining treatment items come from
 * ComaManager.getMedicalRequirements, and each packet uses up one item for one requirement; the
 * coma ends when none remain. hasItem and consumeItem both match stacks by comparing their
 * registry key string with the requirement string.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.server.ComaManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class MedicHealPacket {
   private final int targetEntityId;

   public MedicHealPacket(int targetEntityId) {
      this.targetEntityId = targetEntityId;
   }

   public static void encode(MedicHealPacket msg, FriendlyByteBuf buf) {
      buf.writeInt(msg.targetEntityId);
   }

   public static MedicHealPacket decode(FriendlyByteBuf buf) {
      return new MedicHealPacket(buf.readInt());
   }

   public static void handle(MedicHealPacket msg, Supplier<NetworkEvent.Context> ctx) {
      ctx.get().enqueueWork(() -> {
         ServerPlayer player = ctx.get().getSender();
         if (player != null) {
            // An id that resolves to no entity or to a non-player entity falls through the
            // instanceof check with no message.
            Entity entity = player.m_284548_().m_6815_(msg.targetEntityId);
            if (entity instanceof ServerPlayer) {
               ServerPlayer target = (ServerPlayer)entity;
               PlayerJob job = JobManager.getJob(player.m_20148_());
               // Allowed job ids are medic, arzt and rettungsdienst; m_20310_(2) being true lets
               // any player past this check.
               if (!"medic".equals(job.getId()) && !"arzt".equals(job.getId()) && !"rettungsdienst".equals(job.getId()) && !player.m_20310_(2)) {
                  player.m_213846_(Component.m_237113_("§cDu bist kein Arzt!"));
               } else if (!ComaManager.isInComa(target)) {
                  player.m_213846_(Component.m_237113_("§cPatient ist nicht bewusstlos!"));
               } else if (!ComaManager.isScanned(target)) {
                  player.m_213846_(Component.m_237113_("§cDu musst den Patienten zuerst mit dem Diagnose-Scanner untersuchen!"));
               } else {
                  String[] reqs = ComaManager.getMedicalRequirements(target);
                  // An empty requirement list ends the coma at once, without consuming items or
                  // sending any text.
                  if (reqs.length == 0) {
                     ComaManager.setComa(target, false, null);
                     target.m_21153_(target.m_21233_());
                  } else {
                     // Each treatment step consumes one matching item from the medic's inventory
                     int foundIndex = -1;

                     // Requirements are tried in list order and the first one the medic holds is
                     // chosen; e.g. with requirements a,b,c and only b and c in the inventory,
                     // foundIndex is 1 and b is consumed.
                     for(int i = 0; i < reqs.length; ++i) {
                        if (hasItem(player, reqs[i])) {
                           foundIndex = i;
                           break;
                        }
                     }

                     if (foundIndex == -1) {
                        player.m_213846_(Component.m_237113_("§cDu hast keines der benötigten Items für die Behandlung dabei!"));
                     } else {
                        String consumedReq = reqs[foundIndex];
                        consumeItem(player, consumedReq);
                        List<String> newReqsList = new ArrayList<>(Arrays.asList(reqs));
                        // remove(int) drops by index, so only that one entry goes even if the same
                        // item id is listed twice.
                        newReqsList.remove(foundIndex);
                        if (newReqsList.isEmpty()) {
                           ComaManager.setComa(target, false, null);
                           target.m_21153_(target.m_21233_());
                           player.m_213846_(Component.m_237113_("§aDu hast §f" + target.m_36316_().getName() + " §aerfolgreich behandelt!"));
                           target.m_213846_(Component.m_237113_("§aDu wurdest erfolgreich medizinisch behandelt!"));
                        } else {
                           // Remaining requirements are written back comma-joined, so the example
                           // above stores a,c for the next packet.
                           target.getPersistentData().m_128359_("dorf4mod_coma_reqs", String.join(",", newReqsList));
                           player.m_213846_(Component.m_237113_("§eBehandlungsschritt durchgeführt! Es fehlen noch weitere Items."));
                        }
                     } 
                  } 
               } 
            } 
         }
      });
      ctx.get().setPacketHandled(true);
   }

   private static boolean hasItem(ServerPlayer player, String itemId) {
      // Returns true as soon as any stack not flagged by m_41619_ has a registry key string equal
      // to itemId.
      for(ItemStack stack : player.m_150109_().f_35974_) {
         if (!stack.m_41619_() && ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString().equals(itemId)) {
            return true;
         }
      }

      return false;
   }

   private static void consumeItem(ServerPlayer player, String itemId) {
      for(int i = 0; i < player.m_150109_().m_6643_(); ++i) {
         ItemStack stack = player.m_150109_().m_8020_(i);
         if (!stack.m_41619_() && ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString().equals(itemId)) {
            // Only the first matching slot loses one item; later matching slots are left alone.
            stack.m_41774_(1);
            return;
         }
      }

   }
}
