/*
 * Implements a tablet item with no permission check. On the client side it opens TabletLoginScreen
 * inside DistExecutor.unsafeRunWhenOn for Dist.CLIENT, finding the class by name and calling its
 * static open method through reflection, so the screen class appears only as a string. The server
 * side does nothing except return the same result. The tooltip is two fixed lines.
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

public class TabletItem extends Item {
    public TabletItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.m_5776_()) {
            // Client-seitig TabletLoginScreen öffnen (via Reflection)
            net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> () -> {
                try {
                    // invoke(null) requires open to be static and take no arguments.
                    Class.forName("com.example.examplemod.client.TabletLoginScreen")
                         .getMethod("open")
                         .invoke(null);
                } catch (Exception e) {
                    // A failure, such as a missing class or method, is rethrown unchecked and
                    // propagates out of the use call instead of being ignored.
                    throw new RuntimeException(e);
                }
            });
        }
        // Returned on both sides, so a server-side use succeeds without any effect.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Dorf 4 – Firmen-Tablet"));
        tooltip.add(Component.m_237113_("§8Rechtsklick zum Öffnen"));
    }
}
