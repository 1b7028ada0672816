/*
 * Shows a centered 300 by 200 money-printer panel built from one SyncBankTerminalPacket snapshot
 * passed to the constructor. The setup method places a close button and two upgrade buttons, whose
 * labels and colours come from the snapshot's speed and amount levels. The draw method paints the
 * overlay, the frame, the close-button highlight, the print rate and the balance, then lets the
 * superclass draw the buttons. Both methods recompute the same panel origin from the screen size,
 * so the buttons line up with the frame only while those sizes match.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SyncBankTerminalPacket;
import com.example.examplemod.network.packet.TycoonActionPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GeldpresserScreen extends Screen {

    /**
     * Read-only snapshot of levels and balance; nothing in this class refreshes it while the
     * screen is open.
     */
    private final SyncBankTerminalPacket packetData;

    public GeldpresserScreen(SyncBankTerminalPacket packetData) {
        super(Component.m_237113_("Gelddrucker"));
        this.packetData = packetData;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int sw = this.f_96543_;
        int sh = this.f_96544_;

        int tw = 300;
        int th = 200;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        // Close button
        this.m_142416_(new InvisibleButton(tx + tw - 30, ty + 10, 20, 20, b -> {
            this.m_7379_();
        }));

        int cx = tx + 20;

        // Cost table indexed by the current level. A level of 5 or above yields -1, which later
        // marks the button as maxed. Example: speedLevel 3 gives 10000, so the label reads Tempo+
        // (10000€).
        int speedCost = packetData.speedLevel >= 5 ? -1 : new int[]{500, 2500, 5000, 10000, 25000}[packetData.speedLevel];
        int amountCost = packetData.amountLevel >= 5 ? -1 : new int[]{500, 2500, 5000, 10000, 25000}[packetData.amountLevel];

        String speedBtnText = speedCost == -1 ? "Tempo MAX" : "Tempo+ (" + speedCost + "€)";
        String amountBtnText = amountCost == -1 ? "Menge MAX" : "Menge+ (" + amountCost + "€)";

        // Upgrade buttons
        this.m_142416_(new ModernButton(cx, ty + 150, 120, 25, Component.m_237113_(speedBtnText), b -> {
            // A maxed button stays clickable but does nothing. Otherwise the request goes to the
            // server, a status line is shown, and the screen closes, because its snapshot is not
            // updated after the upgrade.
            if (speedCost != -1) {
                NetworkHandler.sendToServer(new TycoonActionPacket("SPEED", ""));
                this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§aVersuche Tempo zu verbessern..."), true);
                this.m_7379_();
            }
        }, speedCost == -1 ? 0xFF6B7280 : 0xFF2563EB, speedCost == -1 ? 0xFF9CA3AF : 0xFF3B82F6, 0xFFFFFFFF));

        this.m_142416_(new ModernButton(cx + 140, ty + 150, 120, 25, Component.m_237113_(amountBtnText), b -> {
            if (amountCost != -1) {
                NetworkHandler.sendToServer(new TycoonActionPacket("AMOUNT", ""));
                this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§aVersuche Menge zu verbessern..."), true);
                this.m_7379_();
            }
        }, amountCost == -1 ? 0xFF6B7280 : 0xFF059669, amountCost == -1 ? 0xFF9CA3AF : 0xFF10B981, 0xFFFFFFFF));
    }

    /**
     * Approximates rounded corners with three overlapping rectangles: one inset by r horizontally,
     * one inset by r vertically, and one inset by 1 pixel. Only small notches at each corner stay
     * unfilled. Overlapping areas are painted more than once, so this suits opaque colours.
     */
    private void fillRounded(GuiGraphics guiGraphics, int x, int y, int x2, int y2, int color, int r) {
        guiGraphics.m_280509_(x + r, y, x2 - r, y2, color);
        guiGraphics.m_280509_(x, y + r, x2, y2 - r, color);
        guiGraphics.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, color);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dark transparent overlay
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA000000);

        int sw = this.f_96543_;
        int sh = this.f_96544_;

        int tw = 300;
        int th = 200;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        // Terminal frame background
        fillRounded(guiGraphics, tx - 4, ty - 4, tx + tw + 4, ty + th + 4, 0xFF4B5563, 2);
        fillRounded(guiGraphics, tx, ty, tx + tw, ty + th, 0xFF0F172A, 2);

        // Draw custom close button hover effect
        for (GuiEventListener child : this.m_6702_()) {
            // The close button is found as an InvisibleButton of width 20. It is painted red only
            // while the cursor is inside its bounds, counting the right and bottom edges.
            if (child instanceof InvisibleButton b && b.m_5711_() == 20) {
                boolean isHovered = mouseX >= b.m_252754_() && mouseX <= b.m_252754_() + b.m_5711_() &&
                        mouseY >= b.m_252907_() && mouseY <= b.m_252907_() + b.m_93694_();
                guiGraphics.m_280509_(b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(),
                        isHovered ? 0xFFDC2626 : 0x00000000);
                guiGraphics.m_280137_(this.f_96547_, "X", b.m_252754_() + b.m_5711_() / 2, b.m_252907_() + 6, 0xFFFFFFFF);
            }
        }

        int cx = tx + 20;
        guiGraphics.m_280056_(this.f_96547_, "DORF 4 - GELDDRUCKER", cx, ty + 20, 0xFFEAB308, false);
        guiGraphics.m_280056_(this.f_96547_, "Zentralbank Gelddruckmaschine", cx, ty + 32, 0xFF9CA3AF, false);

        // Info Box
        fillRounded(guiGraphics, cx, ty + 50, tx + tw - 20, ty + 120, 0xFF1E293B, 4);

        double[] amounts = {50.0, 150.0, 400.0, 1000.0, 2500.0, 5000.0};
        // Levels above 5 clamp to the last entry. Example: amountLevel 2 and speedLevel 2 give
        // "€400.0 alle 5 Min.".
        double amount = amounts[Math.min(5, packetData.amountLevel)];
        int[] times = {10, 7, 5, 3, 2, 1};
        int mins = times[Math.min(5, packetData.speedLevel)];

        guiGraphics.m_280056_(this.f_96547_, "Aktueller Druck: €" + amount + " alle " + mins + " Min.", cx + 15, ty + 65,
                0xFFFFFFFF, false);
        // The balance turns red below zero; below -5000 a bankruptcy line is added as well.
        guiGraphics.m_280056_(this.f_96547_, "Bank Guthaben: €" + packetData.bankBalance, cx + 15, ty + 85,
                packetData.bankBalance < 0 ? 0xFFEF4444 : 0xFF10B981, false);

        if (packetData.bankBalance < -5000) {
            guiGraphics.m_280056_(this.f_96547_, "BANKROTT - SYSTEM GESPERRT", cx + 15, ty + 105, 0xFFEF4444, false);
        }

        // Called last so the buttons are drawn over the panel.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
