/*
 * Tracks phone calls between two players by their UUIDs and tells the clients about changes
 * through packets. A call is one shared ActiveCall record stored under both the caller's and the
 * target's UUID, so either side can look it up. startCall creates the pending record and alerts
 * the target. acceptCall marks it live. rejectCall, endCall and the 60-second timeout in tick all
 * go through endCallInternal, which drops both map entries and notifies whoever is still online.
 */
package com.example.examplemod.server;

import com.example.examplemod.PhoneData;
import com.example.examplemod.network.NetworkHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CallManager {
    /**
     * One instance is shared by both participants, so setting accepted through either map entry is
     * seen from both sides.
     */
    public static class ActiveCall {
        public final UUID callerId;
        public final UUID targetId;
        /**
         * Wall-clock milliseconds taken at creation; tick compares against it to time out
         * unanswered calls.
         */
        public final long startTime;
        public boolean accepted;

        public ActiveCall(UUID callerId, UUID targetId) {
            this.callerId = callerId;
            this.targetId = targetId;
            this.startTime = System.currentTimeMillis();
            this.accepted = false;
        }
    }

    /**
     * Holds two keys per call (caller UUID and target UUID) pointing to the same ActiveCall, so
     * values() yields each call twice.
     */
    private static final Map<UUID, ActiveCall> activeCalls = new ConcurrentHashMap<>();

    /**
     * Returns the other participant only once the call is accepted; a pending or absent call gives
     * null. Example: A calls B and B accepts, then getCallPartner(B) returns A and
     * getCallPartner(A) returns B.
     */
    public static UUID getCallPartner(UUID playerId) {
        ActiveCall call = activeCalls.get(playerId);
        if (call != null && call.accepted) {
            return call.callerId.equals(playerId) ? call.targetId : call.callerId;
        }
        return null;
    }

    public static ActiveCall getCall(UUID playerId) {
        return activeCalls.get(playerId);
    }

    /**
     * True for both pending and accepted calls, since any entry counts.
     */
    public static boolean isInCall(UUID playerId) {
        return activeCalls.containsKey(playerId);
    }

    public static void startCall(ServerPlayer caller, ServerPlayer target) {
        // A player who already has any entry, ringing or live, blocks a new call in either role.
        if (activeCalls.containsKey(caller.m_20148_()) || activeCalls.containsKey(target.m_20148_())) {
            caller.m_5661_(Component.m_237113_("§cTeilnehmer ist bereits in einem Anruf."), true);
            return;
        }

        ActiveCall call = new ActiveCall(caller.m_20148_(), target.m_20148_());
        activeCalls.put(caller.m_20148_(), call);
        activeCalls.put(target.m_20148_(), call);

        // The caller's SIM number and the name from m_36316_() go to the target in the
        // incoming-call packet.
        String callerNumber = PhoneData.getSimNumber(PhoneService.findPhone(caller));
        
        NetworkHandler.sendToPlayer(target, new com.example.examplemod.network.packet.IncomingCallPacket(
                caller.m_36316_().getName(), 
                callerNumber
        ));
    }

    public static void acceptCall(ServerPlayer player) {
        ActiveCall call = activeCalls.get(player.m_20148_());
        // Any participant's entry passes this check, so the code does not restrict acceptance to
        // the target; a second accept is ignored.
        if (call == null || call.accepted) {
            return;
        }

        call.accepted = true;
        // Each participant is looked up in the server's player list by UUID. The null checks below
        // mean a player who is not found simply gets no packet.
        ServerPlayer caller = player.f_8924_.m_6846_().m_11259_(call.callerId);
        ServerPlayer target = player.f_8924_.m_6846_().m_11259_(call.targetId);

        if (caller != null) NetworkHandler.sendToPlayer(caller, new com.example.examplemod.network.packet.CallStatePacket(com.example.examplemod.network.packet.CallStatePacket.State.ACCEPTED));
        if (target != null) NetworkHandler.sendToPlayer(target, new com.example.examplemod.network.packet.CallStatePacket(com.example.examplemod.network.packet.CallStatePacket.State.ACCEPTED));
    }

    public static void rejectCall(ServerPlayer player) {
        ActiveCall call = activeCalls.get(player.m_20148_());
        if (call == null) return;

        endCallInternal(player.f_8924_, call, com.example.examplemod.network.packet.CallStatePacket.State.REJECTED);
    }

    public static void endCall(ServerPlayer player) {
        ActiveCall call = activeCalls.get(player.m_20148_());
        if (call == null) return;

        endCallInternal(player.f_8924_, call, com.example.examplemod.network.packet.CallStatePacket.State.ENDED);
    }

    private static void endCallInternal(MinecraftServer server, ActiveCall call, com.example.examplemod.network.packet.CallStatePacket.State reason) {
        // Both keys are removed before any packet is sent, so isInCall is already false for both
        // players when the clients hear of the end.
        activeCalls.remove(call.callerId);
        activeCalls.remove(call.targetId);

        ServerPlayer caller = server.m_6846_().m_11259_(call.callerId);
        ServerPlayer target = server.m_6846_().m_11259_(call.targetId);

        if (caller != null) NetworkHandler.sendToPlayer(caller, new com.example.examplemod.network.packet.CallStatePacket(reason));
        if (target != null) NetworkHandler.sendToPlayer(target, new com.example.examplemod.network.packet.CallStatePacket(reason));
    }

    public static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Anrufe, die nicht akzeptiert wurden, nach 60 Sekunden automatisch beenden
        java.util.List<ActiveCall> toEnd = new java.util.ArrayList<>();
        // An identity set skips the second copy of each call in values(); without it, a timed-out
        // call would be ended twice and each player would get two packets.
        java.util.Set<ActiveCall> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (ActiveCall call : activeCalls.values()) {
            if (!seen.add(call)) continue;
            // Only unanswered calls expire, and only strictly after 60000 ms: a call started at
            // t=0 still rings at now=60000 and ends at now=60001.
            if (!call.accepted && now - call.startTime > 60000) {
                toEnd.add(call);
            }
        }
        // Calls are ended after the scan, so the map is not changed while it is being walked.
        for (ActiveCall call : toEnd) {
            endCallInternal(server, call, com.example.examplemod.network.packet.CallStatePacket.State.ENDED);
        }
    }
}
