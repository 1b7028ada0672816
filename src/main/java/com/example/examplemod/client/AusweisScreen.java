/*
 * Shows a read-only identity card for an item stack as a full-screen GUI. open() replaces the
 * current screen with a new instance, whose constructor copies names, age, owner name and owner
 * UUID from the stack's tag into the string fields once. Each frame, render draws a fixed 400×240
 * card centred on the screen. It looks up a skin for the photo box from the stored UUID or name,
 * and reads the job tag straight from the stack. There are no widgets, and a mouse click closes
 * the screen.
 */
package com.example.examplemod.client;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class AusweisScreen extends Screen {
    /**
     * Kept so render can read the job tag each frame, while the other tag values are copied into
     * the fields below only when the screen is built.
     */
    private final ItemStack stack;
    private String mcName = "";
    private String vorname = "";
    private String nachname = "";
    /**
     * Stays empty unless the tag holds the age key, in which case it is that integer in decimal.
     */
    private String alter = "";
    /**
     * Text form of a UUID, which may be empty or unparseable; render tolerates both by falling
     * back to the name.
     */
    private String ownerUuid = "";

    private AusweisScreen(ItemStack stack) {
        super(Component.m_237113_("Personalausweis"));
        this.stack = stack;
        loadFromNbt();
    }

    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new AusweisScreen(stack));
    }

    private void loadFromNbt() {
        if (stack.m_41782_()) {
            vorname = stack.m_41783_().m_128461_("AusweisVorname");
            nachname = stack.m_41783_().m_128461_("AusweisName");
            if (stack.m_41783_().m_128441_("AusweisAlter"))
                alter = String.valueOf(stack.m_41783_().m_128451_("AusweisAlter"));
            mcName = stack.m_41783_().m_128461_("AusweisOwnerName");
            if (stack.m_41783_().m_128441_("AusweisOwnerUUID"))
                ownerUuid = stack.m_41783_().m_128461_("AusweisOwnerUUID");
        }
        // When no owner name was stored, the local player is used, taking both name and UUID so
        // the skin lookup matches; this also replaces any UUID read from the tag. With no local
        // player, both fields stay as loaded.
        if (mcName.isBlank() && Minecraft.m_91087_().f_91074_ != null) {
            mcName = Minecraft.m_91087_().f_91074_.m_36316_().getName();
            ownerUuid = Minecraft.m_91087_().f_91074_.m_20148_().toString();
        }
    }

    /**
     * Left empty, so the screen adds no buttons or text fields.
     */
    @Override
    protected void m_7856_() {}

    /**
     * Builds a blocky rounded shape from three overlapping fills. With r = 4, the top row spans
     * x+4 to x2−4, rows from y+r span the full width, and rows from y+1 start at x+1, so only the
     * outermost pixel line near each corner stays uncovered.
     */
    private void fillRounded(GuiGraphics graphics, int x, int y, int x2, int y2, int color, int r) {
        graphics.m_280509_(x + r, y, x2 - r, y2, color);
        graphics.m_280509_(x, y + r, x2, y2 - r, color);
        graphics.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, color);
    }

    private void drawDiagonalStripes(GuiGraphics graphics, int x, int y, int w, int h) {
        int stripeColor = 0x1AFFFFFF; // Sehr zartes Weiß
        for (int i = -h; i < w; i += 8) {
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        int w = 400, h = 240;
        // The card is centred on the scaled GUI size; for example, on an 854×480 GUI cx = 427 and
        // cy = 240, giving x = 227 and y = 120.
        int x = cx - w / 2, y = cy - h / 2;

        // --- PREMIUM COLOR PALETTE ---
        int COLOR_NAVY = 0xFF112D53; // Tiefes Marine-Blau
        int COLOR_GOLD = 0xFFD7A73F; // Premium Gold
        int COLOR_LIGHT_BLUE = 0xFF1D477C;
        int COLOR_DARK_NAVY = 0xFF0D2240;

        // --- RENDER CARD BASE ---
        fillRounded(graphics, x - 2, y - 2, x + w + 2, y + h + 2, COLOR_GOLD, 4); // Border
        fillRounded(graphics, x, y, x + w, y + h, COLOR_NAVY, 4);

        // --- TOP HEADER: EMBLEM & ORGANIZATION ---
        fillRounded(graphics, x, y, x + w, y + 45, COLOR_DARK_NAVY, 4);
        // Covers the bottom corner notches that fillRounded leaves, so only the header's top
        // corners look rounded.
        graphics.m_280509_(x, y + 41, x + w, y + 45, COLOR_DARK_NAVY); // Square off bottom of header
        graphics.m_280509_(x, y + 45, x + w, y + 47, COLOR_GOLD); // Gold Accent Line

        // Emblem
        graphics.m_280509_(x + 15, y + 12, x + 35, y + 32, COLOR_GOLD);
        // Together with the fill above and the one below, this overlaps into a gold 24×24 badge
        // with stepped corners.
        graphics.m_280509_(x + 13, y + 15, x + 37, y + 29, COLOR_GOLD);
        graphics.m_280509_(x + 15, y + 10, x + 35, y + 34, COLOR_GOLD);

        // Titles
        var pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85841_(1.2f, 1.2f, 1.2f);
        // Positions are divided by the scale so that, once the pose multiplies them by 1.2, the
        // text lands near x+45, y+12. The int cast truncates: 100 / 1.2 gives 83, which then draws
        // at 99.6.
        graphics.m_280056_(f_96547_, "BUNDESREPUBLIK DORF 4", (int)((x + 45) / 1.2f), (int)((y + 12) / 1.2f), COLOR_GOLD, false);
        // Popping restores the unscaled pose; without it, every later scale would compound on this
        // one.
        pose.m_85849_();

        graphics.m_280056_(f_96547_, "OFFIZIELLER PERSONALAUSWEIS", x + 45, y + 28, 0xFFA0B4D0, false);
        graphics.m_280056_(f_96547_, "DOKUMENT-NR.", x + w - 80, y + 15, 0xFFA0B4D0, false);
        graphics.m_280056_(f_96547_, "MC-2026-0001", x + w - 80, y + 25, COLOR_GOLD, false);

        // --- LEFT SIDE: BIOMETRIC PHOTO PLACEHOLDER ---
        int px = x + 15, py = y + 60;
        int pw = 70, ph = 80;
        graphics.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, COLOR_GOLD);
        graphics.m_280509_(px, py, px + pw, py + ph, COLOR_DARK_NAVY);

        // Render Minecraft Skin instead of generic head
        ResourceLocation skinTexture = null;

        if (f_96541_ != null) {
            com.mojang.authlib.GameProfile profile = null;

            // 1. Versuche anhand der UUID zu finden
            if (!ownerUuid.isEmpty()) {
                // Any exception, such as a malformed UUID string or a missing level, is swallowed
                // and leaves profile null, so the name fallback below runs.
                try {
                    java.util.UUID uuid = java.util.UUID.fromString(ownerUuid);
                    net.minecraft.world.entity.player.Player p = f_96541_.f_91073_.m_46003_(uuid);
                    // A player present in the current level supplies its full profile; otherwise a
                    // bare profile is made from the stored UUID and mcName.
                    if (p != null) {
                        profile = p.m_36316_();
                    } else {
                        // Offline-Spieler mit bekannter UUID?
                        profile = new com.mojang.authlib.GameProfile(uuid, mcName);
                    }
                } catch (Exception e) {}
            }

            // 2. Fallback: Name als Offline-Profil (Minecraft nutzt UUID v3 basierend auf Name für Offline)
            if (profile == null && !mcName.isEmpty()) {
                // Builds a name-based (version 3) UUID from "OfflinePlayer:" plus the name, so the
                // same name always yields the same UUID.
                java.util.UUID offlineUUID = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + mcName).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                profile = new com.mojang.authlib.GameProfile(offlineUUID, mcName);
            }

            if (profile != null) {
                // The client's skin manager maps the profile to a skin texture location.
                skinTexture = f_96541_.m_91109_().m_240306_(profile);
            }
        }

        if (skinTexture != null) {
            // Draws the 8×8 face region (u 8, v 8) of a 64×64 skin, then the overlay region (u 40,
            // v 8) on top. Each is stretched to 64×64 pixels (pw − 6) at px+3, py+5, ending 11
            // pixels above the bottom of the 80-pixel photo box.
            graphics.m_280168_().m_85836_();

            // Maximiere Kopf in der Platzhalter (mit minimalem Rand)
            // Wir nutzen den Gesichts-Layer (from x=8, y=8, width 8, height 8 / Face)
            int faceX = px + 3, faceY = py + 5, faceW = pw - 6, faceH = pw - 6;
            
            // Unsere GUI Position & Größe
            // Standard Skin ist 64x64. Gesicht(8,8,8,8), Overlay(40,8,8,8)
            
            // 1. Kopf (Diffus)
            graphics.m_280411_(skinTexture, faceX, faceY, faceW, faceH, 8.0f, 8.0f, 8, 8, 64, 64);
            // 2. Kopf-Overlay (Hut/Haare)
            graphics.m_280411_(skinTexture, faceX, faceY, faceW, faceH, 40.0f, 8.0f, 8, 8, 64, 64);

            graphics.m_280168_().m_85849_();
        } else {
            // Fallback auf minimalistischen Avatar
            fillRounded(graphics, px + 20, py + 10, px + 50, py + 40, 0xFFA0B4D0, 8); 
            // Head and body blobs in the label colour, drawn when no skin texture was obtained.
            fillRounded(graphics, px + 10, py + 45, px + 60, py + 80, 0xFFA0B4D0, 10);
        }

        // --- MIDDLE: PERSONAL DATA ---
        int tx = x + 100;
        
        // Header Name
        pose.m_85836_();
        pose.m_85841_(0.8f, 0.8f, 0.8f);
        graphics.m_280056_(f_96547_, "NACHNAME, VORNAME / SURNAME, GIVEN NAME", (int)(tx / 0.8f), (int)((y + 60) / 0.8f), 0xFFA0B4D0, false);
        pose.m_85849_();
        
        pose.m_85836_();
        pose.m_85841_(1.4f, 1.4f, 1.4f);
        // Both names are upper-cased into one line, so when both are empty only ", " is shown.
        graphics.m_280056_(f_96547_, (nachname + ", " + vorname).toUpperCase(), (int)(tx / 1.4f), (int)((y + 70) / 1.4f), 0xFFFFFFFF, false);
        pose.m_85849_();

        // Minecraft Name
        pose.m_85836_();
        pose.m_85841_(0.8f, 0.8f, 0.8f);
        graphics.m_280056_(f_96547_, "MINECRAFT-NAME", (int)(tx / 0.8f), (int)((y + 95) / 0.8f), 0xFFA0B4D0, false);
        pose.m_85849_();
        graphics.m_280056_(f_96547_, mcName, tx, y + 105, COLOR_GOLD, false);

        // Details Grid
        int col1 = tx, col2 = tx + 100;
        pose.m_85836_();
        pose.m_85841_(0.8f, 0.8f, 0.8f);
        graphics.m_280056_(f_96547_, "ALTER", (int)(col1 / 0.8f), (int)((y + 125) / 0.8f), 0xFFA0B4D0, false);
        graphics.m_280056_(f_96547_, "STAATSANGEH.", (int)(col2 / 0.8f), (int)((y + 125) / 0.8f), 0xFFA0B4D0, false);
        pose.m_85849_();
        graphics.m_280056_(f_96547_, alter, col1, y + 135, 0xFFFFFFFF, false);
        // The underline is exactly as wide as the rendered age text, so an empty age gives a
        // zero-width line.
        graphics.m_280509_(col1, y + 145, col1 + f_96547_.m_92895_(alter), y + 146, 0xFFFFFFFF); // Underline
        graphics.m_280056_(f_96547_, "Dorf 4", col2, y + 135, 0xFFFFFFFF, false);

        pose.m_85836_();
        pose.m_85841_(0.8f, 0.8f, 0.8f);
        graphics.m_280056_(f_96547_, "G\u00dcLTIG BIS", (int)(col1 / 0.8f), (int)((y + 160) / 0.8f), 0xFFA0B4D0, false);
        graphics.m_280056_(f_96547_, "BERUF / JOB", (int)(col2 / 0.8f), (int)((y + 160) / 0.8f), 0xFFA0B4D0, false);
        pose.m_85849_();
        graphics.m_280056_(f_96547_, "31.12.2027", col1, y + 170, 0xFFFFFFFF, false);
        
        String jobId = "B\u00dcRGER";
        if (stack.m_41782_() && stack.m_41783_().m_128441_("AusweisBeruf")) {
            // The tag value replaces the default only when the key exists.
            jobId = stack.m_41783_().m_128461_("AusweisBeruf");
        }
        // The stored value "KEINER" is shown as the same default as a missing tag.
        if (jobId.equals("KEINER")) jobId = "B\u00dcRGER";

        graphics.m_280056_(f_96547_, jobId, col2, y + 170, 0xFFFFFFFF, false);

        // --- BOTTOM: MRZ (Machine Readable Zone) ---
        int mrzY = y + h - 35;
        graphics.m_280509_(x, mrzY, x + w, y + h, COLOR_DARK_NAVY);
        graphics.m_280509_(x, mrzY, x + w, mrzY + 2, COLOR_GOLD);
        
        // Padded with '<' up to 45 characters but never truncated. For example, surname "AB" and
        // given name "CD" give "IDMCB<<AB<<CD" (13 characters), followed by 32 '<'. Longer names
        // make the line overrun the card.
        String mrz1 = "IDMCB<<" + nachname.toUpperCase() + "<<" + vorname.toUpperCase();
        while (mrz1.length() < 45) mrz1 += "<";
        
        String mrz2 = "MC20260001<<<260101MC26123176<<<<<<<<<<<";
        
        graphics.m_280056_(f_96547_, mrz1, x + 15, mrzY + 10, 0xFF6383B3, false);
        graphics.m_280056_(f_96547_, mrz2, x + 15, mrzY + 20, 0xFF6383B3, false);

        // Side text (Small detailed vertical element)
        pose.m_85836_();
        // The pose is translated, then rotated −90° about Z, then scaled by 0.7, so text drawn at
        // the origin starts at (x+w−15, y+170) and reads bottom to top.
        pose.m_252880_(x + w - 15, y + 170, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(-90));
        pose.m_85841_(0.7f, 0.7f, 0.7f);
        graphics.m_280056_(f_96547_, "DORF 4 BUNDESREPUBLIK", 0, 0, 0xFF53749D, false);
        pose.m_85849_();

        // Holographic Seal (Visual trick using semi-transparent text)
        graphics.m_280137_(f_96547_, "O", x + w - 30, y + 70, 0x1AFFFFFF);
    }

    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
        // Any click on any button closes the screen, and returning true marks the click as
        // handled.
        m_7379_();
        return true;
    }
}
