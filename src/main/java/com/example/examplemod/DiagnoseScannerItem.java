/*
 * Reports a targeted player's coma state to the user of this item in chat. The override looks up
 * the user's job through JobManager and turns away anyone whose job id is not medic, arzt or
 * rettungsdienst, unless m_20310_(2) holds. For the rest it reads the coma flag, cause and
 * required treatment from ComaManager, and sets the patient's scanned flag in ComaManager on the
 * way.
 */
package com.example.examplemod;

import com.example.examplemod.server.ComaManager;
import com.example.examplemod.server.JobManager;
import com.example.examplemod.server.PlayerJob;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DiagnoseScannerItem extends Item {

    public DiagnoseScannerItem(Properties pProperties) {
        super(pProperties);
    }

    /**
     * Returns SUCCESS for every ServerPlayer target once the guard passes, even after the refusal
     * message. Any other target is handed to the superclass.
     */
    @Override
    public InteractionResult m_6880_(ItemStack pStack, Player pPlayer, LivingEntity pInteractionTarget, InteractionHand pUsedHand) {
        // The pattern binds targetPlayer here, so every ComaManager call below gets a
        // ServerPlayer, not just any LivingEntity.
        if (!pPlayer.m_9236_().f_46443_ && pInteractionTarget instanceof ServerPlayer targetPlayer) {
            // getJob's result is dereferenced through getId with no null check, so it needs a
            // PlayerJob for every player UUID.
            PlayerJob job = JobManager.getJob(pPlayer.m_20148_());

            // Nur Rettungsdienst/Ärzte (oder OP)
            if (!"medic".equals(job.getId()) && !"arzt".equals(job.getId()) && !"rettungsdienst".equals(job.getId()) && !pPlayer.m_20310_(2)) {
                pPlayer.m_213846_(Component.m_237113_("§cDu weißt nicht, wie man dieses Gerät bedient."));
                return InteractionResult.SUCCESS;
            }

            if (ComaManager.isInComa(targetPlayer)) {
                String cause = ComaManager.getCause(targetPlayer);
                // A missing cause is shown as Unbekannt instead of the text null.
                if (cause == null) cause = "Unbekannt";

                pPlayer.m_213846_(Component.m_237113_("§c[Diagnose] §fPatient " + targetPlayer.m_36316_().getName() + " ist bewusstlos."));
                pPlayer.m_213846_(Component.m_237113_("§c[Diagnose] §fUrsache: §e" + cause));

                // Patient als gescannt markieren
                if (!ComaManager.isScanned(targetPlayer)) {
                    // The flag is written only on the first scan; later scans find it set and skip
                    // the call.
                    ComaManager.setScanned(targetPlayer, true);
                }

                String[] reqs = ComaManager.getMedicalRequirements(targetPlayer);
                StringBuilder treatment = new StringBuilder();
                // Puts " & " only between entries: translateMedicalItem results a and b give "a &
                // b", a single entry appears alone, and an empty array leaves the text after
                // Benötigt: blank.
                for (int i = 0; i < reqs.length; i++) {
                    String item = ComaManager.translateMedicalItem(reqs[i]);
                    treatment.append(item);
                    if (i < reqs.length - 1) treatment.append(" & ");
                }

                pPlayer.m_213846_(Component.m_237113_("§a[Behandlung] §fBenötigt: §b" + treatment.toString()));
            } else {
                pPlayer.m_213846_(Component.m_237113_("§a[Diagnose] §fPatient " + targetPlayer.m_36316_().getName() + " ist bei vollem Bewusstsein."));
            }

            return InteractionResult.SUCCESS;
        }
        return super.m_6880_(pStack, pPlayer, pInteractionTarget, pUsedHand);
    }
}
