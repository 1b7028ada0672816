/*
 * Shows a company login form styled as a tablet, with a name field, a masked password field, a
 * button that sends a LOGIN CompanyActionPacket, an error line and a hand-drawn close X. The
 * static lastError is set from outside through showError, cleared in m_7856_ and read by m_88315_
 * each frame. The 500 by 300 frame is recomputed from f_96543_ and f_96544_ in m_7856_, m_88315_
 * and m_6375_, so all three must change together.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.CompanyActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class TabletLoginScreen extends Screen {

    /**
     * Both fields are only created in m_7856_, and m_88315_ dereferences them, so m_7856_ must run
     * first.
     */
    private EditBox companyField;
    private EditBox passwordField;
    /**
     * Static, so one value is shared by every instance; because m_7856_ resets it, an error passed
     * to showError before that call is lost.
     */
    private static String lastError = "";

    private float hoverLogin = 0;
    private float hoverClose = 0;

    public TabletLoginScreen() {
        super(Component.m_237113_("Tablet Login"));
    }

    public static void showError(String error) {
        lastError = error;
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new TabletLoginScreen());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        lastError = "";
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500; // Tablet width
        int th = 300; // Tablet height
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        // These card values only place the fields until the first m_88315_, which moves them
        // inside a card at ty + 50 that is 280 wide; the login button is never moved and stays at
        // tx + 190, ty + 235, 120 wide.
        int bx = tx + 150; // Card x
        int by = ty + 70;  // Card y
        int bw = 200;

        companyField = new EditBox(this.f_96547_, bx + 20, by + 85, bw - 40, 20, Component.m_237113_("Firma"));
        companyField.m_94199_(32);
        m_142416_(companyField);

        passwordField = new EditBox(this.f_96547_, bx + 20, by + 125, bw - 40, 20, Component.m_237113_("Passwort"));
        passwordField.m_94199_(32);
        // Mask the password input
        passwordField.m_94149_((s, i) -> FormattedCharSequence.m_13714_(s.replaceAll(".", "*"), Style.f_131099_));
        m_142416_(passwordField);

        // Sends only when both fields are non-empty, and otherwise the press does nothing; the
        // trailing "" and 0 fill the packet's remaining arguments.
        m_142416_(new ModernButton(bx + 40, by + 165, bw - 80, 24,
                Component.m_237113_("ANMELDEN"), b -> {
            if (!companyField.m_94155_().isEmpty() && !passwordField.m_94155_().isEmpty()) {
                NetworkHandler.sendToServer(new CompanyActionPacket(CompanyActionPacket.Action.LOGIN, companyField.m_94155_(), passwordField.m_94155_(), "", 0));
            }
        },
        0xFF3B82F6, // Accent Blue
        0xFF60A5FA,
        0xFFFFFFFF));
    }

    /**
     * The rectangles are inset 2 on x, inset 2 on y, and inset 1 on both, leaving three pixels
     * empty at each corner; for the logo square from tx + 20 to tx + 36 the top row runs from tx +
     * 22 to tx + 34.
     */
    private void fillRounded(GuiGraphics graphics, int x, int y, int x2, int y2, int color) {
        graphics.m_280509_(x + 2, y, x2 - 2, y2, color);
        graphics.m_280509_(x, y + 2, x2, y2 - 2, color);
        graphics.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, color);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xAA000000, 0xDD000000);

        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500; // Tablet width
        int th = 300; // Tablet height
        // For f_96543_ = 600 and f_96544_ = 400 the tablet spans x 50..550 and y 50..350; a screen
        // narrower than 500 gives a negative tx.
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        // Outer glow/shadow for tablet
        fillRounded(graphics, tx - 4, ty - 4, tx + tw + 4, ty + th + 4, 0xFF18181B);

        // Main tablet body (Dark background)
        fillRounded(graphics, tx, ty, tx + tw, ty + th, 0xFF09090B);

        // Left Sidebar
        fillRounded(graphics, tx, ty, tx + 140, ty + th, 0xFF09090B);
        graphics.m_280509_(tx + 139, ty, tx + 140, ty + th, 0xFF27272A); // Divider

        // Logo in Sidebar
        fillRounded(graphics, tx + 20, ty + 20, tx + 36, ty + 36, 0xFF3B82F6);
        graphics.m_280137_(this.f_96547_, "D", tx + 28, ty + 24, 0xFFFFFFFF);
        graphics.m_280056_(this.f_96547_, "Dorf 4", tx + 45, ty + 24, 0xFFFFFFFF, false);
        graphics.m_280509_(tx + 20, ty + 42, tx + 80, ty + 43, 0xFF3B82F6);

        // Main Login Card
        int bx = tx + 150;
        int by = ty + 50;
        int bw = 280;
        int bh = 220;
        fillRounded(graphics, bx, by, bx + bw, by + bh, 0xFF18181B);

        // Login Header
        fillRounded(graphics, bx + bw/2 - 12, by + 15, bx + bw/2 + 12, by + 39, 0xFF3B82F6);
        graphics.m_280137_(this.f_96547_, "D", bx + bw/2, by + 23, 0xFFFFFFFF);
        graphics.m_280137_(this.f_96547_, "DORF 4", bx + bw/2, by + 45, 0xFFFFFFFF);
        graphics.m_280137_(this.f_96547_, "FIRMEN-TABLET", bx + bw/2, by + 57, 0xFF71717A);

        // Input labels
        graphics.m_280056_(this.f_96547_, "FIRMENNAME", bx + 20, by + 72, 0xFF52525B, false);
        graphics.m_280056_(this.f_96547_, "PASSWORT", bx + 20, by + 112, 0xFF52525B, false);

        // Reposition input fields inside the card
        companyField.m_252865_(bx + 30);
        companyField.m_253211_(by + 85);
        companyField.m_93674_(bw - 60);

        passwordField.m_252865_(bx + 30);
        passwordField.m_253211_(by + 125);
        passwordField.m_93674_(bw - 60);

        // Rounded textboxes
        fillRounded(graphics, companyField.m_252754_() - 2, companyField.m_252907_() - 2, companyField.m_252754_() + companyField.m_5711_() + 2, companyField.m_252907_() + 22, 0xFF09090B);
        fillRounded(graphics, passwordField.m_252754_() - 2, passwordField.m_252907_() - 2, passwordField.m_252754_() + passwordField.m_5711_() + 2, passwordField.m_252907_() + 22, 0xFF09090B);

        // The translucent tint goes over the box while m_93696_ is true, before super.m_88315_
        // runs.
        if (companyField.m_93696_()) {
            graphics.m_280509_(companyField.m_252754_() - 2, companyField.m_252907_() - 2, companyField.m_252754_() + companyField.m_5711_() + 2, companyField.m_252907_() + 22, 0x443B82F6);
        }
        if (passwordField.m_93696_()) {
            graphics.m_280509_(passwordField.m_252754_() - 2, passwordField.m_252907_() - 2, passwordField.m_252754_() + passwordField.m_5711_() + 2, passwordField.m_252907_() + 22, 0x443B82F6);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Status / Error
        if (!lastError.isEmpty()) {
            // Drawn after super.m_88315_ and centered 15 above the card's bottom edge.
            graphics.m_280137_(this.f_96547_, "\u00A7c" + lastError, bx + bw / 2, by + bh - 15, 0xFFFFFF);
        }

        // Close X Button (Custom drawn)
        int cx = tx + tw - 20;
        int cy = ty + 10;
        // The hover highlight uses a 10 by 10 box at the X, while m_6375_ accepts clicks in a
        // larger 20 by 15 area around it.
        boolean hoverC = mouseX >= cx && mouseX <= cx + 10 && mouseY >= cy && mouseY <= cy + 10;
        graphics.m_280056_(this.f_96547_, "X", cx, cy, hoverC ? 0xFFFF5555 : 0xFF71717A, false);
    }

    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500;
        int th = 300;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        // Close action
        if (pMouseX >= tx + tw - 25 && pMouseX <= tx + tw - 5 && pMouseY >= ty + 5 && pMouseY <= ty + 20) {
            // Tested before the click is passed on, so a hit here closes the screen and returns
            // true; with tx = 50 and ty = 50 the area is x 525..545, y 55..70.
            this.m_7379_();
            return true;
        }

        return super.m_6375_(pMouseX, pMouseY, pButton);
    }
}
