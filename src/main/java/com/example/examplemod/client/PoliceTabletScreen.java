/*
 * Builds a client-side police tablet screen with eight tabs. It sends each officer action to the
 * server as a numbered JobActionPacket, DutyTogglePacket or UpdatePoliceDbPacket. m_7856_ lays out
 * the widgets for the current state, held in selectedTab, isAddingBericht, viewingBericht,
 * selectedMemberUuid and searchQuery. Any button that changes that state calls m_7856_ again so
 * the widgets follow. m_88315_ redraws the panel every frame from the same 460x280 geometry,
 * reading lists from ClientPoliceData. Both methods must agree on positions, because rendering
 * finds sidebar buttons and list rows by their coordinates. A click outside the panel is handled
 * by m_6375_.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.DutyTogglePacket;
import com.example.examplemod.network.packet.JobActionPacket;
import com.example.examplemod.network.packet.UpdatePoliceDbPacket;
import com.example.examplemod.server.PoliceDatabase;

import java.time.LocalTime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Screen whose layout method, draw method and click method each recompute the centred panel origin
 * from the current screen size instead of storing it.
 */
public class PoliceTabletScreen extends Screen {
    /**
     * Order here does not drive layout; sidebar positions come from the explicit calls in m_7856_,
     * and labels from the y offsets checked in m_88315_.
     */
    private enum Tab { DASHBOARD, PERSONAL, NOTRUFE, BERICHTE, FAHNDUNG, STRAFREGISTER, NOTIZEN, STRAFZETTEL }
    private Tab selectedTab = Tab.DASHBOARD;

    private EditBox input1;
    private EditBox input2;
    private EditBox input3;
    /**
     * UUID string of the employee row last clicked; the salary button sends it, so salary changes
     * act on the selection, not on the typed name.
     */
    private String selectedMemberUuid = null;

    /**
     * Static, so the duty state carries over to every new tablet screen opened in the same client
     * session, not just this instance.
     */
    private static boolean onDuty = false;
    private boolean isAddingBericht = false;
    /**
     * The {ID, title, text} triple from entries() being shown in detail view; non-null switches
     * both layout and rendering to the detail branch.
     */
    private String[] viewingBericht = null;
    /**
     * Kept as a field so the Strafregister search survives the rebuild that every tab switch
     * triggers.
     */
    private String searchQuery = "";

    public PoliceTabletScreen() {
        super(Component.m_237113_("Polizei Tablet"));
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 460;
        int th = 280;
        // Centres the panel, e.g. a 960x540 screen gives tx = 250, ty = 130.
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;
        int sidebarW = 120;

        // Sidebar rows start at ty+105 and step by 22 (105, 127 … 259); m_88315_ matches these
        // exact offsets to highlight and label buttons, so any spacing change here must be
        // mirrored there.
        int btnY = ty + 105;
        addSidebarButton("Dashboard", Tab.DASHBOARD, tx + 10, btnY);
        addSidebarButton("Personal", Tab.PERSONAL, tx + 10, btnY + 22);
        addSidebarButton("Notrufe (110)", Tab.NOTRUFE, tx + 10, btnY + 44);
        addSidebarButton("Berichte", Tab.BERICHTE, tx + 10, btnY + 66);
        addSidebarButton("Fahndungen", Tab.FAHNDUNG, tx + 10, btnY + 88);
        addSidebarButton("Strafregister", Tab.STRAFREGISTER, tx + 10, btnY + 110);
        addSidebarButton("Notizen", Tab.NOTIZEN, tx + 10, btnY + 132);
        addSidebarButton("Strafzettel", Tab.STRAFZETTEL, tx + 10, btnY + 154);

        // Duty Toggle
        this.m_142416_(new ModernButton(tx + tw - 100, ty + 15, 90, 20, 
            Component.m_237113_(onDuty ? "■ Im Dienst" : "● Außer Dienst"), b -> {
                // Flips the static flag first so the packet and the rebuilt button label and
                // colours all use the new value.
                onDuty = !onDuty;
                NetworkHandler.sendToServer(new DutyTogglePacket(onDuty));
                this.m_7856_();
            }, onDuty ? 0xFF0D3320 : 0xFF3D0A0A, onDuty ? 0xFF0D3320 : 0xFF5A1010, onDuty ? 0xFF10B981 : 0xFFEF4444));

        // Content column starts 15 px right of the 120 px sidebar, so cx = tx+135; full-width rows
        // are then tw-(cx-tx)-15 = 310 px wide.
        int cx = tx + sidebarW + 15;
        int cy = ty + 60;

        if (selectedTab == Tab.PERSONAL) {
            // Admin controls appear only if the player's own UUID has an employee entry with boss
            // set to TRUE, or if m_20310_(2) returns true.
            boolean amIBoss = false;
            String myUuid = this.f_96541_.f_91074_.m_20148_().toString();
            java.util.List<java.util.Map<String, Object>> employees = ClientPoliceData.getEmployees();
            for (var m : employees) {
                if (myUuid.equals(m.get("uuid")) && Boolean.TRUE.equals(m.get("boss"))) {
                    amIBoss = true; break;
                }
            }
            if (this.f_96541_.f_91074_.m_20310_(2)) amIBoss = true;

            if (amIBoss) {
                input1 = new EditBox(this.f_96547_, cx, cy, 100, 20, Component.m_237113_("Spieler"));
                input1.m_94199_(16);
                this.m_142416_(input1);

                this.m_142416_(new ModernButton(cx + 110, cy, 80, 20, Component.m_237113_("Einstellen"), btn -> {
                    // Code 0 carries the typed player name; blank input sends nothing, but the
                    // screen is rebuilt either way, so input1 is recreated empty.
                    if (!input1.m_94155_().isBlank()) NetworkHandler.sendToServer(new JobActionPacket(0, input1.m_94155_(), 0.0));
                    m_7856_();
                }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));

                this.m_142416_(new ModernButton(cx + 200, cy, 80, 20, Component.m_237113_("Feuern"), btn -> {
                    if (!input1.m_94155_().isBlank()) NetworkHandler.sendToServer(new JobActionPacket(1, input1.m_94155_(), 0.0));
                    m_7856_();
                }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));

                input2 = new EditBox(this.f_96547_, cx, cy + 30, 100, 20, Component.m_237113_("Gehalt"));
                input2.m_94199_(8);
                this.m_142416_(input2);

                this.m_142416_(new ModernButton(cx + 110, cy + 30, 80, 20, Component.m_237113_("Setzen"), btn -> {
                    // Needs a clicked row and non-empty text; a value that Double.parseDouble
                    // rejects is swallowed and nothing is sent, and no rebuild happens so the
                    // typed value stays.
                    if (selectedMemberUuid != null && input2 != null && !input2.m_94155_().isEmpty()) {
                        try { NetworkHandler.sendToServer(new JobActionPacket(2, selectedMemberUuid, Double.parseDouble(input2.m_94155_()))); } catch (Exception ignored) {}
                    }
                }, 0xFF10B981, 0xFF34D399, 0xFFFFFFFF));
                
                // Rows start at ty+120 and step 28 until past ty+250: 120, 148, 176, 204, 232, so
                // at most five click areas, matching the rows m_88315_ draws.
                int listY = ty + 120;
                for (var m : employees) {
                    if (listY > ty + th - 30) break;
                    String uuid = (String) m.get("uuid");
                    String name = (String) m.get("name");
                    // Each invisible button captures its row's uuid and name in the lambda, so
                    // clicking stores that member in selectedMemberUuid, which the rebuild leaves
                    // intact.
                    this.m_142416_(new InvisibleButton(cx, listY, tw - (cx-tx) - 15, 25, b -> {
                        selectedMemberUuid = uuid; if (input1 != null) input1.m_94144_(name); m_7856_();
                    }));
                    listY += 28;
                }
            }
        } else if (selectedTab == Tab.FAHNDUNG) {
            input1 = new EditBox(this.f_96547_, cx, cy, 90, 20, Component.m_237113_("Spieler"));
            input1.m_94199_(16);
            this.m_142416_(input1);

            input2 = new EditBox(this.f_96547_, cx + 110, cy, 120, 20, Component.m_237113_("Grund"));
            input2.m_94199_(64);
            this.m_142416_(input2);

            this.m_142416_(new ModernButton(cx + 245, cy, 75, 20, Component.m_237113_("Fahnden"), btn -> {
                if (!input1.m_94155_().isBlank() && !input2.m_94155_().isBlank()) {
                    // Code 0 sends name and reason with a fixed "0" as the fourth field, and
                    // rebuilds only when both fields are filled.
                    NetworkHandler.sendToServer(new UpdatePoliceDbPacket(0, input1.m_94155_(), input2.m_94155_(), "0"));
                    m_7856_();
                }
            }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));

            // Accepts up to 36 characters for the record ID to be removed with code 1.
            input3 = new EditBox(this.f_96547_, cx, cy + 45, 90, 20, Component.m_237113_("Akte ID"));
            input3.m_94199_(36);
            this.m_142416_(input3);

            this.m_142416_(new ModernButton(cx + 100, cy + 45, 90, 20, Component.m_237113_("Akte löschen"), btn -> {
                if (!input3.m_94155_().isBlank()) {
                    try { NetworkHandler.sendToServer(new UpdatePoliceDbPacket(1, input3.m_94155_(), "", "")); m_7856_(); } catch (Exception ignored) {}
                }
            }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
        } else if (selectedTab == Tab.STRAFREGISTER) {
            input1 = new EditBox(this.f_96547_, cx, cy + 20, 150, 20, Component.m_237113_("Aktenzeichen"));
            input1.m_94199_(32);
            // Restores the last submitted query into the freshly built box; the search only
            // changes when Suchen copies the box text into searchQuery.
            input1.m_94144_(searchQuery);
            this.m_142416_(input1);
            this.m_142416_(new ModernButton(cx + 160, cy + 20, 60, 20, Component.m_237113_("Suchen"), b -> searchQuery = input1.m_94155_()));
        } else if (selectedTab == Tab.BERICHTE || selectedTab == Tab.NOTIZEN) {
            // The three branches are exclusive: detail view wins over the add form, and the list
            // shows only when neither is active.
            if (viewingBericht != null) {
                this.m_142416_(new ModernButton(cx, cy + 170, 80, 20, Component.m_237113_("Zurück"), b -> { viewingBericht = null; m_7856_(); }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));
                this.m_142416_(new ModernButton(cx + 90, cy + 170, 80, 20, Component.m_237113_("Löschen"), b -> { 
                    // Deletes by the entry ID in slot 0, using code 3 for reports and code 6 for
                    // notes.
                    NetworkHandler.sendToServer(new UpdatePoliceDbPacket(selectedTab == Tab.BERICHTE ? 3 : 6, viewingBericht[0], "", ""));
                    viewingBericht = null; m_7856_(); 
                }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
            } else if (isAddingBericht) {
                // Single EditBox sized 300x160 for the entry text, capped at 500 characters.
                input1 = new EditBox(this.f_96547_, cx, cy, 300, 160, Component.m_237113_("Text"));
                input1.m_94199_(500);
                this.m_142416_(input1);
                this.m_142416_(new ModernButton(cx, cy + 170, 80, 20, Component.m_237113_("Speichern"), btn -> {
                    String text = input1.m_94155_(), name = this.f_96541_.f_91074_.m_36316_().getName();
                    if (!text.isBlank()) {
                        // Reports send code 2 with a title cut to 20 characters plus "..." (a
                        // 25-character text gives its first 20 characters followed by "..."), the
                        // author name and the full text; notes send code 5 with text and author.
                        if (selectedTab == Tab.BERICHTE) NetworkHandler.sendToServer(new UpdatePoliceDbPacket(2, text.length() > 20 ? text.substring(0, 20) + "..." : text, name, text));
                        else NetworkHandler.sendToServer(new UpdatePoliceDbPacket(5, text, name, ""));
                    }
                    // Leaves the add form even when the text is blank, so an empty save acts like
                    // cancel.
                    isAddingBericht = false; m_7856_();
                }, 0xFF10B981, 0xFF34D399, 0xFFFFFFFF));
                this.m_142416_(new ModernButton(cx + 90, cy + 170, 80, 20, Component.m_237113_("Abbrechen"), btn -> {
                    isAddingBericht = false; m_7856_();
                }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
            } else {
                this.m_142416_(new ModernButton(cx, cy, 100, 20, Component.m_237113_("+ Hinzufügen"), btn -> {
                    isAddingBericht = true; m_7856_();
                }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));

                // Invisible click areas over the entry list drawn in render
                java.util.List<String[]> list = entries();
                // Click areas use the same start (ty+90), step (30) and bound (ty+250) as the
                // drawn rows, giving up to six entries at 90, 120 … 240; changing one loop without
                // the other misaligns clicks.
                int yOff = ty + 90;
                for (int i = 0; i < list.size() && yOff <= ty + th - 30; i++) {
                    final String[] item = list.get(i);
                    // Width 310, not 100, so m_88315_ does not mistake these for sidebar buttons.
                    this.m_142416_(new InvisibleButton(cx, yOff, tw - (cx-tx) - 15, 25, b -> {
                        viewingBericht = item; m_7856_();
                    }));
                    yOff += 30;
                }
            }
        } else if (selectedTab == Tab.STRAFZETTEL) {
            input1 = new EditBox(this.f_96547_, cx, cy, 140, 20, Component.m_237113_("Spieler"));
            input1.m_94199_(16);
            this.m_142416_(input1);

            input2 = new EditBox(this.f_96547_, cx, cy + 30, 200, 20, Component.m_237113_("Grund"));
            input2.m_94199_(64);
            this.m_142416_(input2);

            input3 = new EditBox(this.f_96547_, cx, cy + 60, 100, 20, Component.m_237113_("Betrag"));
            input3.m_94199_(8);
            this.m_142416_(input3);

            this.m_142416_(new ModernButton(cx, cy + 90, 100, 20, Component.m_237113_("Ausstellen"), btn -> {
                // All three fields must be non-blank; the amount is parsed only to validate it, so
                // a non-numeric value throws, is swallowed, and leaves the fields for correction.
                if (!input1.m_94155_().isBlank() && !input2.m_94155_().isBlank() && !input3.m_94155_().isBlank()) {
                    try {
                        Double.parseDouble(input3.m_94155_());
                        // Sends the amount as the original text, not the parsed number; fields are
                        // cleared only after a successful send, and the screen is not rebuilt.
                        NetworkHandler.sendToServer(new UpdatePoliceDbPacket(7, input1.m_94155_(), input2.m_94155_(), input3.m_94155_()));
                        input1.m_94144_(""); input2.m_94144_(""); input3.m_94144_("");
                    } catch (Exception ignored) {}
                }
            }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));
        }
    }

    // Berichte bzw. Notizen aus der Datenbank als {ID, Titel, Text}
    private java.util.List<String[]> entries() {
        // Reports map to {id, title, content}; notes have no title, so content fills both slots
        // and the list preview and detail text both show it.
        if (selectedTab == Tab.BERICHTE) return ClientPoliceData.getIncidentReports().stream().map(r -> new String[] { r.id(), r.title(), r.content() }).toList();
        return ClientPoliceData.getNotes().stream().map(n -> new String[] { n.id(), n.content(), n.content() }).toList();
    }

    private void addSidebarButton(String text, Tab tab, int tx, int ty) {
        // Width 100 is the marker m_88315_ uses to pick sidebar buttons out of all children.
        this.m_142416_(new InvisibleButton(tx, ty, 100, 20, b -> {
            selectedTab = tab;
            if (tab == Tab.PERSONAL) {
                // Code 99 with "polizei" is sent each time Personal is chosen, before the rebuild.
                NetworkHandler.sendToServer(new JobActionPacket(99, "polizei", 0.0));
            }
            this.m_7856_();
        }));
    }

    /**
     * Draws three overlapping rectangles: one inset by r horizontally, one inset by r vertically
     * and one inset by 1 on all sides. With r = 4 only the outer 1 px edge within 4 px of each
     * corner stays unfilled; with r = 0 the whole box is filled.
     */
    private void fillRounded(GuiGraphics graphics, int x, int y, int x2, int y2, int color, int r) {
        graphics.m_280509_(x + r, y, x2 - r, y2, color);
        graphics.m_280509_(x, y + r, x2, y2 - r, color);
        graphics.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, color);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Full-screen backdrop first, then the 4 px grey border and the dark panel over it.
        graphics.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xCC000000, 0xEE000000);
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 460;
        int th = 280;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;
        int sidebarW = 120;

        fillRounded(graphics, tx - 4, ty - 4, tx + tw + 4, ty + th + 4, 0xFF4B5563, 4);
        fillRounded(graphics, tx, ty, tx + tw, ty + th, 0xFF0F172A, 4);

        LocalTime now = LocalTime.now();
        // Zero-padded 24-hour clock from local system time, e.g. 9:05 renders as "09:05".
        graphics.m_280056_(this.f_96547_, String.format("%02d:%02d", now.getHour(), now.getMinute()), tx + 10, ty + 5, 0xFF94A3B8, false);

        fillRounded(graphics, tx, ty, tx + sidebarW, ty + th, 0xFF020617, 0);
        graphics.m_280509_(tx + sidebarW - 1, ty, tx + sidebarW, ty + th, 0xFF1E293B);

        fillRounded(graphics, tx + 10, ty + 20, tx + 35, ty + 45, 0xFF2563EB, 4);
        graphics.m_280137_(this.f_96547_, "P", tx + 22, ty + 28, 0xFFFFFFFF);
        graphics.m_280056_(this.f_96547_, "Polizeiwache", tx + 42, ty + 22, 0xFFFFFFFF, false);
        graphics.m_280056_(this.f_96547_, "DORF 4", tx + 42, ty + 33, 0xFF9CA3AF, false);
        fillRounded(graphics, tx + 10, ty + 55, tx + 100, ty + 90, 0xFF1E293B, 4);
        // Falls back to "Officer" when no client or player is available.
        String myName = this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.m_36316_().getName() : "Officer";
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(0.8f, 0.8f, 0.8f);
        // Coordinates are divided by the 0.8 factor given to m_85841_ so the text lands at the
        // unscaled position, e.g. tx = 250 gives 285/0.8 = 356, which scales back to about 285.
        graphics.m_280056_(this.f_96547_, myName, (int)((tx + 35) / 0.8f), (int)((ty + 63) / 0.8f), 0xFFFFFFFF, false);
        graphics.m_280056_(this.f_96547_, "Polizei", (int)((tx + 35) / 0.8f), (int)((ty + 73) / 0.8f), 0xFF9CA3AF, false);
        graphics.m_280168_().m_85849_();
        graphics.m_280509_(tx + 15, ty + 62, tx + 30, ty + 77, 0xFF475569);

        for (GuiEventListener w : this.m_6702_()) {
            // Only children of InvisibleButton with width 100 are sidebar buttons; list click
            // areas are wider and ModernButtons are excluded by type.
            if (w instanceof InvisibleButton b && b.m_5711_() == 100) {
                // A button is active when its y offset matches the tab's position set in m_7856_
                // (105 + 22 × index); an offset with no match is never highlighted.
                boolean active = (b.m_252907_() == ty + 105 && selectedTab == Tab.DASHBOARD) ||
                                 (b.m_252907_() == ty + 127 && selectedTab == Tab.PERSONAL) ||
                                 (b.m_252907_() == ty + 149 && selectedTab == Tab.NOTRUFE) ||
                                 (b.m_252907_() == ty + 171 && selectedTab == Tab.BERICHTE) ||
                                 (b.m_252907_() == ty + 193 && selectedTab == Tab.FAHNDUNG) ||
                                 (b.m_252907_() == ty + 215 && selectedTab == Tab.STRAFREGISTER) ||
                                 (b.m_252907_() == ty + 237 && selectedTab == Tab.NOTIZEN) ||
                                 (b.m_252907_() == ty + 259 && selectedTab == Tab.STRAFZETTEL);
                
                boolean hover = mouseX >= b.m_252754_() && mouseX <= b.m_252754_() + b.m_5711_() && mouseY >= b.m_252907_() && mouseY <= b.m_252907_() + b.m_93694_();
                
                if (active) {
                    fillRounded(graphics, b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), 0xFF1E293B, 4);
                    // Blue 3 px marker drawn 7–10 px left of the active button.
                    graphics.m_280509_(b.m_252754_() - 10, b.m_252907_() + 3, b.m_252754_() - 7, b.m_252907_() + 17, 0xFF3B82F6);
                } else if (hover) {
                    fillRounded(graphics, b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), 0xFF0F172A, 4);
                }
                
                // Labels come from the y offset, not from addSidebarButton's text argument.
                String label = "";
                if (b.m_252907_() == ty + 105) label = "Dashboard";
                if (b.m_252907_() == ty + 127) label = "Personal";
                if (b.m_252907_() == ty + 149) label = "Notrufe";
                if (b.m_252907_() == ty + 171) label = "Berichte";
                if (b.m_252907_() == ty + 193) label = "Fahndungen";
                if (b.m_252907_() == ty + 215) label = "Strafregister";
                if (b.m_252907_() == ty + 237) label = "Notizen";
                if (b.m_252907_() == ty + 259) label = "Strafzettel";

                int color = active ? 0xFFFFFFFF : 0xFFD1D5DB;
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_85841_(0.9f, 0.9f, 0.9f);
                // Same scaled-position trick as the player name, with factor 0.9.
                graphics.m_280056_(this.f_96547_, label, (int)((b.m_252754_() + 15) / 0.9f), (int)((b.m_252907_() + 6) / 0.9f), color, false);
                graphics.m_280168_().m_85849_();
            }
        }

        int cx = tx + sidebarW + 15;
        String title = "", subtitle = "";
        switch(selectedTab) {
            case DASHBOARD -> { title = "Dashboard"; subtitle = "Polizei Übersicht"; }
            case PERSONAL -> { title = "Personalverwaltung"; subtitle = "Einheiten & Mitarbeiter"; }
            case NOTRUFE -> { title = "Notrufzentrale"; subtitle = "Offene Notrufe bearbeiten"; }
            case BERICHTE -> { title = "Polizeiberichte"; subtitle = "Einsatzdokumentation"; }
            case FAHNDUNG -> { title = "Fahndungen"; subtitle = "Aktuelle Ausschreibungen"; }
            case STRAFREGISTER -> { title = "Strafregister"; subtitle = "Vorstrafen der Bürger"; }
            case NOTIZEN -> { title = "Interne Notizen"; subtitle = "Wichtige Informationen"; }
            case STRAFZETTEL -> { title = "Strafzettel"; subtitle = "Bußgelder ausstellen"; }
        }
        graphics.m_280056_(this.f_96547_, title, cx, ty + 20, 0xFFFFFFFF, false);
        graphics.m_280056_(this.f_96547_, subtitle, cx, ty + 35, 0xFF9CA3AF, false);
        graphics.m_280509_(cx, ty + 48, tx + tw - 20, ty + 49, 0xFF1E293B);
        
        if (selectedTab == Tab.DASHBOARD) {
            fillRounded(graphics, cx, ty + 60, cx + 140, ty + 120, 0xFF1E293B, 4);
            graphics.m_280056_(this.f_96547_, "Aktive Beamte", cx + 15, ty + 75, 0xFF9CA3AF, false);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            // Counts each PlayerInfo from m_91403_().m_105142_() whose profile id string equals
            // some employee UUID, so employees who are not listed there are not counted.
            int policeCount = 0;
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                java.util.List<java.util.Map<String, Object>> employees = ClientPoliceData.getEmployees();
                for (PlayerInfo info : this.f_96541_.m_91403_().m_105142_()) {
                    if (employees.stream().anyMatch(m -> info.m_105312_().getId().toString().equals(m.get("uuid")))) policeCount++;
                }
            }
            graphics.m_280056_(this.f_96547_, String.valueOf(policeCount), (int)((cx + 15) / 1.5f), (int)((ty + 95) / 1.5f), 0xFF3B82F6, false);
            graphics.m_280168_().m_85849_();
            fillRounded(graphics, cx + 150, ty + 60, cx + 290, ty + 120, 0xFF1E293B, 4);
            graphics.m_280056_(this.f_96547_, "Offene Fahndungen", cx + 165, ty + 75, 0xFF9CA3AF, false);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            // Shows the total size of the wanted list, not the number of rows drawn below on the
            // Fahndung tab.
            graphics.m_280056_(this.f_96547_, String.valueOf(ClientPoliceData.getWantedList().size()), (int)((cx + 165) / 1.5f), (int)((ty + 95) / 1.5f), 0xFFEF4444, false);
            graphics.m_280168_().m_85849_();
            fillRounded(graphics, cx, ty + 130, cx + 290, ty + 200, 0xFF1E293B, 4);
            graphics.m_280056_(this.f_96547_, "Letzte Aktivitäten", cx + 15, ty + 140, 0xFF9CA3AF, false);
            graphics.m_280056_(this.f_96547_, "Keine Aktivitäten.", cx + 15, ty + 155, 0xFF64748B, false);
        } else if (selectedTab == Tab.FAHNDUNG) {
            graphics.m_280056_(this.f_96547_, "Spielername:", cx, ty + 50, 0xFF9CA3AF, false);
            graphics.m_280056_(this.f_96547_, "Grund (kurz):", cx + 110, ty + 50, 0xFF9CA3AF, false);
            graphics.m_280056_(this.f_96547_, "Akte ID:", cx, ty + 95, 0xFF9CA3AF, false);
            // Widgets draw after the labels but before the list, so list rows paint over any
            // widget that overlaps them.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            // The loop checks after advancing, so rows draw at ty+155, 185, 215 and 245 (four
            // rows) before 275 exceeds ty+255.
            int listY = ty + 155;
            graphics.m_280056_(this.f_96547_, "Aktiv gesuchte Personen:", cx, listY - 15, 0xFFEF4444, false);
            for (PoliceDatabase.WantedEntry w : ClientPoliceData.getWantedList()) {
                fillRounded(graphics, cx, listY, tx + tw - 20, listY + 25, 0xFF1E293B, 4);
                graphics.m_280056_(this.f_96547_, "ID: " + w.id(), cx + 5, listY + 8, 0xFF9CA3AF, false);
                graphics.m_280056_(this.f_96547_, w.playerName() + " - " + w.reason(), cx + 50, listY + 8, 0xFFFFFFFF, false);
                listY += 30;
                if (listY > ty + th - 25) break;
            }
        } else if (selectedTab == Tab.PERSONAL) {
            // Widgets draw first so the grey placeholders below appear over empty boxes.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            if (input1 != null && input1.m_94155_().isEmpty()) graphics.m_280056_(this.f_96547_, "Spielername", input1.m_252754_() + 4, input1.m_252907_() + 6, 0xFF6B7280, false);
            if (input2 != null && input2.m_94155_().isEmpty()) graphics.m_280056_(this.f_96547_, "Gehalt", input2.m_252754_() + 4, input2.m_252907_() + 6, 0xFF6B7280, false);
            
            // Same start, step and bound as the click areas in m_7856_, so drawn rows and buttons
            // line up at five rows.
            int listY = ty + 120;
            java.util.List<java.util.Map<String, Object>> employees = ClientPoliceData.getEmployees();
            for (var m : employees) {
                if (listY > ty + th - 30) break;
                String uuid = (String) m.get("uuid");
                String name = (String) m.get("name");
                // Each employee map must hold a Double salary and a Boolean boss, because these
                // casts and unboxings throw on any other or missing value.
                double sal = (Double) m.get("salary");
                boolean boss = (Boolean) m.get("boss");
                boolean isSel = uuid.equals(selectedMemberUuid);
                if (isSel) {
                    fillRounded(graphics, cx, listY, tx + tw - 20, listY + 25, 0xFF1E293B, 4);
                    graphics.m_280509_(cx - 2, listY, cx, listY + 25, 0xFF3B82F6);
                } else {
                    fillRounded(graphics, cx, listY, tx + tw - 20, listY + 25, 0xFF0F172A, 4);
                }
                graphics.m_280056_(this.f_96547_, name + (boss ? " (Chef)" : ""), cx + 10, listY + 8, 0xFFFFFFFF, false);
                graphics.m_280056_(this.f_96547_, "€" + sal, cx + 150, listY + 8, 0xFF9CA3AF, false);
                if (mouseX >= cx && mouseX <= tx + tw - 20 && mouseY >= listY && mouseY <= listY + 25) {
                    fillRounded(graphics, cx, listY, tx + tw - 20, listY + 25, 0x33FFFFFF, 4);
                    // While a row is hovered and m_91560_() on the mouse handler returns true, the
                    // row becomes selected during drawing too.
                    if (Minecraft.m_91087_().f_91067_.m_91560_()) selectedMemberUuid = uuid;
                }
                listY += 28;
            }
        } else if (selectedTab == Tab.NOTRUFE) {
            graphics.m_280137_(this.f_96547_, "Derzeit keine aktiven Notrufe.", cx + (tw - sidebarW - 15) / 2, ty + 120, 0xFF64748B);
        } else if (selectedTab == Tab.STRAFREGISTER) {
            graphics.m_280056_(this.f_96547_, "Suche nach Aktenzeichen...", cx, ty + 65, 0xFF9CA3AF, false);
            fillRounded(graphics, cx, ty + 80, cx + 200, ty + 100, 0xFF1E293B, 4);
            String query = searchQuery;
            java.util.List<PoliceDatabase.CriminalRecord> found = ClientPoliceData.getCriminalRecords().stream()
                    .filter(r -> r.playerName().toLowerCase().contains(query.toLowerCase()) || r.id().contains(query)).toList();
            if (!query.isBlank()) {
                graphics.m_280056_(this.f_96547_, "Gefundene Einträge für '" + query + "': " + found.size(), cx, ty + 115, 0xFF64748B, false);
            } else {
                graphics.m_280056_(this.f_96547_, "Gefundene Einträge: " + found.size(), cx, ty + 115, 0xFF64748B, false);
            }
            // Rows draw at ty+130, 160, 190, 220 and 250 before 280 exceeds ty+255, so at most
            // five results show, though the count covers all.
            int listY = ty + 130;
            for (PoliceDatabase.CriminalRecord r : found) {
                fillRounded(graphics, cx, listY, tx + tw - 20, listY + 25, 0xFF1E293B, 4);
                graphics.m_280056_(this.f_96547_, r.playerName() + " - " + r.reason(), cx + 5, listY + 8, 0xFFFFFFFF, false);
                listY += 30;
                if (listY > ty + th - 25) break;
            }
        } else if (selectedTab == Tab.BERICHTE || selectedTab == Tab.NOTIZEN) {
            if (viewingBericht != null) {
                graphics.m_280056_(this.f_96547_, "Details:", cx, ty + 45, 0xFF9CA3AF, false);
                fillRounded(graphics, cx, ty + 60, tx + tw - 15, ty + 210, 0xFF1E293B, 4);
                int textY = ty + 70;
                String[] words = viewingBericht[2].split(" ");
                StringBuilder line = new StringBuilder();
                for (String word : words) {
                    if (this.f_96547_.m_92895_(line.toString() + word) > tw - (cx-tx) - 35) {
                        graphics.m_280056_(this.f_96547_, line.toString(), cx + 10, textY, 0xFFFFFFFF, false);
                        textY += 12;
                        line = new StringBuilder(word + " ");
                    } else {
                        line.append(word).append(" ");
                    }
                }
                // Draws the final partial line; each line keeps a trailing space from the append.
                if (!line.isEmpty()) graphics.m_280056_(this.f_96547_, line.toString(), cx + 10, textY, 0xFFFFFFFF, false);
            } else if (!isAddingBericht) {
                java.util.List<String[]> list = entries();
                int yOff = ty + 90;
                if (list.isEmpty()) {
                    graphics.m_280056_(this.f_96547_, "Keine Einträge vorhanden.", cx, yOff, 0xFF64748B, false);
                } else {
                    for (int i = 0; i < list.size() && yOff <= ty + th - 30; i++) {
                        fillRounded(graphics, cx, yOff, tx + tw - 15, yOff + 25, 0xFF1E293B, 4);
                        String preview = list.get(i)[1];
                        // Previews longer than 30 characters are cut to 30 plus "...".
                        if (preview.length() > 30) preview = preview.substring(0, 30) + "...";
                        graphics.m_280056_(this.f_96547_, preview, cx + 10, yOff + 8, 0xFFFFFFFF, false);
                        yOff += 30;
                    }
                }
            } else {
                graphics.m_280056_(this.f_96547_, "Neuer Eintrag:", cx, ty + 45, 0xFF9CA3AF, false);
            }
        } else if (selectedTab == Tab.STRAFZETTEL) {
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            if (input1 != null && input1.m_94155_().isEmpty()) graphics.m_280056_(this.f_96547_, "Spielername", input1.m_252754_() + 4, input1.m_252907_() + 6, 0xFF6B7280, false);
            if (input2 != null && input2.m_94155_().isEmpty()) graphics.m_280056_(this.f_96547_, "Verstoß (z.B. Falschparken)", input2.m_252754_() + 4, input2.m_252907_() + 6, 0xFF6B7280, false);
            if (input3 != null && input3.m_94155_().isEmpty()) graphics.m_280056_(this.f_96547_, "Betrag (z.B. 500)", input3.m_252754_() + 4, input3.m_252907_() + 6, 0xFF6B7280, false);
            // input3 is always built on this tab, so the euro sign is drawn beside the amount box
            // without a null check.
            graphics.m_280056_(this.f_96547_, "€", input3.m_252754_() + input3.m_5711_() + 5, input3.m_252907_() + 6, 0xFF9CA3AF, false);
        }

        // These three tabs already called the parent draw mid-method; this ensures every tab draws
        // its widgets exactly once.
        if (selectedTab != Tab.FAHNDUNG && selectedTab != Tab.STRAFZETTEL && selectedTab != Tab.PERSONAL) {
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 460;
        int th = 280;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        // A 10 px margin around the panel still counts as inside; clicks beyond it call m_7379_
        // and are consumed without reaching any widget.
        if (pMouseX < tx - 10 || pMouseX > tx + tw + 10 || pMouseY < ty - 10 || pMouseY > ty + th + 10) {
            this.m_7379_();
            return true;
        }

        // Clicks inside the panel go to the parent handler, which dispatches them to the widgets
        // built in m_7856_.
        return super.m_6375_(pMouseX, pMouseY, pButton);
    }
}
