/*
 * Collects a first name, last name and age in three text fields and, once all three are filled,
 * sends them in a CharacterCreatePacket and switches to an IntroScreen. buildLayout creates the
 * fields and the submit ModernButton on each m_7856_ call, while m_88315_ redraws labels, field
 * backgrounds and an animated particle backdrop every frame. Both derive the same rows from
 * contentY() and the layout constants, but m_88315_ adds a slide-in offset that eases from 30
 * pixels to 0 over 600 ms after openTime and passes it to the fields; the button keeps the
 * position buildLayout gave it.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.CharacterCreatePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CharacterCreationScreen extends Screen {
    private EditBox vornameField;
    private EditBox nachnameField;
    private EditBox alterField;
    
    /**
     * Set only on the first m_7856_ call and kept on later ones, so the slide-in does not restart;
     * zero means not yet set.
     */
    private long openTime;
    
    // Layout constants
    private static final int FIELD_H = 20;
    private static final int LABEL_H = 10;
    private static final int FIELD_GAP = 14;
    /**
     * Total height of the content block, used only for vertical centring.
     */
    private static final int CONTENT_H = 236;

    public CharacterCreationScreen() {
        super(Component.m_237113_("Charakter erstellen"));
    }

    /**
     * Centres the block vertically, lifted by 10 pixels, but never above y = 8: with f_96544_ 300,
     * (300 - 236) / 2 - 10 = 22.
     */
    private int contentY() { return Math.max(8, (this.f_96544_ - CONTENT_H) / 2 - 10); }
    /**
     * At most 460 wide, otherwise leaving 20 pixels on each side: with f_96543_ 400 the box is 360
     * wide.
     */
    private int boxW() { return Math.min(460, this.f_96543_ - 40); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (openTime == 0) openTime = System.currentTimeMillis();
        
        buildLayout(contentY(), boxW());
    }

    private void buildLayout(int topY, int bw) {
        int cx = this.f_96543_ / 2;
        int left = cx - bw / 2;
        int fieldX = left + 12;
        int fieldW = bw - 24;

        int y0 = topY + 60; // Below title
        // Each row sits label + field + gap = 44 pixels below the previous: with topY 22, y0 = 82,
        // y1 = 126, y2 = 170, and yBtn = 170 + 10 + 20 + 16 = 216.
        int y1 = y0 + LABEL_H + FIELD_H + FIELD_GAP;
        int y2 = y1 + LABEL_H + FIELD_H + FIELD_GAP;
        int yBtn = y2 + LABEL_H + FIELD_H + 16;

        vornameField = new EditBox(this.f_96547_, fieldX, y0 + LABEL_H, fieldW, FIELD_H, Component.m_237113_(""));
        vornameField.m_94199_(16);
        vornameField.m_94182_(false);
        vornameField.m_94202_(0xFFFFFFFF);
        this.m_142416_(vornameField);

        nachnameField = new EditBox(this.f_96547_, fieldX, y1 + LABEL_H, fieldW, FIELD_H, Component.m_237113_(""));
        nachnameField.m_94199_(16);
        nachnameField.m_94182_(false);
        nachnameField.m_94202_(0xFFFFFFFF);
        this.m_142416_(nachnameField);

        alterField = new EditBox(this.f_96547_, fieldX, y2 + LABEL_H, fieldW, FIELD_H, Component.m_237113_(""));
        alterField.m_94199_(3);
        // The filter admits only digit strings, including empty, so Integer.parseInt in the submit
        // callback sees only digits once the field is non-empty.
        alterField.m_94153_(s -> s.matches("\\d*"));
        alterField.m_94182_(false);
        alterField.m_94202_(0xFFFFFFFF);
        this.m_142416_(alterField);

        m_142416_(new ModernButton(fieldX, yBtn, fieldW, 28,
            Component.m_237113_("+ CHARAKTER ERSTELLEN"), b -> {
                // Nothing happens unless all three fields are non-empty; the values get no further
                // check, so an age of 0 is sent as is.
                if (!vornameField.m_94155_().isEmpty() && !nachnameField.m_94155_().isEmpty() && !alterField.m_94155_().isEmpty()) {
                    int alter = Integer.parseInt(alterField.m_94155_());
                    NetworkHandler.sendToServer(new CharacterCreatePacket(
                        vornameField.m_94155_(), nachnameField.m_94155_(), alter
                    ));
                    // Open the intro screen
                    this.f_96541_.m_91152_(new IntroScreen());
                }
            },
            0xFF1D4ED8, 0xFF2563EB, 0xFFFFFFFF));
    }

    /**
     * The union of the three rectangles (inset r horizontally, inset r vertically, and inset 1 on
     * every side) leaves only the four outermost corner pixels unfilled when r is at least 1.
     */
    private void fillRounded(GuiGraphics g, int x, int y, int x2, int y2, int color, int r) {
        g.m_280509_(x + r, y, x2 - r, y2, color);
        g.m_280509_(x, y + r, x2, y2 - r, color);
        g.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, color);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long time = System.currentTimeMillis();
        long elapsed = time - openTime;
        // Linear progress over 600 ms, then eased as 1 - (1 - p)^3: at 300 ms p = 0.5 becomes
        // 0.875, giving a slide offset of (int)(0.125 * 30) = 3 pixels.
        float progress = Math.min(1.0f, elapsed / 600.0f);
        progress = (float) (1.0 - Math.pow(1.0 - progress, 3.0)); // Ease Out Cubic
        
        // --- Background ---
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xFF0A0F1A, 0xFF05080E);
        
        // Particles
        for (int i = 0; i < 50; i++) {
            // Each of the 50 particles swings horizontally around the screen centre on a sine of
            // time shifted by its index; its y is taken modulo f_96544_ and subtracted from
            // f_96544_, so it moves upward and wraps, and 10 + i % 10 yields ten different speeds.
            float px = (float)(Math.sin(time / 1000.0 + i) * this.f_96543_ / 2 + this.f_96543_/2);
            float py = (float)((time / (10.0 + (i%10)) + i * 50) % this.f_96544_);
            py = this.f_96544_ - py;
            // sin * 127 + 128 ranges from 1 to 255 and is shifted into the top byte over the fixed
            // colour 0x1D9BF0.
            int pAlpha = (int)(Math.sin(time / 500.0 + i) * 127 + 128);
            graphics.m_280509_((int)px, (int)py, (int)px + 2, (int)py + 2, (pAlpha << 24) | 0x1D9BF0);
        }

        int bw = boxW();
        int cx = this.f_96543_ / 2;
        int left = cx - bw / 2;
        
        int baseY = contentY();
        // This single offset feeds every row below, so header, labels, backgrounds and fields
        // slide together.
        int translateY = baseY + (int)((1.0f - progress) * 30); 

        int y0 = translateY + 60;
        int y1 = y0 + LABEL_H + FIELD_H + FIELD_GAP;
        int y2 = y1 + LABEL_H + FIELD_H + FIELD_GAP;
        int yBtn = y2 + LABEL_H + FIELD_H + 16;
        
        // Labels are drawn with the slide-in offset and the fields are moved along with them below.
        
        int inputX = left + 12;
        int inputR = left + bw - 12;
        int headerY = translateY + 6;
        
        graphics.m_280509_(cx - 120, headerY + 4, cx - 95, headerY + 5, 0xFF3B82F6);
        graphics.m_280137_(this.f_96547_, "ROLEPLAY / CHARAKTERERSTELLUNG", cx, headerY, 0xFFFFFFFF);
        graphics.m_280137_(this.f_96547_, "Waehle einen Namen fuer deinen neuen Charakter", cx, headerY + 13, 0xFF9CA3AF);
        
        graphics.m_280509_(cx - 180, headerY + 30, cx + 180, headerY + 31, 0x553B82F6);

        // Vorname
        graphics.m_280056_(this.f_96547_, "Vorname", inputX, y0, 0xFF9CA3AF, false);
        fillRounded(graphics, inputX, y0 + LABEL_H + 1, inputR, y0 + LABEL_H + FIELD_H + 1, 0xCC020D1A, 3);
        graphics.m_280509_(inputX, y0 + LABEL_H + FIELD_H, inputR, y0 + LABEL_H + FIELD_H + 2, 0xFF3B82F6);
        
        // Nachname
        graphics.m_280056_(this.f_96547_, "Nachname", inputX, y1, 0xFF9CA3AF, false);
        fillRounded(graphics, inputX, y1 + LABEL_H + 1, inputR, y1 + LABEL_H + FIELD_H + 1, 0xCC020D1A, 3);
        graphics.m_280509_(inputX, y1 + LABEL_H + FIELD_H, inputR, y1 + LABEL_H + FIELD_H + 2, 0xFF3B82F6);

        // Alter
        graphics.m_280056_(this.f_96547_, "Alter", inputX, y2, 0xFF9CA3AF, false);
        fillRounded(graphics, inputX, y2 + LABEL_H + 1, inputR, y2 + LABEL_H + FIELD_H + 1, 0xCC020D1A, 3);
        graphics.m_280509_(inputX, y2 + LABEL_H + FIELD_H, inputR, y2 + LABEL_H + FIELD_H + 2, 0xFF3B82F6);

        // Hands each field its slid row position every frame; the null checks cover a draw before
        // buildLayout has created the fields.
        if (vornameField != null) vornameField.m_253211_(y0 + LABEL_H + 3);
        if (nachnameField != null) nachnameField.m_253211_(y1 + LABEL_H + 3);
        if (alterField != null) alterField.m_253211_(y2 + LABEL_H + 3);

        // Called after the backgrounds are drawn, so whatever the superclass renders lies on top
        // of them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }
}
