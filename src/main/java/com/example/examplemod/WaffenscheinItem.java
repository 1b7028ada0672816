/*
 * Gives the weapons-licence item its use behaviour and tooltip, following the driving licence's
 * pattern. On use, when world.m_5776_() is true, the stack in that hand is passed by reflection to
 * WaffenscheinScreen.open on the client. The tooltip lists the holder name, weapon class and
 * Minecraft name from the stack's tag, then a fixed issuer line.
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

public class WaffenscheinItem extends Item {

    public WaffenscheinItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        if (world.m_5776_()) {
            ItemStack stack = player.m_21120_(hand);
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                try {
                    // The screen class is resolved by name only when the client-only runnable
                    // runs. Any reflection failure is rethrown unchecked.
                    Class.forName("com.example.examplemod.client.WaffenscheinScreen")
                         .getMethod("open", ItemStack.class)
                         .invoke(null, stack);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        if (stack.m_41782_()) {
            String name     = stack.m_41783_().m_128461_("WaffenscheinName");
            String type     = stack.m_41783_().m_128461_("WaffenscheinTyp");
            String mcName   = stack.m_41783_().m_128461_("WaffenscheinMC");
            // Uses isEmpty rather than isBlank as the driving licence does, so a whitespace-only
            // value still produces its line.
            if (!name.isEmpty())   tooltip.add(Component.m_237113_("§7Inhaber: §f" + name));
            if (!type.isEmpty())   tooltip.add(Component.m_237113_("§7Waffenklasse: §e" + type));
            if (!mcName.isEmpty()) tooltip.add(Component.m_237113_("§7MC-Name: §b" + mcName));
        }
        // This line is added even without a tag, so the tooltip always includes it.
        tooltip.add(Component.m_237113_("§8Polizei – Offizieller Waffenschein"));
    }
}
