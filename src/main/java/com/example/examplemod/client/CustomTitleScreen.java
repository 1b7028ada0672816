/*
 * Title screen that removes the multiplayer and realms buttons and adds one button that connects
 * straight to a fixed server. It then restacks the remaining wide buttons into a centered column
 * and draws its own animated background and buttons. m_7856_ first replaces the buttons and then
 * lays them out. The renderer reapplies the layout whenever the first widget's x has drifted, then
 * custom-draws every visible button 200 wide, driving its hover animation from a map keyed by
 * button. The parent renderer is never called, so everything on screen comes from m_88315_.
 */
package com.example.examplemod.client;

public class CustomTitleScreen extends net.minecraft.client.gui.screens.TitleScreen {
    /**
     * Set only on the first init, so resizing does not restart the text fade-in.
     */
    private long firstInitTime = 0;
    /**
     * Hover progress per button, from 0 to 1; entries are never removed.
     */
    private final java.util.Map<net.minecraft.client.gui.components.Button, Float> hoverProgress = new java.util.HashMap<>();

    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (firstInitTime == 0) firstInitTime = System.currentTimeMillis();
        // The replacement runs first so the new button is included in the restack.
        replaceMultiplayerButton();
        repositionButtons();
    }

    private void repositionButtons() {
        // The column starts 20 above center, and each button takes 24 plus an 8-pixel gap; at a
        // height of 480 this gives y = 220, 252, 284 and so on.
        int startY = this.f_96544_ / 2 - 20;
        int btnWidth = 200;
        int btnHeight = 24;
        int gap = 8;
        int x = (this.f_96543_ - btnWidth) / 2;

        java.util.List<net.minecraft.client.gui.components.Button> menuButtons = new java.util.ArrayList<>();
        for (var renderable : this.f_169369_) {
            if (renderable instanceof net.minecraft.client.gui.components.AbstractWidget widget) {
                String text = widget.m_6035_().getString().toLowerCase();
                // Matched on the lowercased label, then pinned 10 pixels from the right edge and
                // 15 from the bottom.
                if (text.contains("copyright") || text.contains("mojang")) {
                    widget.m_252865_(this.f_96543_ - widget.m_5711_() - 10);
                    widget.m_253211_(this.f_96544_ - 15);
                    continue;
                }
                
                // Essential-Buttons und schmale Widgets ausblenden
                if (text.contains("essential") || widget.m_5711_() < 50) {
                   // Hidden rather than removed, so they stay in the widget list.
                   widget.f_93624_ = false;
                   continue;
                }

                // Only Buttons join the column; other wide widgets keep their positions.
                if (widget instanceof net.minecraft.client.gui.components.Button button) menuButtons.add(button);
            }
        }

        // Sortierung: Spiele Dorf 4 nach ganz oben
        net.minecraft.client.gui.components.Button dorf4Btn = null;
        for (var b : menuButtons) if (b.m_6035_().getString().equals("Spiele Dorf 4")) { dorf4Btn = b; break; }
        // The connect button is moved to the front, so it always sits at the top of the column.
        if (dorf4Btn != null) { menuButtons.remove(dorf4Btn); menuButtons.add(0, dorf4Btn); }

        for (net.minecraft.client.gui.components.Button button : menuButtons) {
            // Every column button is forced to 200 wide, the width the renderer uses to pick
            // buttons it draws itself.
            button.m_252865_(x); button.m_253211_(startY); button.m_93674_(btnWidth); button.setHeight(btnHeight);
            startY += btnHeight + gap;
        }
    }

    private void replaceMultiplayerButton() {
        java.util.List<net.minecraft.client.gui.components.Button> toRemove = new java.util.ArrayList<>();
        for (var renderable : this.f_169369_) {
            if (renderable instanceof net.minecraft.client.gui.components.Button button) {
                String text = button.m_6035_().getString().toLowerCase();
                // Matched on lowercased label text in English or German.
                if (text.contains("multiplayer") || text.contains("realms") || text.contains("mehrspieler")) toRemove.add(button);
            }
        }
        for (var b : toRemove) this.m_169411_(b);
        // Added at 0,0 and 160 wide; repositionButtons then moves it and widens it to 200.
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(net.minecraft.network.chat.Component.m_237113_("Spiele Dorf 4"), b -> connectToServer()).m_252987_(0, 0, 160, 24).m_253136_());
    }

    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!this.f_169369_.isEmpty() && this.f_169369_.get(0) instanceof net.minecraft.client.gui.components.AbstractWidget first) {
            // Re-lays out the column whenever the first renderable's x differs from the column x,
            // (width - 200) / 2.
            if (first.m_252754_() != (this.f_96543_ - 200) / 2) repositionButtons();
        }
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - firstInitTime;
        // Text fades in over the first second: 500 ms gives 0.5.
        float alphaFade = Math.min(1.0f, elapsedTime / 1000.0f);
        guiGraphics.m_280024_(0, 0, f_96543_, f_96544_, 0xFF0A0E1A, 0xFF050A0E);
        for (int i = 0; i < 50; i++) {
            float x = (float) (Math.sin((currentTime / 1000.0) + i) * f_96543_ / 2.0 + (f_96543_ / 2));
            // Each of the 50 dots sways horizontally on a sine wave and advances at 1/(10 + i%10)
            // pixels per ms, wrapping at the screen height. The value is then flipped so the dots
            // rise.
            float y = (float) ((currentTime / (10.0 + (i % 10)) + i * 50) % f_96544_);
            y = f_96544_ - y;
            // The sine maps to an alpha of 1 to 255, which is shifted into the top byte of the
            // colour.
            int a = (int) (Math.sin((currentTime / 500.0) + i) * 127 + 128);
            guiGraphics.m_280509_((int) x, (int) y, (int) x + 2, (int) y + 2, (a << 24) | 0x1D9BF0);
        }
        int centerX = this.f_96543_ / 2;
        int topY = (this.f_96544_ / 2) - 80;
        guiGraphics.m_280168_().m_85836_();
        // Translate before scale, so the title stays centered on centerX at 1.5 size.
        guiGraphics.m_280168_().m_252880_(centerX, topY + 20, 0);
        guiGraphics.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
        guiGraphics.m_280137_(this.f_96547_, "DORF 4 §bROLEPLAY", 0, 0, 0xFFFFFFFF);
        guiGraphics.m_280168_().m_85849_();
        for (var renderable : this.f_169369_) {
            if (renderable instanceof net.minecraft.client.gui.components.Button button && button.f_93624_ && button.m_5711_() == 200) {
                int bx = button.m_252754_(); int by = button.m_252907_(); int bw = button.m_5711_(); int bh = button.m_93694_();
                boolean isHovered = mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + bh;
                float progress = hoverProgress.getOrDefault(button, 0.0f);
                // Steps 0.1 per frame, so a full hover-in or hover-out takes 10 frames.
                if (isHovered) progress = Math.min(1.0f, progress + 0.1f); else progress = Math.max(0.0f, progress - 0.1f);
                hoverProgress.put(button, progress);
                final int baseColor = 0xFF141E30; final int hoverColor = 0xFF1D9BF0;
                // Linear blend from the base RGB (20, 30, 48) towards the hover RGB (29, 155,
                // 240); progress 0.5 gives (24, 92, 144).
                int r = (int) (20 + (29 - 20) * progress); int g = (int) (30 + (155 - 30) * progress); int b = (int) (48 + (240 - 48) * progress);
                int currentColor = (0xFF << 24) | (r << 16) | (g << 8) | b;
                guiGraphics.m_280509_(bx, by, bx + bw, by + bh, currentColor);
                guiGraphics.m_280509_(bx + 1, by + 1, bx + bw - 1, by + bh - 1, 0xFF0F1522);
                // A translucent fill whose width grows with progress, sweeping left to right.
                if (progress > 0) { int innerColor = 0x44000000 | 0x1D9BF0; guiGraphics.m_280509_(bx + 1, by + 1, bx + (int)((bw - 2) * progress), by + bh - 1, innerColor); }
                int textAlpha = (int) (255 * alphaFade); int textColor = (textAlpha << 24) | 0xFFFFFF;
                // The connect button's label gets the accent colour, but still fades in with the
                // rest.
                String msg = button.m_6035_().getString(); if (msg.equals("Spiele Dorf 4")) textColor = (textAlpha << 24) | 0x1D9BF0;
                guiGraphics.m_280137_(this.f_96547_, msg, bx + bw / 2, by + (bh - 8) / 2, textColor);
            }
        }
        for (var r : this.f_169369_) {
            if (r instanceof net.minecraft.client.gui.components.AbstractWidget w && w.m_5711_() != 200) {
                if (w.m_6035_().getString().toLowerCase().contains("copyright") || w.m_6035_().getString().toLowerCase().contains("mojang")) {
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_85841_(0.8f, 0.8f, 1.0f);
                    guiGraphics.m_280056_(this.f_96547_, w.m_6035_().getString(), (int)(w.m_252754_() / 0.8f), (int)(w.m_252907_() / 0.8f), 0xFFAAAAAA, true);
                    guiGraphics.m_280168_().m_85849_();
                } else r.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    private void connectToServer() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.multiplayer.resolver.ServerAddress address = net.minecraft.client.multiplayer.resolver.ServerAddress.m_171864_("play.server.example");
        net.minecraft.client.multiplayer.ServerData serverData = new net.minecraft.client.multiplayer.ServerData("Dorf 4", "play.server.example", false);
        // Opens the connect screen for the fixed address, with this screen as its parent.
        net.minecraft.client.gui.screens.ConnectScreen.m_278792_(this, mc, address, serverData, false);
    }
}
