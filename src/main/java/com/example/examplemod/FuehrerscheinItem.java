/*
 * Gives the driving-licence item its use behaviour and tooltip. On use, when world.m_5776_() is
 * true, the stack in that hand is passed by reflection to FuehrerscheinScreen.open on the client.
 * The tooltip reads the holder's names, Minecraft name and vehicle class from the stack's tag,
 * then ends with a fixed issuer line.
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

public class FuehrerscheinItem extends Item {

    public FuehrerscheinItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        if (world.m_5776_()) {
            ItemStack stack = player.m_21120_(hand);
            // The screen class is looked up by name inside the client-only runnable, so it is
            // resolved only when that runnable executes. Any lookup or invocation failure is
            // rethrown unchecked.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                try {
                    Class.forName("com.example.examplemod.client.FuehrerscheinScreen")
                         .getMethod("open", ItemStack.class)
                         .invoke(null, stack);
                } catch (Exception e) { throw new RuntimeException(e); }
            });
        }
        // The stack is wrapped together with the same m_5776_ flag, so the result reflects whether
        // that check held.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        if (stack.m_41782_()) {
            String name      = stack.m_41783_().m_128461_("AusweisName");
            String vorname   = stack.m_41783_().m_128461_("AusweisVorname");
            String mcName    = stack.m_41783_().m_128461_("AusweisOwnerName");
            // isBlank also skips whitespace-only values, and one non-blank part is enough to show
            // the line. For example, Vorname "Max" with an empty Name gives "Inhaber: Max " with a
            // trailing space.
            if (!name.isBlank() || !vorname.isBlank())
                tooltip.add(Component.m_237113_("§7Inhaber: §f" + vorname + " " + name));
            if (!mcName.isBlank())
                tooltip.add(Component.m_237113_("§7MC-Name: §b" + mcName));
            // Fahrzeugklasse aus dem NBT
            String fsKlasse = stack.m_41783_().m_128461_("Fahrzeugklasse");
            if (!fsKlasse.isBlank())
                tooltip.add(Component.m_237113_("§7Klasse: §b" + fsKlasse));
        }
        // This line is added even when the stack has no tag, so every licence shows at least it.
        tooltip.add(Component.m_237113_("§8Gemeinde Moorbach – Offizieller Führerschein"));
    }
}
