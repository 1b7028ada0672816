/*
 * Keeps the client's view of a phone call in static fields and updates it from server packets.
 * handleIncomingCall stores the caller, plays a ringtone and opens a PhoneScreen for the first
 * PhoneItem in the player's inventory; handleCallState records each new state, stops the ringtone,
 * and either clears the caller or opens or refreshes the PhoneScreen. The accept, reject and end
 * methods only send a CallActionPacket; local state changes when a state packet comes back.
 * Screens read the state through the getters.
 */
package com.example.examplemod.client;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.PhoneItem;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.CallActionPacket;
import com.example.examplemod.network.packet.CallStatePacket;
import com.example.examplemod.network.packet.IncomingCallPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.item.ItemStack;

public class ClientCallHandler {

    private static SimpleSoundInstance ringtoneSound;
    /**
     * Starts as ENDED and is set to null while a call rings, so users of getCallState must handle
     * null as well as the enum values.
     */
    private static CallStatePacket.State callState = CallStatePacket.State.ENDED;
    private static String currentCallerName;
    private static String currentCallerNumber;

    public static void handleIncomingCall(IncomingCallPacket packet) {
        currentCallerName = packet.callerName();
        currentCallerNumber = packet.callerNumber();
        callState = null; // no state yet, waiting for accept/reject

        Minecraft mc = Minecraft.m_91087_();
        // If mc.f_91074_ is null the caller is still stored and the state stays null, but no
        // ringtone or screen starts.
        if (mc.f_91074_ == null) return;

        // Start ringtone
        ringtoneSound = SimpleSoundInstance.m_119755_(ExampleMod.SOUND_RINGTONE.get(), 1.0f, 1.0f);
        mc.m_91106_().m_120367_(ringtoneSound);

        // Open the phone screen if not already open
        if (!(mc.f_91080_ instanceof PhoneScreen)) {
            // Only the first stack holding a PhoneItem is used; if none is found no screen opens,
            // and the ringtone plays until a state packet stops it.
            for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
                ItemStack stack = mc.f_91074_.m_150109_().m_8020_(i);
                if (stack.m_41720_() instanceof PhoneItem) {
                    mc.m_91152_(new PhoneScreen(stack));
                    return;
                }
            }
        }
    }

    public static void handleCallState(CallStatePacket.State state) {
        callState = state;
        Minecraft mc = Minecraft.m_91087_();

        // The three end states share one path: stop the ringtone, refresh an open PhoneScreen,
        // then clear the caller; callState keeps the end value rather than going back to null.
        if (state == CallStatePacket.State.REJECTED || state == CallStatePacket.State.ENDED || state == CallStatePacket.State.TIMEOUT) {
            // Stop ringtone
            if (ringtoneSound != null) {
                mc.m_91106_().m_120399_(ringtoneSound);
                ringtoneSound = null;
            }
            // Refresh the phone screen if it is open
            if (mc.f_91080_ instanceof PhoneScreen ps) {
                ps.refreshScreen();
            }
            currentCallerName = null;
            currentCallerNumber = null;
        } else if (state == CallStatePacket.State.ACCEPTED) {
            // Stop ringtone
            if (ringtoneSound != null) {
                mc.m_91106_().m_120399_(ringtoneSound);
                ringtoneSound = null;
            }
            // Open phone screen if not already open
            if (!(mc.f_91080_ instanceof PhoneScreen)) {
                for (int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); i++) {
                    ItemStack stack = mc.f_91074_.m_150109_().m_8020_(i);
                    if (stack.m_41720_() instanceof PhoneItem) {
                        mc.m_91152_(new PhoneScreen(stack));
                        return;
                    }
                }
            } else {
                ((PhoneScreen) mc.f_91080_).refreshScreen();
            }
        }
    }

    /**
     * Only sends the request; callState changes later, when handleCallState receives the server's
     * answer.
     */
    public static void acceptCall() {
        NetworkHandler.sendToServer(new CallActionPacket(CallActionPacket.Action.ACCEPT));
    }

    public static void rejectCall() {
        NetworkHandler.sendToServer(new CallActionPacket(CallActionPacket.Action.REJECT));
    }

    public static void endCall() {
        NetworkHandler.sendToServer(new CallActionPacket(CallActionPacket.Action.END));
    }

    /**
     * True only once ACCEPTED has arrived; a ringing call, whose state is null, counts as not in a
     * call.
     */
    public static boolean isInCall() {
        return callState == CallStatePacket.State.ACCEPTED;
    }

    public static CallStatePacket.State getCallState() {
        return callState;
    }

    public static String getCurrentCallerName() {
        return currentCallerName;
    }

    public static String getCurrentCallerNumber() {
        return currentCallerNumber;
    }
}
