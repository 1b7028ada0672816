/*
 * Runs a timing game for the vault at vaultPos: a cursor sweeps across a bar, and the player must
 * press the hit button while it is inside a green target. Each hit places a new, faster target,
 * and each miss costs time. Reaching MAX_PROGRESS, running out of time and cancelling all go
 * through finishHack, which sends the result to the server and closes the screen.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.FinishHackPacket;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class HackingScreen extends Screen {

    private final BlockPos vaultPos;

    private int progress = 0;
    private final int MAX_PROGRESS = 2; // Number of successful hits needed
    private final Random random = new Random();

    /**
     * Counted down by one in m_86600_. The display divides it by 20, so 600 shows as 30 s and each
     * 100 taken by a miss shows as 5 s.
     */
    private int timeLeft = 600; // 30 seconds

    // Bouncing cursor
    private float cursorX = 0;
    private float cursorSpeed = 2.0f;
    private int cursorDirection = 1;
    /**
     * Set at construction, so the first drawn frame moves the cursor by all the time that has
     * passed since then, clamped to the bar ends.
     */
    private long lastFrame = Util.m_137550_();

    // The target area
    private int targetMinX;
    private int targetMaxX;

    private final int barWidth = 200;
    private final int targetWidth = 60;

    public HackingScreen(BlockPos vaultPos) {
        super(Component.m_237113_("Tresor Hack"));
        this.vaultPos = vaultPos;
    }

    private void generateNewTarget() {
        int cx = this.f_96543_ / 2;
        int barStartX = cx - barWidth / 2;

        // The offset is 0 to 139, so the 60-pixel target always lies fully inside the 200-pixel
        // bar. The speed is 1.5 to 2.0 for the first target and 3.0 to 3.5 after one hit.
        int offset = random.nextInt(barWidth - targetWidth);
        targetMinX = barStartX + offset;
        targetMaxX = targetMinX + targetWidth;

        // Speed increases each round
        cursorSpeed = 1.5f + (progress * 1.5f) + (random.nextFloat() * 0.5f);
        cursorX = barStartX; // Reset to leftmost
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        this.m_142416_(Button.m_253074_(Component.m_237113_("HACKEN (Klick)"), b -> attemptHit())
                .m_252987_(cx - 50, cy + 30, 100, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Abbrechen"), b -> abortHack())
                .m_252987_(cx - 50, cy + 60, 100, 20).m_253136_());

        // generateNewTarget reads f_96543_ to position the target, so it runs here rather than in
        // the constructor.
        generateNewTarget();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // A value of zero or below ends the hack as a failure, and a miss can push timeLeft below
        // zero, which ends it the same way.
        if (timeLeft > 0) {
            timeLeft--;
        } else {
            finishHack(false);
        }
    }

    private void attemptHit() {
        // Both target edges count as hits.
        if (cursorX >= targetMinX && cursorX <= targetMaxX) {
            progress++;
            if (progress >= MAX_PROGRESS) {
                finishHack(true);
            } else {
                generateNewTarget();
            }
        } else {
            // Penalty for missing
            timeLeft -= 100;
        }
    }

    private void abortHack() {
        finishHack(false);
    }

    private void finishHack(boolean success) {
        NetworkHandler.sendToServer(new FinishHackPacket(vaultPos, success));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        this.m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        pGuiGraphics.m_280137_(this.f_96547_, "Stoppe den Balken im grünen Bereich!", cx, cy - 60, 0xFFFFFF);
        pGuiGraphics.m_280137_(this.f_96547_, "Fortschritt: " + progress + " / " + MAX_PROGRESS, cx, cy - 45,
                0x00FF00);
        pGuiGraphics.m_280137_(this.f_96547_, "Zeit: " + (timeLeft / 20) + "s", cx, cy - 30, 0xFF5555);

        int barStartX = cx - barWidth / 2;
        int barY = cy - 5;
        int barHeight = 20;

        // Draw the container bar
        pGuiGraphics.m_280509_(barStartX, barY, barStartX + barWidth, barY + barHeight, 0xFF444444);

        // Draw target area
        pGuiGraphics.m_280509_(targetMinX, barY, targetMaxX, barY + barHeight, 0xFF00FF00);

        // Update cursor physics: the speed is in pixels per 1/60 s, scaled by the time since the last frame
        long now = Util.m_137550_();
        // At 60 frames per second the frame gap is about 16.7 ms, so the cursor moves cursorSpeed
        // pixels per frame; a 33 ms gap at speed 2 moves it about 4 pixels.
        cursorX += cursorSpeed * cursorDirection * (now - lastFrame) / (1000f / 60);
        lastFrame = now;

        // Overshooting either end clamps the cursor to that end and reverses its direction.
        if (cursorX > barStartX + barWidth) {
            cursorX = barStartX + barWidth;
            cursorDirection = -1;
        } else if (cursorX < barStartX) {
            cursorX = barStartX;
            cursorDirection = 1;
        }

        // Draw the cursor (white vertical line)
        pGuiGraphics.m_280509_((int) cursorX - 2, barY - 5, (int) cursorX + 2, barY + barHeight + 5, 0xFFFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
