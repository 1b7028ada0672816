/*
 * On the client, tilts a player's model while that player has MobEffects.f_19610_ and also
 * MobEffects.f_19597_ with m_19564_ at least 100. Before rendering it calls m_85836_, lifts by 0.1
 * and rotates 90 degrees about Axis.f_252529_, and after rendering it calls m_85849_.
 */
package com.example.examplemod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dorf4mod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class RenderEventHandler {

    @SubscribeEvent
    public static void onPlayerRenderPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();

        // m_21124_ is only reached after m_21023_ returned true for that same effect.
        if (player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19597_) && player.m_21124_(MobEffects.f_19597_).m_19564_() >= 100) {
            PoseStack poseStack = event.getPoseStack();
            poseStack.m_85836_();
            poseStack.m_85837_(0.0D, 0.1D, 0.0D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));
        }
    }

    @SubscribeEvent
    public static void onPlayerRenderPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();

        // Repeats the Pre check exactly, so m_85849_ runs for the same renders where m_85836_ ran
        // and the two calls stay paired.
        if (player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19597_) && player.m_21124_(MobEffects.f_19597_).m_19564_() >= 100) {
            event.getPoseStack().m_85849_();
        }
    }
}
