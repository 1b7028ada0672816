/*
 * Lets a server-side right-click either link the held card to a company name or print usage hints,
 * and shows the linked name in the tooltip. Linking first looks for a CompanyManager company the
 * player owns or belongs to. If none is found, it falls back to the display name of the player's
 * job from JobConfig and creates a company under that name when none exists. The name is then
 * stored in the stack's LinkedCompany string.
 */
package com.example.examplemod.item;

import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.JobConfig;
import com.example.examplemod.server.JobManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Firmenbankkarte – wird per Schleichen + Rechtsklick über den LinkedCompany-NBT-Tag
 * mit dem Unternehmen des Spielers verknüpft.
 */
public class CompanyBankCardItem extends Item {

    public CompanyBankCardItem(Properties props) {
        // Limits the card to a stack size of one.
        super(props.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Linking and messages run only on the server; the client just returns the result below.
        if (!level.f_46443_) {
            // Shift + Rechtsklick = Karte mit eigenem Unternehmen verknüpfen (Job oder CompanyManager)
            if (player.m_6144_()) {
                String companyName = "";

                // 1. Prüfe ob Spieler Inhaber oder Mitglied einer CompanyManager-Firma ist
                UUID uuid = player.m_20148_();
                // Takes the first matching company in the order getAllCompanies yields, so a
                // player in several companies gets only one of them.
                for (var c : CompanyManager.getAllCompanies()) {
                    if (c.isInhaber(uuid) || c.isMember(uuid)) {
                        companyName = c.name;
                        break;
                    }
                }

                // 2. Fallback: Job-Unternehmen
                if (companyName.isEmpty()) {
                    var job = JobManager.getJob(uuid);
                    String jobId = job.getId();
                    // The id "keiner" counts as no job; a job id without a JobConfig entry also
                    // leaves the name empty.
                    if (!jobId.equals("keiner")) {
                        // The job's display name, not its id, becomes the company name that is
                        // looked up and created below.
                        companyName = JobConfig.getJobs().stream()
                                .filter(j -> j.id.equals(jobId))
                                .map(j -> j.anzeigename).findFirst().orElse("");
                    }
                }

                if (!companyName.isEmpty()) {
                    // Get or create
                    if (CompanyManager.getCompany(companyName) == null) {
                        // A missing company is created with "admin" as the second argument before
                        // the card is linked to it.
                        CompanyManager.createCompany(companyName, "admin"); // fallback
                    }
                    // Relinking overwrites any earlier LinkedCompany value on this card.
                    stack.m_41784_().m_128359_("LinkedCompany", companyName);
                    player.m_5661_(
                            Component.m_237113_("§aFirmenbankkarte mit Unternehmen verknüpft: §e" + companyName), true);
                } else {
                    player.m_5661_(Component.m_237113_("§cDu bist in keinem Unternehmen/Job!"), true);
                }
            } else {
                // Rechtsklick = Karten-Info
                player.m_5661_(
                        Component.m_237113_("§7[Schleichen + Rechtsklick] um Karte mit deinem Unternehmen zu verknüpfen."),
                        false);
                // With the boolean set to true this line goes to the action bar, while the hint
                // above goes to chat.
                player.m_5661_(
                        Component.m_237113_("§7Nutze diese Karte am Bank-Terminal."), true);
            }
        }
        // Reports success on the client and consume on the server.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Checks the key itself, so a card whose tag lacks LinkedCompany still shows as unlinked.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("LinkedCompany")) {
            tooltip.add(Component.m_237113_("§7Unternehmen: §e" + stack.m_41783_().m_128461_("LinkedCompany")));
        } else {
            tooltip.add(Component.m_237113_("§8[Nicht verknüpft]"));
        }
    }
}
