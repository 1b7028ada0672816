/*
 * Shows a driver's licence item either as an editable form or as a drawn card, and keeps the data
 * in string entries of the item stack's tag. The constructor reads those entries through
 * loadFromNbt and starts in edit mode only when both name fields are empty. In edit mode m_7856_
 * builds four text boxes, a class toggle and a create button. The create button copies the box
 * texts into the fields and writes them back with saveToNbt, which also sends the tag to the
 * server, then rebuilds the widgets for card mode. Card mode draws the card in renderCard and
 * offers only a close button.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.SaveIdDataPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class FuehrerscheinScreen extends Screen {

    /**
     * Item stack whose tag is the source for loadFromNbt and the target of saveToNbt; getMcNameStr
     * also reads it on every card draw.
     */
    private final ItemStack stack;
    /**
     * Chooses the branch that m_7856_ and m_88315_ take; the only code that changes it is the
     * create button, which sets it from true to false.
     */
    private boolean editMode;

    private EditBox mcNameInput;
    private EditBox vornameInput;
    private EditBox nachnameInput;
    private EditBox alterInput;

    private String mcName      = "";
    private String vorname     = "";
    private String nachname    = "";
    private String alter       = "";   // used as age display
    /**
     * Vehicle class: the toggle button cycles it through Auto, Bus and LKW, and loadFromNbt falls
     * back to Auto when the stored entry is blank.
     */
    private String fsKlasse    = "Auto";

    /**
     * Card size in pixels: renderCard centres the card on the screen, and m_7856_ places the close
     * button CARD_H / 2 + 15 below the centre, which is 15 pixels under the card's bottom edge.
     */
    private static final int CARD_W = 300;
    private static final int CARD_H = 190;

    private FuehrerscheinScreen(ItemStack stack) {
        super(Component.m_237113_("Führerschein"));
        this.stack    = stack;
        loadFromNbt();
        // A stack without a tag keeps the blank defaults, so it opens in edit mode; a card with
        // only one of the two names filled is shown rather than edited.
        this.editMode = vorname.isBlank() && nachname.isBlank();
    }

    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new FuehrerscheinScreen(stack));
    }

    private void loadFromNbt() {
        // The fields are overwritten only when m_41782_ is true, each from its own key; otherwise
        // they keep their initial values.
        if (stack.m_41782_()) {
            vorname      = stack.m_41783_().m_128461_("AusweisVorname");
            nachname     = stack.m_41783_().m_128461_("AusweisName");
            alter        = stack.m_41783_().m_128461_("AusweisGeburt");
            mcName       = stack.m_41783_().m_128461_("AusweisOwnerName");
            fsKlasse     = stack.m_41783_().m_128461_("Fahrzeugklasse");
            if (fsKlasse.isBlank()) fsKlasse = "Auto";
        }
    }

    private void saveToNbt() {
        // Names are trimmed before they are stored, while the in-memory fields keep any
        // surrounding spaces. fsKlasse is written as is.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("AusweisVorname",  vorname.trim());
        tag.m_128359_("AusweisName",     nachname.trim());
        tag.m_128359_("AusweisGeburt",   alter.trim());
        tag.m_128359_("AusweisOwnerName", mcName.trim());
        tag.m_128359_("Fahrzeugklasse",  fsKlasse);

        // The whole tag goes to the server together with the constant 1, so every entry is sent,
        // not only the ones that changed.
        NetworkHandler.sendToServer(new SaveIdDataPacket(tag, 1));
    }

    @Override
    protected void m_7856_() {
        if (editMode) {
            // All edit widgets sit in a column 160 pixels wide, centred horizontally and starting
            // 40 pixels above the middle, with rows 20 pixels apart.
            int cx = f_96543_ / 2;
            int cy = f_96544_ / 2 - 40;

            mcNameInput = new EditBox(f_96547_, cx - 80, cy, 160, 12, Component.m_237113_("Minecraft Name"));
            mcNameInput.m_94199_(16);
            mcNameInput.m_94144_(mcName);
            mcNameInput.m_257771_(Component.m_237113_("Minecraft Name"));
            m_142416_(mcNameInput);

            vornameInput = new EditBox(f_96547_, cx - 80, cy + 20, 160, 12, Component.m_237113_("Vorname"));
            vornameInput.m_94199_(32);
            vornameInput.m_94144_(vorname);
            vornameInput.m_257771_(Component.m_237113_("Vorname"));
            m_142416_(vornameInput);

            nachnameInput = new EditBox(f_96547_, cx - 80, cy + 40, 160, 12, Component.m_237113_("Nachname"));
            nachnameInput.m_94199_(32);
            nachnameInput.m_94144_(nachname);
            nachnameInput.m_257771_(Component.m_237113_("Nachname"));
            m_142416_(nachnameInput);

            alterInput = new EditBox(f_96547_, cx - 80, cy + 60, 160, 12, Component.m_237113_("Alter"));
            alterInput.m_94199_(3);
            alterInput.m_94144_(alter);
            alterInput.m_257771_(Component.m_237113_("Alter"));
            // The filter accepts only digit strings, including the empty one, so the age box
            // cannot hold letters or a sign.
            alterInput.m_94153_(s -> s.matches("[0-9]*"));
            m_142416_(alterInput);

            m_142416_(Button.m_253074_(
                    Component.m_237113_("Klasse: " + fsKlasse),
                    btn -> {
                        // Cycles Auto to Bus to LKW and back to Auto; any other value, such as an
                        // unknown class read from the tag, also restarts at Auto. The label is
                        // updated in place because this handler does not rebuild the button.
                        if (fsKlasse.equals("Auto")) fsKlasse = "Bus";
                        else if (fsKlasse.equals("Bus")) fsKlasse = "LKW";
                        else fsKlasse = "Auto";
                        btn.m_93666_(Component.m_237113_("Klasse: " + fsKlasse));
                    }
            ).m_252987_(cx - 80, cy + 80, 160, 16).m_253136_());

            m_142416_(Button.m_253074_(
                    Component.m_237113_("Führerschein erstellen"),
                    btn -> {
                        // The fields are copied from the boxes only here, so text typed into the
                        // boxes is not saved if the screen is left without pressing this button.
                        mcName       = mcNameInput.m_94155_();
                        vorname      = vornameInput.m_94155_();
                        nachname     = nachnameInput.m_94155_();
                        alter        = alterInput.m_94155_();
                        saveToNbt();
                        editMode = false;
                        // With editMode now off, the widgets are cleared and m_7856_ runs again,
                        // so it takes the card branch and adds only the close button.
                        m_169413_();
                        m_7856_();
                    }
            ).m_252987_(cx - 60, cy + 105, 120, 16).m_253136_());

        } else {
            m_142416_(Button.m_253074_(
                    Component.m_237113_("✕ Schließen"),
                    btn -> m_7379_()
            ).m_252987_(f_96543_ / 2 - 50, f_96544_ / 2 + CARD_H / 2 + 15, 100, 16).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The background is drawn first; the title or the card follows, and super.m_88315_ runs
        // last in both branches.
        m_280273_(g);

        if (editMode) {
            g.m_280137_(f_96547_, "§6Führerschein erstellen", f_96543_ / 2, f_96544_ / 2 - 80, 0xFFFFFFFF);
            super.m_88315_(g, mx, my, pt);
        } else {
            renderCard(g, mx, my);
            super.m_88315_(g, mx, my, pt);
        }
    }

    private void renderCard(GuiGraphics g, int mx, int my) {
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        int x1 = cx - CARD_W / 2;
        int y1 = cy - CARD_H / 2;
        int x2 = x1 + CARD_W;
        int y2 = y1 + CARD_H;

        // ── Card background ───────────────────────────────────────────────────
        g.m_280509_(x1, y1, x2, y2, 0xFF4A1525);

        // ── Security pattern overlay ──────────────────────────────────────────
        for (int i = 0; i < CARD_W + CARD_H; i += 12) {
            // Each pass draws a 1-pixel strip along the top edge and another along the bottom
            // edge, running from i - CARD_H to i and clamped to the card. For i = 12 a strip
            // covers x1 to x1 + 12, for i = 300 it covers x1 + 110 to x2, and at i = 0 it is
            // empty. Because i runs up to 480, the strips still reach the right edge.
            int lx1 = x1 + i;
            int lx2 = x1 + i - CARD_H;
            g.m_280509_(Math.max(x1, lx2), y1, Math.min(x2, lx1), y1 + 1, 0x0AFFFFFF);
            g.m_280509_(Math.max(x1, lx2), y2 - 1, Math.min(x2, lx1), y2, 0x0AFFFFFF);
        }

        // ── Header strip ─────────────────────────────────────────────────────
        g.m_280509_(x1, y1, x2, y1 + 28, 0xFF601A30);
        g.m_280509_(x1, y1 + 27, x2, y1 + 28, 0xFFCCA42A); // Gold separator

        // ── Card border ───────────────────────────────────────────────────────
        g.m_280509_(x1,     y1,     x2,     y1 + 1,  0xFFCCA42A); // Top
        g.m_280509_(x1,     y2 - 1, x2,     y2,      0xFFCCA42A); // Bottom
        g.m_280509_(x1,     y1,     x1 + 1, y2,      0xFFCCA42A); // Left
        g.m_280509_(x2 - 1, y1,     x2,     y2,      0xFFCCA42A); // Right

        // ── Header labels ─────────────────────────────────────────────────────
        g.m_280056_(f_96547_, "§6GEMEINDE MOORBACH", x1 + 32, y1 + 5, 0xFFCCA42A, false);
        g.m_280056_(f_96547_, "§7FÜHRERSCHEIN", x1 + 32, y1 + 15, 0xFFFFAAEE, false);

        // The number depends only on the owner name from getMcNameStr, so it stays the same across
        // redraws and for any stack whose name differs only in letter case.
        String docNr = buildDocNr();
        g.m_280056_(f_96547_, "§7DOKUMENT-NR.", x2 - 90, y1 + 5, 0xFFBBAA88, false);
        g.m_280056_(f_96547_, "§e" + docNr, x2 - 90, y1 + 15, 0xFFCCA42A, false);

        // ── Photo area (left) ─────────────────────────────────────────────────
        int photoX = x1 + 10, photoY = y1 + 32;
        int photoW = 55,      photoH = 68;
        // The photo box is 55 by 68 pixels at the card's left side; it is filled dark and then
        // framed with four 1-pixel gold edges.
        g.m_280509_(photoX, photoY, photoX + photoW, photoY + photoH, 0xFF2D1A25);
        g.m_280509_(photoX,         photoY,         photoX + photoW, photoY + 1, 0xFFCCA42A);
        g.m_280509_(photoX,         photoY + photoH - 1, photoX + photoW, photoY + photoH, 0xFFCCA42A);
        g.m_280509_(photoX,         photoY,         photoX + 1, photoY + photoH, 0xFFCCA42A);
        g.m_280509_(photoX + photoW - 1, photoY,   photoX + photoW, photoY + photoH, 0xFFCCA42A);

        String currentMcName = getMcNameStr();
        LivingEntity targetPlayer = null;

        // The portrait lookup checks the local player's profile name first, ignoring case, then
        // every player in the level list, and the first match is drawn. A blank name or a missing
        // player or level leaves the silhouette.
        if (!currentMcName.isBlank() && f_96541_ != null && f_96541_.f_91074_ != null) {
            if (f_96541_.f_91074_.m_36316_().getName().equalsIgnoreCase(currentMcName)) {
                targetPlayer = f_96541_.f_91074_;
            } else if (f_96541_.f_91073_ != null) {
                for (AbstractClientPlayer p : f_96541_.f_91073_.m_6907_()) {
                    if (p.m_36316_().getName().equalsIgnoreCase(currentMcName)) {
                        targetPlayer = p;
                        break;
                    }
                }
            }
        }

        if (targetPlayer != null) {
            // The found entity is drawn at the box's horizontal centre, 6 pixels above its bottom.
            InventoryScreen.m_274545_(
                    g, photoX + photoW / 2, photoY + photoH - 6, 28, 0f, 0f, targetPlayer);
        } else {
            // Avatar silhouette
            g.m_280509_(photoX + 18, photoY + 12, photoX + 37, photoY + 30, 0xFF503A45);
            g.m_280509_(photoX + 10, photoY + 38, photoX + 45, photoY + 65, 0xFF503A45);
            // The caption is centred 2 pixels below the box and is drawn only when no player was
            // found.
            g.m_280137_(f_96547_, "LICHTBILD", photoX + photoW / 2, photoY + photoH + 2, 0xFF886677);
        }

        // ── Right data fields ─────────────────────────────────────────────────
        int dataX = x1 + 72, dataY = y1 + 32;

        // Line 1: Nachname | Vorname
        g.m_280056_(f_96547_, "§7NACHNAME",  dataX,       dataY,      0xFFBBAA88, false);
        // A blank name shows UNBEKANNT; any other name is upper-cased for display only, and the
        // stored value is unchanged.
        g.m_280056_(f_96547_, "§f" + (nachname.isBlank() ? "UNBEKANNT" : nachname.toUpperCase()),
                dataX, dataY + 9, 0xFFFFFFFF, false);

        g.m_280056_(f_96547_, "§7VORNAME",   dataX + 100, dataY,      0xFFBBAA88, false);
        g.m_280056_(f_96547_, "§f" + (vorname.isBlank() ? "UNBEKANNT" : vorname.toUpperCase()),
                dataX + 100, dataY + 9, 0xFFFFFFFF, false);

        // Line 2: Minecraft Name
        g.m_280056_(f_96547_, "§7MINECRAFT-NAME", dataX, dataY + 22, 0xFFBBAA88, false);
        // Unlike the name fields, this line reads through getMcNameStr, so without a stored owner
        // entry it shows the local player's name, or Spieler when there is no player.
        g.m_280056_(f_96547_, "§b" + getMcNameStr(), dataX, dataY + 31, 0xFF66BBFF, false);

        // Line 3: Alter | Fahrzeugklasse
        g.m_280056_(f_96547_, "§7ALTER",     dataX, dataY + 44, 0xFFBBAA88, false);
        // A blank age shows -- instead of a number.
        g.m_280056_(f_96547_, "§f" + (alter.isBlank() ? "--" : alter),
                dataX, dataY + 53, 0xFFFFFFFF, false);

        g.m_280056_(f_96547_, "§7FAHRZEUGKLASSE", dataX + 100, dataY + 44, 0xFFBBAA88, false);
        // LKW and Bus get their own colours; any other class, including Auto, is drawn green.
        int klasseColor = fsKlasse.equals("LKW") ? 0xFFFFAA00 : fsKlasse.equals("Bus") ? 0xFF00AAFF : 0xFF55FF55;
        g.m_280056_(f_96547_, fsKlasse, dataX + 100, dataY + 53, klasseColor, false);

        // Line 4: Gültig bis
        g.m_280056_(f_96547_, "§7GÜLTIG BIS", dataX, dataY + 66, 0xFFBBAA88, false);
        // The validity line is fixed text and does not depend on the tag.
        g.m_280056_(f_96547_, "§fUNBEGRENZT",  dataX, dataY + 75, 0xFFFFFFFF, false);
    }

    private String getMcNameStr() {
        // The stored entry is used whenever its key exists, even if its value is blank; only
        // without the key does the method fall back to the local player's name, and then to
        // Spieler.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("AusweisOwnerName")) {
            return stack.m_41783_().m_128461_("AusweisOwnerName");
        }
        return f_96541_ != null && f_96541_.f_91074_ != null
                ? f_96541_.f_91074_.m_36316_().getName() // Fallback to real player
                : "Spieler";
    }

    private String buildDocNr() {
        String mc = getMcNameStr().toUpperCase();
        // The hash of the upper-cased name is taken modulo 9999 and zero-padded to four digits;
        // for example, a result of 42 gives FS-2026-0042.
        int hash = Math.abs(mc.hashCode()) % 9999;
        return String.format("FS-2026-%04d", hash);
    }

    @Override
    public boolean m_7043_() { return false; }
}
