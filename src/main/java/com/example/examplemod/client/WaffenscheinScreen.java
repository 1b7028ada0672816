/*
 * Shows a firearms licence stored in an item stack's tag. A viewer who counts as police and whose
 * stack is not yet marked valid gets a form; everyone else gets a read-only card. The mode is
 * fixed once, when the widgets are built, and rendering draws the panel and the labels for that
 * mode underneath the widgets. Issuing writes name, class, Minecraft name and a valid flag into
 * the tag, sends the tag to the server and closes the screen. After that, the licence opens
 * read-only even for police.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SaveIdDataPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class WaffenscheinScreen extends Screen {

    private final ItemStack stack;
    private EditBox nameInput;
    private EditBox typInput;
    private boolean isPolice;
    /**
     * Set once during widget setup; render reads it to choose labels or stored values, so it must
     * agree with the widgets that were added.
     */
    private boolean editMode; // Polizist editiert / erstellt gerade
    /**
     * Replaced by a non-blank stored class before the button is built; each click then moves it
     * along the Kurzwaffe, Langwaffe, Jagdwaffe cycle.
     */
    private String waffenKlasse = "Kurzwaffe"; // Auswahl-Status

    private WaffenscheinScreen(ItemStack stack) {
        super(Component.m_237113_("Waffenschein"));
        this.stack = stack;
    }

    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new WaffenscheinScreen(stack));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        var jobId = ClientJobData.getJob().getId();
        // Police means job id "polizei" or "police", or a local player with permission level 2 or
        // higher.
        this.isPolice = "polizei".equals(jobId) || "police".equals(jobId)
                || Minecraft.m_91087_().f_91074_.m_20310_(2);
        // editMode = Polizist UND Item ist noch nicht als gültig markiert
        this.editMode = isPolice && (!stack.m_41782_() || !stack.m_41783_().m_128471_("WaffenscheinValid"));

        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        if (editMode) {
            // Name
            nameInput = new EditBox(f_96547_, cx - 100, cy - 35, 200, 20, Component.m_237113_("Name"));
            // The name is capped at 40 characters and the Minecraft-name field below at 16.
            nameInput.m_94199_(40);
            if (stack.m_41782_())
                nameInput.m_94144_(stack.m_41783_().m_128461_("WaffenscheinName"));
            m_142416_(nameInput);

            // Waffenklasse — Button statt EditBox
            if (stack.m_41782_() && !stack.m_41783_().m_128461_("WaffenscheinTyp").isBlank()) {
                // A stored class outside the three cycle values is kept and shown, but the first
                // click replaces it with Kurzwaffe.
                waffenKlasse = stack.m_41783_().m_128461_("WaffenscheinTyp");
            }
            m_142416_(Button.m_253074_(
                    Component.m_237113_("Waffenklasse: " + waffenKlasse),
                    b -> {
                        // Zyklisch durchschalten
                        if (waffenKlasse.equals("Kurzwaffe"))
                            waffenKlasse = "Langwaffe";
                        else if (waffenKlasse.equals("Langwaffe"))
                            waffenKlasse = "Jagdwaffe";
                        else
                            waffenKlasse = "Kurzwaffe";
                        b.m_93666_(Component.m_237113_("Waffenklasse: " + waffenKlasse));
                    }).m_252987_(cx - 100, cy + 5, 200, 20).m_253136_());

            // MC-Name
            mcInput = new EditBox(f_96547_, cx - 100, cy + 45, 200, 20, Component.m_237113_("MC-Name"));
            mcInput.m_94199_(16);
            if (stack.m_41782_())
                mcInput.m_94144_(stack.m_41783_().m_128461_("WaffenscheinMC"));
            m_142416_(mcInput);

            m_142416_(new ModernButton(cx - 55, cy + 75, 110, 20, Component.m_237113_("Ausstellen"), b -> {
                // Creates the tag if missing, so a fresh item can be issued; the held stack itself
                // is written on the client before the tag is sent.
                CompoundTag tag = stack.m_41784_();
                tag.m_128359_("WaffenscheinName", nameInput.m_94155_());
                tag.m_128359_("WaffenscheinTyp", waffenKlasse);
                tag.m_128359_("WaffenscheinMC", mcInput.m_94155_());
                // With this flag set, editMode comes out false on the next opening, so the screen
                // shows the read-only card.
                tag.m_128379_("WaffenscheinValid", true);
                NetworkHandler.sendToServer(new SaveIdDataPacket(tag, 2));
                m_7379_();
            }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));
        } else {
            m_142416_(new ModernButton(cx - 50, cy + 80, 100, 20, Component.m_237113_("Schließen"), b -> m_7379_(),
                    0xFF475569, 0xFF64748B, 0xFFFFFFFF));
        }
    }

    /**
     * Overlaps a strip inset r left and right, a strip inset r top and bottom, and the rectangle
     * inset by one pixel. For 0,0,10,10 with r 4, only the outer one-pixel ring outside the middle
     * strips stays empty, which notches the corners.
     */
    private void fillRounded(GuiGraphics g, int x1, int y1, int x2, int y2, int c, int r) {
        g.m_280509_(x1 + r, y1, x2 - r, y2, c);
        g.m_280509_(x1, y1 + r, x2, y2 - r, c);
        g.m_280509_(x1 + 1, y1 + 1, x2 - 1, y2 - 1, c);
    }

    private EditBox mcInput;

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        // The 280 by 220 panel is centred; on a 400 by 300 screen bx is 60 and by is 40.
        int boxW = 280, boxH = 220;
        int bx = cx - boxW / 2, by = cy - boxH / 2;

        fillRounded(g, bx - 2, by - 2, bx + boxW + 2, by + boxH + 2, 0x66FFFFFF, 4);
        fillRounded(g, bx, by, bx + boxW, by + boxH, 0xFF0F172A, 4);
        fillRounded(g, bx, by, bx + boxW, by + 40, 0xFF1E293B, 4);
        // Covers the header band's lower notches from by+36 to by+40, so it meets the body with a
        // straight edge.
        g.m_280509_(bx, by + 36, bx + boxW, by + 40, 0xFF1E293B);

        String title = "WAFFENSCHEIN";
        g.m_280056_(f_96547_, title, cx - f_96547_.m_92895_(title) / 2, by + 15, 0xFFEAB308, false);

        if (!editMode) {
            // Without a tag each value shows a dash; with a tag but no such key, the string read
            // is empty and the line is blank.
            String name = stack.m_41782_() ? stack.m_41783_().m_128461_("WaffenscheinName") : "—";
            String klasse = stack.m_41782_() ? stack.m_41783_().m_128461_("WaffenscheinTyp") : "—";
            String mcName = stack.m_41782_() ? stack.m_41783_().m_128461_("WaffenscheinMC") : "—";
            int tx = bx + 25, ty = by + 55;
            g.m_280056_(f_96547_, "Inhaber", tx, ty, 0xFF94A3B8, false);
            g.m_280056_(f_96547_, name, tx, ty + 12, 0xFFFFFFFF, false);
            g.m_280056_(f_96547_, "Waffenklasse", tx, ty + 35, 0xFF94A3B8, false);
            g.m_280056_(f_96547_, klasse, tx, ty + 47, 0xFFFFFFFF, false);
            g.m_280056_(f_96547_, "Ausgestellt für (MC)", tx, ty + 70, 0xFF94A3B8, false);
            g.m_280056_(f_96547_, mcName, tx, ty + 82, 0xFFFFFFFF, false);
        } else {
            // Each label sits 13 pixels above its widget: name at cy-35, class button at cy+5,
            // Minecraft name at cy+45.
            g.m_280056_(f_96547_, "Inhaber", cx - 100, cy - 48, 0xFF94A3B8, false);
            g.m_280056_(f_96547_, "Waffenklasse", cx - 100, cy - 8, 0xFF94A3B8, false);
            g.m_280056_(f_96547_, "Minecraft-Name", cx - 100, cy + 32, 0xFF94A3B8, false);
        }

        g.m_280137_(f_96547_, "Polizeibehörde Dorf 4", cx, by + boxH + 5, 0xFF475569);
        // Called last so the widgets are drawn over the panel instead of being hidden by it.
        super.m_88315_(g, mx, my, partial);
    }
}
