/*
 * Shows a three-page introduction over an animated particle background. m_7856_ adds ModernButton
 * widgets chosen by currentPage, and the page buttons change currentPage and then call m_232761_.
 * m_88315_ reads currentPage every frame to pick the block of text it draws. The skip button and
 * the last-page button both call m_7379_.
 */
package com.example.examplemod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class IntroScreen extends Screen {

    /**
     * Stays within 0..2 because the back button is only added above 0 and the next button only
     * below 2.
     */
    private int currentPage = 0;
    private long openTime;

    public IntroScreen() {
        super(Component.m_237113_("Einführung"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        if (openTime == 0) openTime = System.currentTimeMillis();

        // Content width is capped at 500 and otherwise leaves 20 on each side; for f_96543_ = 400
        // this gives bw = 360, cx = 200 and left = 20, so the right-hand button starts at 20 + 360
        // - 120 = 260.
        int bw = Math.min(500, this.f_96543_ - 40);
        int cx = this.f_96543_ / 2;
        int left = cx - bw / 2;

        int btnY = this.f_96544_ / 2 + 100;

        m_142416_(new ModernButton(left, btnY, 120, 28,
                Component.m_237113_("Ueberspringen"), b -> this.m_7379_(),
                0xFF4B5563, 0xFF6B7280, 0xFFFFFFFF));

        // Left out on page 0, so the centered slot stays empty there and the page index cannot
        // drop below zero.
        if (currentPage > 0) {
            m_142416_(new ModernButton(cx - 60, btnY, 120, 28,
                    Component.m_237113_("Zurueck"), b -> { currentPage--; m_232761_(); },
                    0xFF1D4ED8, 0xFF2563EB, 0xFFFFFFFF));
        }

        // Pages 0 and 1 get a next button in the right slot, and page 2 puts the play button in
        // that same slot instead.
        if (currentPage < 2) {
            m_142416_(new ModernButton(left + bw - 120, btnY, 120, 28,
                    Component.m_237113_("Weiter"), b -> { currentPage++; m_232761_(); },
                    0xFF1D4ED8, 0xFF2563EB, 0xFFFFFFFF));
        } else {
            m_142416_(new ModernButton(left + bw - 120, btnY, 120, 28,
                    Component.m_237113_("Spielen"), b -> this.m_7379_(),
                    0xFF059669, 0xFF10B981, 0xFFFFFFFF));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long time = System.currentTimeMillis();

        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xFF0A0F1A, 0xFF05080E);

        // Floating particles in the background
        for (int i = 0; i < 50; i++) {
            // Swings between 0 and f_96543_ as the sine runs from -1 to 1, with each particle's
            // phase offset by its index.
            float px = (float) (Math.sin(time / 1000.0 + i) * this.f_96543_ / 2 + this.f_96543_ / 2);
            // The offset grows by 1 / (10 + i % 10) per millisecond, which is 100 pixels a second
            // when i % 10 is 0 and about 53 when it is 9; i * 50 staggers start heights, the
            // modulo wraps into f_96544_, and the next line flips it so particles rise.
            float py = (float) ((time / (10.0 + (i % 10)) + i * 50) % this.f_96544_);
            py = this.f_96544_ - py;
            // Pulses between 1 and 255, since sine -1 gives -127 + 128 = 1 and sine 1 gives 255.
            int pAlpha = (int) (Math.sin(time / 500.0 + i) * 127 + 128);

            // Alpha goes into the top byte above the fixed RGB; for values over 127 the shift
            // makes the int negative but keeps the same ARGB bits.
            graphics.m_280509_((int) px, (int) py, (int) px + 2, (int) py + 2, (pAlpha << 24) | 0x1D9BF0);
        }

        int bw = Math.min(500, this.f_96543_ - 40);
        int cx = this.f_96543_ / 2;

        int headerY = this.f_96544_ / 2 - 80;
        graphics.m_280509_(cx - 120, headerY + 4, cx - 95, headerY + 5, 0xFF3B82F6);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(1.3f, 1.3f, 1.0f);
        // Coordinates are divided by the same 1.3 passed to m_85841_, so after that factor they
        // map back to cx and headerY; for cx = 200 and headerY = 40 the call passes 153 and 30.
        graphics.m_280137_(this.f_96547_, "ROLEPLAY / EINFUEHRUNG", (int) (cx / 1.3f), (int) (headerY / 1.3f), 0xFFFFFFFF);
        graphics.m_280168_().m_85849_();
        graphics.m_280509_(cx - 180, headerY + 30, cx + 180, headerY + 31, 0x553B82F6);

        if (currentPage == 0) {
            graphics.m_280137_(this.f_96547_, "Willkommen in Dorf 4!", cx, headerY + 45, 0xFFFCD34D);
            graphics.m_280137_(this.f_96547_, "Dein Charakter wurde erfolgreich registriert.", cx, headerY + 65, 0xFFD1D5DB);
            graphics.m_280137_(this.f_96547_, "Du kannst dein Startgeld jederzeit", cx, headerY + 80, 0xFF9CA3AF);
            graphics.m_280137_(this.f_96547_, "in der Bank abholen.", cx, headerY + 95, 0xFF9CA3AF);
        } else if (currentPage == 1) {
            graphics.m_280137_(this.f_96547_, "Regeln & Warnungen", cx, headerY + 45, 0xFFFCD34D);
            graphics.m_280137_(this.f_96547_, "1. Halte dich stets an das Regelwerk!", cx, headerY + 65, 0xFFEF4444);
            graphics.m_280137_(this.f_96547_, "2. Auf diesem Server wird mit Waffen geschossen.", cx, headerY + 80, 0xFF9CA3AF);
            graphics.m_280137_(this.f_96547_, "3. Warnung vor Photosensibilitaet.", cx, headerY + 95, 0xFF9CA3AF);
        } else if (currentPage == 2) {
            graphics.m_280137_(this.f_96547_, "Firmen & Jobs", cx, headerY + 45, 0xFFFCD34D);
            graphics.m_280137_(this.f_96547_, "Moechtest du eine eigene Firma gruenden?", cx, headerY + 65, 0xFFD1D5DB);
            graphics.m_280137_(this.f_96547_, "Trete unserem Discord bei und registriere sie dort.", cx, headerY + 80, 0xFF9CA3AF);

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(1.2f, 1.2f, 1.0f);
            graphics.m_280137_(this.f_96547_, "Viel Spass im Roleplay!", (int)(cx / 1.2f), (int)((headerY + 115) / 1.2f), 0xFF10B981);
            graphics.m_280168_().m_85849_();
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }
}
