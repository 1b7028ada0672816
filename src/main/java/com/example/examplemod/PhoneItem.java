/*
 * Gives the phone item its use behaviour and tooltip. On use, when level.m_5776_() is true, the
 * stack in that hand is passed by reflection to ClientProxy.openPhoneScreen, whatever the SIM
 * state. The tooltip uses PhoneData to show either the active SIM number or a no-SIM line.
 */
package com.example.examplemod;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Phone Item – Rechtsklick öffnet den Handy-Bildschirm.
 * Der Tooltip zeigt die SIM-Nummer oder dass keine SIM eingelegt ist.
 */
public class PhoneItem extends Item {

    public PhoneItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                   InteractionHand hand) {
        if (level.m_5776_()) {
            ItemStack stack = player.m_21120_(hand);
            // Immer öffnen, auch ohne SIM
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // ClientProxy is looked up by name, so it is resolved only when the client-only
                // runnable runs. Any reflection failure is rethrown unchecked.
                try {
                    Class.forName("com.example.examplemod.client.ClientProxy")
                         .getMethod("openPhoneScreen", ItemStack.class)
                         .invoke(null, stack);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
        }
        // The stack is wrapped together with the same m_5776_ flag, so the result reflects whether
        // that check held.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // A stack that holds a SimNumber but has SimActive false shows the no-SIM line, because
        // hasSim needs both.
        if (PhoneData.hasSim(stack)) {
            tooltip.add(Component.m_237110_("tooltip.dorf4mod.phone.sim_active",
                PhoneData.getSimNumber(stack)));
        } else {
            tooltip.add(Component.m_237115_("tooltip.dorf4mod.phone.no_sim"));
        }
    }
}
