/*
 * Puts a player into a timed coma and takes them out again, keeping all state in the player's
 * persistent data under dorf4mod_ keys. setComa writes or clears the flag, cause, deadline,
 * scanned marker and medical requirements, applies or removes three effects, toggles voice chat
 * permission through a LuckPerms command, then syncs the client. checkComaState re-applies effects
 * and the swimming pose while the deadline is ahead. Once the deadline passes, it clears the coma
 * and kills the player. The getters read the same keys, and translateMedicalItem turns a stored
 * item ID into a display name.
 */
package com.example.examplemod.server;

import com.example.examplemod.network.NetworkHandler;

import net.minecraft.server.level.ServerPlayer;

public class ComaManager {
    /**
     * 7 * 60 * 1000 = 420000 ms, added to the current time to form the deadline.
     */
    public static final long COMA_DURATION_MS = 7 * 60 * 1000; // 7 minutes

    public static boolean isInComa(ServerPlayer player) {
        return player.getPersistentData().m_128471_("dorf4mod_is_coma");
    }

    /**
     * Calling this with coma=true while already in a coma restarts the deadline, clears the
     * scanned marker and redraws the requirements. A null cause is stored as "Unbekannt".
     */
    public static void setComa(ServerPlayer player, boolean coma, String cause) {
        player.getPersistentData().m_128379_("dorf4mod_is_coma", coma);
        if (coma) {
            player.getPersistentData().m_128359_("dorf4mod_coma_cause", cause != null ? cause : "Unbekannt");
            player.getPersistentData().m_128356_("dorf4mod_coma_end", System.currentTimeMillis() + COMA_DURATION_MS);
            player.getPersistentData().m_128379_("dorf4mod_coma_scanned", false);

            // Pick two random medical requirements (stored once if both are the same)
            String[] possibleItems = {
                "marbledsfirstaid:medkit", "marbledsfirstaid:medical_bag", "marbledsfirstaid:first_aid_kit",
                "marbledsfirstaid:bandages", "marbledsfirstaid:band-aid_box", "marbledsfirstaid:band-aid",
                "marbledsfirstaid:pain_pills", "marbledsfirstaid:curative_pills", "marbledsfirstaid:panacea_pills",
                "marbledsfirstaid:morphine", "marbledsfirstaid:eye_drops", "marbledsfirstaid:antidote",
                "marbledsfirstaid:tonic", "marbledsfirstaid:elixir", "marbledsfirstaid:adrenaline_syringe",
                "marbledsfirstaid:morphine_syringe", "marbledsfirstaid:stimpack"
            };
            // The two draws are independent over 17 IDs, so both pick the same one with
            // probability 1/17. The result is a single ID or two IDs joined by a comma, for
            // example "marbledsfirstaid:medkit,marbledsfirstaid:tonic", which
            // getMedicalRequirements splits again.
            String req1 = possibleItems[new java.util.Random().nextInt(possibleItems.length)];
            String req2 = possibleItems[new java.util.Random().nextInt(possibleItems.length)];
            
            if (req1.equals(req2)) {
                player.getPersistentData().m_128359_("dorf4mod_coma_reqs", req1);
            } else {
                player.getPersistentData().m_128359_("dorf4mod_coma_reqs", req1 + "," + req2);
            }
            
            // Apply unconscious effects
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19610_, 999999, 255, false, false));
            // Each effect lasts 999999 ticks with both boolean flags false. The amplifiers are
            // 255, 255 and 128, and checkComaState re-applies the same values.
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 999999, 255, false, false));
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19603_, 999999, 128, false, false));
            
            // LuckPerms: revoke voice chat speaking permission
            player.m_20194_().m_129892_().m_230957_(player.m_20194_().m_129893_(), "lp user " + player.m_6302_() + " permission set voicechat.speak false");
        } else {
            // Removing the keys rather than zeroing them leaves no stale cause, deadline or
            // requirements behind for the next coma.
            player.getPersistentData().m_128473_("dorf4mod_coma_cause");
            player.getPersistentData().m_128473_("dorf4mod_coma_end");
            player.getPersistentData().m_128473_("dorf4mod_coma_scanned");
            player.getPersistentData().m_128473_("dorf4mod_coma_reqs");
            player.m_21195_(net.minecraft.world.effect.MobEffects.f_19610_);
            player.m_21195_(net.minecraft.world.effect.MobEffects.f_19597_);
            player.m_21195_(net.minecraft.world.effect.MobEffects.f_19603_);
            // This undoes the SWIMMING pose that checkComaState forces during the coma.
            player.m_20124_(net.minecraft.world.entity.Pose.STANDING);
            
            // LuckPerms: Restore normal voicechat permission
            player.m_20194_().m_129892_().m_230957_(player.m_20194_().m_129893_(), "lp user " + player.m_6302_() + " permission unset voicechat.speak");
        }
        // Runs in both branches, so the client learns of entering and leaving immediately rather
        // than waiting for the periodic sync.
        syncComaStatus(player);
    }

    public static void checkComaState(ServerPlayer player) {
        if (isInComa(player)) {
            long end = player.getPersistentData().m_128454_("dorf4mod_coma_end");
            // The check uses >=, so the player dies on the first check at or after the stored
            // deadline. setComa(false) runs first, so the flag, keys and effects are already
            // cleared and the client synced when the kill happens.
            if (System.currentTimeMillis() >= end) {
                setComa(player, false, null);
                // Coma time ran out: the player dies
                player.m_6074_();
            } else {
                // Ensure effects remain applied
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19610_, 999999, 255, false, false));
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 999999, 255, false, false));
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19603_, 999999, 128, false, false));
                // Set on every check, so the pose holds even if something else changes it between
                // calls.
                player.m_20124_(net.minecraft.world.entity.Pose.SWIMMING);
                
                // Sync every 100 ticks
                if (player.f_19797_ % 100 == 0) {
                    syncComaStatus(player);
                }
            }
        }
    }

    public static String getCause(ServerPlayer player) {
        return player.getPersistentData().m_128461_("dorf4mod_coma_cause");
    }

    public static boolean isScanned(ServerPlayer player) {
        return player.getPersistentData().m_128471_("dorf4mod_coma_scanned");
    }

    public static void setScanned(ServerPlayer player, boolean scanned) {
        player.getPersistentData().m_128379_("dorf4mod_coma_scanned", scanned);
    }

    /**
     * An empty stored value gives an empty array, one ID gives a one-element array, and two give
     * two elements.
     */
    public static String[] getMedicalRequirements(ServerPlayer player) {
        String reqs = player.getPersistentData().m_128461_("dorf4mod_coma_reqs");
        if (reqs == null || reqs.isEmpty()) return new String[0];
        return reqs.split(",");
    }

    /**
     * The listed cases match the IDs setComa can draw. Any other ID only loses its
     * "marbledsfirstaid:" prefix, so "marbledsfirstaid:foo" becomes "foo", and an ID without the
     * prefix comes back unchanged.
     */
    public static String translateMedicalItem(String req) {
        return switch (req) {
            case "marbledsfirstaid:medkit" -> "Medkit";
            case "marbledsfirstaid:medical_bag" -> "Medical Bag";
            case "marbledsfirstaid:first_aid_kit" -> "First Aid Kit";
            case "marbledsfirstaid:bandages" -> "Bandages";
            case "marbledsfirstaid:band-aid_box" -> "Band-Aid Box";
            case "marbledsfirstaid:band-aid" -> "Band-Aid";
            case "marbledsfirstaid:pain_pills" -> "Pain Pills";
            case "marbledsfirstaid:curative_pills" -> "Curative Pills";
            case "marbledsfirstaid:panacea_pills" -> "Panacea Pills";
            case "marbledsfirstaid:morphine" -> "Morphine";
            case "marbledsfirstaid:eye_drops" -> "Eye Drops";
            case "marbledsfirstaid:antidote" -> "Antidote";
            case "marbledsfirstaid:tonic" -> "Tonic";
            case "marbledsfirstaid:elixir" -> "Elixir";
            case "marbledsfirstaid:adrenaline_syringe" -> "Adrenaline Syringe";
            case "marbledsfirstaid:morphine_syringe" -> "Morphine Syringe";
            case "marbledsfirstaid:stimpack" -> "Stimpack";
            default -> req.replace("marbledsfirstaid:", "");
        };
    }

    public static void syncComaStatus(ServerPlayer player) {
        long end = player.getPersistentData().m_128454_("dorf4mod_coma_end");
        long remaining = end - System.currentTimeMillis();
        // A deadline in the past is clamped to 0. Milliseconds are truncated to whole seconds, so
        // 65500 ms is sent as 65; the 420000 ms maximum gives 420, which fits easily in an int.
        if (remaining < 0) remaining = 0;
        NetworkHandler.sendToPlayer(player, new com.example.examplemod.network.packet.ComaSyncPacket(isInComa(player), (int)(remaining / 1000)));
    }
}
