/*
 * Item whose tooltip shows a fixed kit label, followed by either the DnaResult string stored on
 * the stack's tag or a line saying no sample has been analysed yet.
 */
package com.example.examplemod;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DnaTestKitItem extends Item {

    public DnaTestKitItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        pTooltipComponents.add(Component.m_237113_("§7Polizei DNA-Testkit"));
        // m_41782_ is checked first so m_41783_ is read only when it passes. A DnaResult that is
        // present but empty also shows the placeholder line.
        if (pStack.m_41782_() && !pStack.m_41783_().m_128461_("DnaResult").isEmpty()) {
            pTooltipComponents.add(Component.m_237113_("§aErgebnis: §f" + pStack.m_41783_().m_128461_("DnaResult")));
        } else {
            pTooltipComponents.add(Component.m_237113_("§8Noch keine Probe analysiert"));
        }
    }
}
