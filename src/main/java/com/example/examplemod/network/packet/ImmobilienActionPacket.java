/*
 * Client-to-server request on the estate list kept by ImmobilienManager: an integer action code
 * picks between listing, adding an estate at the sender's position, and removing one by id. The
 * handler runs on the main thread and ends by sending the sender a SyncImmobilienPacket with the
 * whole list, so every packet with a sender gets the current list back.
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.ImmobilienManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ImmobilienActionPacket {
   // 0 = request list, 1 = add estate, 2 = remove estate
   public final int action;
   public final String id;
   public final String title;
   public final String description;
   public final double price;
   public final String imageUrl;

   public static ImmobilienActionPacket request() {
      // Only the action code matters for a list request; the other fields are empty values so
      // encode still has something to write.
      return new ImmobilienActionPacket(0, "", "", "", 0.0, "");
   }

   public static ImmobilienActionPacket add(String title, String desc, double price, String img) {
      // The id is left empty; the adding branch of the handler never reads msg.id.
      return new ImmobilienActionPacket(1, "", title, desc, price, img);
   }

   public static ImmobilienActionPacket remove(String id) {
      return new ImmobilienActionPacket(2, id, "", "", 0.0, "");
   }

   public ImmobilienActionPacket(int action, String id, String title, String description, double price, String imageUrl) {
      this.action = action;
      this.id = id;
      this.title = title;
      this.description = description;
      this.price = price;
      this.imageUrl = imageUrl;
   }

   public static void encode(ImmobilienActionPacket msg, FriendlyByteBuf buf) {
      buf.writeInt(msg.action);
      buf.m_130070_(msg.id);
      buf.m_130070_(msg.title);
      buf.m_130070_(msg.description);
      buf.writeDouble(msg.price);
      buf.m_130070_(msg.imageUrl);
   }

   public static ImmobilienActionPacket decode(FriendlyByteBuf buf) {
      // Reads must follow encode's order: int, three strings, double, string.
      return new ImmobilienActionPacket(buf.readInt(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readDouble(), buf.m_130277_());
   }

   public static void handle(ImmobilienActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
      ctx.get().enqueueWork(() -> {
         ServerPlayer player = ctx.get().getSender();
         if (player != null) {
            if (msg.action == 1) {
               ImmobilienManager.Estate e = new ImmobilienManager.Estate();
               e.ownerName = player.m_36316_().getName();
               e.ownerUuid = player.m_20148_().toString();
               e.title = msg.title;
               e.description = msg.description;
               e.price = msg.price;
               e.imageUrl = msg.imageUrl;
               // The (int) casts truncate toward zero, so a coordinate of -3.7 is stored as -3 and
               // 12.9 as 12.
               e.x = (int)player.m_20185_();
               e.y = (int)player.m_20186_();
               e.z = (int)player.m_20189_();
               e.dimension = player.m_9236_().m_46472_().m_135782_().toString();
               ImmobilienManager.addEstate(e);
            } else if (msg.action == 2) {
               ImmobilienManager.Estate target = null;

               // Linear search; the first estate with an equal id wins, and with no match target
               // stays null and nothing is removed.
               for(ImmobilienManager.Estate e : ImmobilienManager.getAll()) {
                  if (e.id.equals(msg.id)) {
                     target = e;
                     break;
                  }
               }

               // Only the owner or an operator may remove an estate
               if (target != null && (target.ownerUuid.equals(player.m_20148_().toString()) || player.m_20310_(2))) {
                  ImmobilienManager.removeEstate(msg.id);
               }
            }

            // Reached for every action code, including 0 and unknown values, and also when a
            // removal was refused.
            NetworkHandler.sendToPlayer(player, new SyncImmobilienPacket(ImmobilienManager.getAll()));
         }
      });
      ctx.get().setPacketHandled(true);
   }
}
