/*
 * Keeps client-side coma state and reacts to client events: setComa takes the coma flag and a
 * remaining time, the client tick counts that time down, plays a heartbeat and fades the master
 * volume back in after revival, and the GUI render draws a darkened overlay with a mm:ss countdown
 * while the flag is set. The same tick opens the character creation screen once
 * needsCharacterCreation is set and a level is loaded, and sends a MedicHealPacket for each press
 * of the heal key. Other handlers swap title and multiplayer screens for CustomTitleScreen and
 * route right-clicks on ATM blocks through a card check before asking the server to open them.
 */
package com.example.examplemod.client;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.MedicHealPacket;
import com.example.examplemod.network.packet.RequestOpenAtmPacket;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "dorf4mod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientForgeEvents {

    private static boolean isComa = false;
    /**
     * Counted in seconds: the tick handler lowers it once per 20 client ticks and the overlay
     * formats it as minutes and seconds.
     */
    private static int comaTimeRemaining = 0;
    private static int clientTickCounter = 0;
    private static int heartbeatCounter = 0;
    /**
     * Public so other code can start or clear the fade; 600 means fully silent, 0 means no fade
     * running.
     */
    public static int reviveTimer = 0;

    private static final ResourceLocation COMA_OVERLAY = 
        new ResourceLocation("dorf4mod", "textures/ui/coma_overlay.png");
    

    public static boolean needsCharacterCreation = false;


    /**
     * The sound plays only on a real state change, so repeated calls with the same flag just
     * refresh the remaining time.
     */
    public static void setComa(boolean coma, int timeRemaining) {
        Minecraft mc = Minecraft.m_91087_();
        if (coma && !isComa) {

            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ExampleMod.SOUND_PIEP.get(), 1.0f, 1.0f));
            heartbeatCounter = 0;
        } else if (!coma && isComa) {

            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ExampleMod.SOUND_PIEP.get(), 1.0f, 1.0f));
            // Master-Lautstärke über 600 Ticks wieder einblenden
            reviveTimer = 600; 
        }
        isComa = coma;
        comaTimeRemaining = timeRemaining;
        // Resetting here makes the first second after each update last a full 20 ticks.
        clientTickCounter = 0;
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Clears coma state left over from a previous session so the overlay and heartbeat do not
        // carry into the new connection.
        isComa = false;
        comaTimeRemaining = 0;
        reviveTimer = 0;
    }

    /**
     * -1.0 marks that no volume has been captured yet; any other value is the level to restore
     * when the fade ends.
     */
    private static double originalMasterVolume = -1.0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            Minecraft mc = Minecraft.m_91087_();


            if (reviveTimer > 0) {
                if (originalMasterVolume == -1.0) {
                    originalMasterVolume = mc.f_91066_.m_92147_(SoundSource.MASTER);
                }

                // Volume rises linearly as the timer falls: with an original of 0.8, timer 600
                // gives 0.0, timer 300 gives 0.4, and timer 1 gives just under 0.8.
                double currentVol = originalMasterVolume * (1.0 - (reviveTimer / 600.0));
                mc.m_91106_().m_120358_(SoundSource.MASTER, (float)currentVol);
                
                reviveTimer--;
                
                if (reviveTimer == 0) {
                    // Am Ende wieder auf den originalen Wert setzen
                    mc.m_91106_().m_120358_(SoundSource.MASTER, (float)originalMasterVolume);
                    // Back to the sentinel so the next fade captures the volume afresh.
                    originalMasterVolume = -1.0;
                }
            } else if (originalMasterVolume != -1.0) {
                // Originale Lautstärke wiederherstellen, falls der Timer vorzeitig zurückgesetzt wurde
                mc.m_91106_().m_120358_(SoundSource.MASTER, (float)originalMasterVolume);
                // Also reached after a login reset sets reviveTimer to 0 mid-fade, so the captured
                // level is never left unrestored.
                originalMasterVolume = -1.0;
            }

            if (isComa) {
                clientTickCounter++;
                // 20 client ticks make one second, so comaTimeRemaining drops by one per second
                // and stops at 0.
                if (clientTickCounter >= 20) {
                    clientTickCounter = 0;
                    if (comaTimeRemaining > 0) comaTimeRemaining--;
                }
                heartbeatCounter++;
                // A heartbeat every 30 ticks, i.e. every 1.5 seconds while in a coma.
                if (heartbeatCounter >= 30) {
                    heartbeatCounter = 0;

                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ExampleMod.SOUND_HERZ.get(), 1.0f, 10.0f));
                }
            }

            // Open Character Creation Screen for new players
            if (needsCharacterCreation && mc.f_91073_ != null && mc.f_91080_ == null) {
                // Cleared before opening so the screen is shown only once per request.
                needsCharacterCreation = false;
                mc.m_91152_(new CharacterCreationScreen());
            }

            // Handle Keybind for healing
            while (ClientModEvents.KEY_MEDIC_HEAL.m_90859_()) {

                // Each queued key press is drained by the loop; presses while mc.f_91076_ is not a
                // Player are consumed without sending anything.
                if (mc.f_91076_ instanceof Player target) {
                    NetworkHandler.sendToServer(new MedicHealPacket(target.m_19879_()));
                }
            }
        }
    }



    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // The second instanceof check leaves an already custom title screen in place rather than
        // replacing it again.
        if (event.getScreen() instanceof TitleScreen && !(event.getScreen() instanceof CustomTitleScreen)) {
            event.setNewScreen(new CustomTitleScreen());
        }
        if (event.getScreen() instanceof JoinMultiplayerScreen) {
            // Replace the multiplayer server menu with the custom title screen
            event.setNewScreen(new CustomTitleScreen());
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().f_46443_) { // isClientSide
            String blockId = ForgeRegistries.BLOCKS.getKey(
                event.getLevel().m_8055_(event.getPos()).m_60734_()
            ).toString();

            // A substring match, so any block whose registry id contains "atm" in its namespace or
            // path is treated as an ATM.
            if (blockId.contains("atm")) {
                // Cancelled for both hands so neither hand's normal block use runs, while the card
                // check below runs only for the main hand to avoid a second message or packet.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);

                if (event.getHand() == InteractionHand.MAIN_HAND) {
                    Player player = event.getEntity();
                    ItemStack handItem = player.m_21205_();
                    
                    if (handItem.m_41720_() == ExampleMod.CREDIT_CARD.get()) {
                        // Validate on client side
                        String clientIban = CreditCardItem.getIban(handItem);
                        // Cards with no IBAN, an empty one, or the placeholder "Unbekannt" are
                        // rejected before any packet is sent.
                        if (clientIban == null || clientIban.isEmpty() || clientIban.equals("Unbekannt")) {
                            player.m_5661_(Component.m_237113_("§cDiese Kreditkarte ist ungültig!"), true);
                        } else {
                            // Ask the server to open the ATM
                            NetworkHandler.sendToServer(new RequestOpenAtmPacket());
                        }
                    } else if (handItem.m_41720_() == ExampleMod.COMPANY_BANK_CARD.get()) {
                        // A company card counts as linked only when its tag holds a LinkedCompany
                        // entry.
                        if (handItem.m_41782_() && handItem.m_41783_().m_128441_("LinkedCompany")) {
                            // Ask the server to open the ATM
                            NetworkHandler.sendToServer(new RequestOpenAtmPacket());
                        } else {
                            player.m_5661_(Component.m_237113_("§cDiese Firmenkarte ist nicht verknüpft!"), true);
                        }
                    } else {
                        player.m_5661_(Component.m_237113_("§cDu musst deine Kreditkarte in der Hand halten!"), true);
                    }
                }
            } else if (blockId.equals("kuronomy:block_pass_reader") || blockId.equals("hospitals:epos_cashier_system")) {
                // Prevent the screens of these blocks from opening
                event.setCanceled(true);
                // Reporting SUCCESS stops the interaction from being handled further while the
                // block's own screen stays closed.
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (isComa) {
            Minecraft mc = Minecraft.m_91087_();
            int width = event.getWindow().m_85445_();
            int height = event.getWindow().m_85446_();
            

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Drawn after blending is enabled so the translucent black darkens the game view
            // behind it instead of hiding it.
            event.getGuiGraphics().m_280509_(0, 0, width, height, 0xAA000000); // 66% black
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            
            String text = "Du bist bewusstlos!";
            // For 125 seconds this gives "02:05"; the minutes field grows past two digits only
            // beyond 99 minutes.
            String timeText = String.format("%02d", comaTimeRemaining / 60) + ":" + String.format("%02d", comaTimeRemaining % 60);
            

            event.getGuiGraphics().m_280168_().m_85836_();
            float scale = 2.5f;
            // All following coordinates are in scaled units, which is why screen sizes are divided
            // by scale below.
            event.getGuiGraphics().m_280168_().m_85841_(scale, scale, scale);
            

            int textWidth = mc.f_91062_.m_92895_(text);
            // Centred horizontally in scaled space: a width of 1000 becomes 400 units, so text 100
            // wide starts at 150; the title sits 12 units above the vertical centre and the timer
            // 8 below.
            event.getGuiGraphics().m_280056_(mc.f_91062_, text, (int)((width / scale - textWidth) / 2), (int)(height / scale / 2 - 12), 0xFFFFFF, true);
            

            int timeTextWidth = mc.f_91062_.m_92895_(timeText);
            event.getGuiGraphics().m_280056_(mc.f_91062_, timeText, (int)((width / scale - timeTextWidth) / 2), (int)(height / scale / 2 + 8), 0xFFFFFF, true);
            
            // Undoes the scaling so later GUI rendering is unaffected.
            event.getGuiGraphics().m_280168_().m_85849_();
        }
    }
}
