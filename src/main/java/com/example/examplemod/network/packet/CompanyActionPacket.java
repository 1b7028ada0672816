/*
 * Carries a company action from a client to the server, where handle applies it through
 * CompanyManager and usually replies with a SyncCompanyPacket. What the string fields mean depends
 * on the action: LOGIN reads param1 as a password, ADD_MEMBER reads param1 as a player name, and
 * SET_SALARY and REMOVE_MEMBER read param2 as the member. The three actions that change a company
 * share one guard: the company must exist, and the sender must be its Inhaber or pass m_20310_(2).
 */
package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.CompanyManager;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CompanyActionPacket {
    public enum Action { LOGIN, SET_SALARY, ADD_MEMBER, REMOVE_MEMBER }

    private final Action action;
    private final String companyName;
    private final String param1; // e.g., password or player name
    private final String param2; // e.g., target member
    /**
     * Only SET_SALARY reads amount, but encode always writes it, so every action sends it.
     */
    private final double amount;

    public CompanyActionPacket(Action action, String companyName, String param1, String param2, double amount) {
        this.action = action;
        this.companyName = companyName;
        this.param1 = param1;
        this.param2 = param2;
        this.amount = amount;
    }

    /**
     * The write order here, action, companyName, param1, param2 and then amount, must match the
     * argument order in decode.
     */
    public static void encode(CompanyActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        buf.m_130070_(msg.companyName);
        buf.m_130070_(msg.param1);
        buf.m_130070_(msg.param2);
        buf.writeDouble(msg.amount);
    }

    public static CompanyActionPacket decode(FriendlyByteBuf buf) {
        return new CompanyActionPacket(buf.m_130066_(Action.class), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.readDouble());
    }

    public static void handle(CompanyActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            switch (msg.action) {
                case LOGIN:
                    boolean ok = CompanyManager.authenticate(msg.companyName, msg.param1);
                    if (ok) {
                        CompanyManager.Company comp = CompanyManager.getCompany(msg.companyName);
                        NetworkHandler.sendToPlayer(player, new SyncCompanyPacket(msg.companyName, comp.balance, comp.members));
                    } else {
                        // A failed login still gets a reply: a SyncCompanyPacket named "ERROR"
                        // with balance 0 and an empty member list.
                        NetworkHandler.sendToPlayer(player, new SyncCompanyPacket("ERROR", 0, new ArrayList<>()));
                    }
                    break;
                case SET_SALARY:
                    CompanyManager.Company comp = CompanyManager.getCompany(msg.companyName);
                    // If the company is missing, the action simply returns, with no chat message
                    // and no SyncCompanyPacket.
                    if (comp == null) return;
                    // The sender passes if they are Inhaber of this company or if m_20310_(2)
                    // returns true; otherwise they get a refusal in chat and nothing changes.
                    if (!comp.isInhaber(player.m_20148_()) && !player.m_20310_(2)) {
                        player.m_213846_(Component.m_237113_("§cKeine Berechtigung! Du bist kein Inhaber."));
                        return;
                    }
                    // The salary is keyed by param2, not param1, and amount goes on with no range
                    // check here, so a value such as -5.0 reaches CompanyManager.setSalary
                    // unchanged.
                    CompanyManager.setSalary(msg.companyName, msg.param2, msg.amount);
                    player.m_213846_(Component.m_237113_("§aGehalt gesetzt."));
                    // After the change, the sender gets a fresh snapshot of the balance and
                    // members.
                    NetworkHandler.sendToPlayer(player, new SyncCompanyPacket(msg.companyName, comp.balance, comp.members));
                    break;
                case ADD_MEMBER:
                    CompanyManager.Company comp2 = CompanyManager.getCompany(msg.companyName);
                    if (comp2 == null) return;
                    if (!comp2.isInhaber(player.m_20148_()) && !player.m_20310_(2)) {
                        player.m_213846_(Component.m_237113_("§cKeine Berechtigung! Du bist kein Inhaber."));
                        return;
                    }
                    
                    ServerPlayer target = null;
                    // Only online players are searched, and names are compared without regard to
                    // case, so "steve" finds "Steve" and the first match wins.
                    for(ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                        if(p.m_36316_().getName().equalsIgnoreCase(msg.param1)) {
                            target = p;
                            break;
                        }
                    }
                    if(target == null) {
                        player.m_213846_(Component.m_237113_("§cSpieler nicht online oder nicht gefunden!"));
                        return;
                    }

                    // The new member is stored with the target's exact account name and UUID
                    // string, rank MITARBEITER and salary 0.0, whatever case param1 used.
                    CompanyManager.addMember(msg.companyName, target.m_36316_().getName(), target.m_20148_().toString(), CompanyManager.Rank.MITARBEITER, 0.0);
                    player.m_213846_(Component.m_237113_("§aMitarbeiter " + target.m_36316_().getName() + " hinzugefügt."));
                    NetworkHandler.sendToPlayer(player, new SyncCompanyPacket(msg.companyName, comp2.balance, comp2.members));
                    break;
                case REMOVE_MEMBER:
                    CompanyManager.Company comp3 = CompanyManager.getCompany(msg.companyName);
                    if (comp3 == null) return;
                    if (!comp3.isInhaber(player.m_20148_()) && !player.m_20310_(2)) {
                        player.m_213846_(Component.m_237113_("§cKeine Berechtigung! Du bist kein Inhaber."));
                        return;
                    }
                    // Removal passes param2 straight through, so unlike ADD_MEMBER the member does
                    // not need to be online.
                    CompanyManager.removeMember(msg.companyName, msg.param2);
                    player.m_213846_(Component.m_237113_("§aMitarbeiter gefeuert."));
                    NetworkHandler.sendToPlayer(player, new SyncCompanyPacket(msg.companyName, comp3.balance, comp3.members));
                    break;
            }
        });
        // This marks the packet handled at once on the receiving thread, while the switch runs
        // later as queued work.
        ctx.get().setPacketHandled(true);
    }
}
