/*
 * Client screen that shows a company's balance and members in a centered 500×300 tablet panel with
 * a sidebar, and sends hire, fire, salary and duty-toggle requests to the server as packets. The
 * widget builder m_7856_, the renderer m_88315_ and the click handler m_6375_ each recompute the
 * same layout from the screen size, so their hard-coded offsets must stay in step. Changing tab or
 * picking a member rebuilds every widget through m_232761_. Nothing in this class changes the
 * balance or member list after construction, so the screen shows the snapshot it was opened with.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.CompanyActionPacket;
import com.example.examplemod.network.packet.DutyTogglePacket;
import com.example.examplemod.server.CompanyManager;
import com.example.examplemod.server.JobDutyManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Firmen-Dashboard im Tablet-Look (Sidebar + Content + Dienststatus)
 */
public class CompanyDashboardScreen extends Screen {

    private final String companyName;
    /**
     * Never reassigned in this class; the dashboard card always shows the constructor value.
     */
    private double balance;
    /**
     * Stored as passed; the list rows, the member count and the click hit-test all walk it in the
     * same order, which is what lets a click index match a drawn row.
     */
    private final List<CompanyManager.Member> members;

    /**
     * 0 is the dashboard and 1 is member management; the builder, renderer and click handler all
     * branch on these two values.
     */
    private int selectedTab = 0; 
    /**
     * Recreated on every rebuild, so any half-typed salary is lost when the tab or the selection
     * changes.
     */
    private EditBox salaryInput;
    /**
     * UUID string of the last clicked list row, or null. While null, "Setzen" sends nothing and
     * "Feuern" falls back to the typed name.
     */
    private String selectedMemberUuid = null;
    private String errorMsg = "";

    // Dienststatus, bleibt beim Neuaufbau des Bildschirms erhalten
    private static boolean onDuty = false;

    public CompanyDashboardScreen(String companyName, double balance,
                                  List<CompanyManager.Member> members) {
        // The window title is built from the company name.
        super(Component.m_237113_("Firmen-Tablet – " + companyName));
        this.companyName = companyName;
        this.balance     = balance;
        this.members     = members;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500;
        int th = 300;
        // The panel is centered: for example, an 854×480 screen gives tx = 177 and ty = 90.
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;
        
        // The renderer recognizes sidebar buttons by this exact width and by their y offsets 70,
        // 100 and th-40, so moving or resizing them here needs the same change there.
        int sidebarW = 140;
        
        // --- Unsichtbare Buttons für Navigation ---
        m_142416_(new InvisibleButton(tx, ty + 70, sidebarW, 30, b -> { selectedTab = 0; m_232761_(); }));
        // Each tab switch rebuilds the widgets, so the member controls are added or dropped to
        // match.
        m_142416_(new InvisibleButton(tx, ty + 100, sidebarW, 30, b -> { selectedTab = 1; m_232761_(); }));
        // The bottom slot, drawn as "Logout", calls m_7379_.
        m_142416_(new InvisibleButton(tx, ty + th - 40, sidebarW, 30, b -> m_7379_()));

        // --- Dienst-Button im Header ---
        m_142416_(new ModernButton(tx+tw-110, ty+15, 90, 20, 
            Component.m_237113_(onDuty ? "■ Im Dienst" : "▶ Dienst antreten"), 
            b -> {
                // The state flips locally before anything is sent and does not wait for a server
                // reply. The rebuild that follows is what refreshes the label and colours, because
                // they were fixed when the button was built.
                onDuty = !onDuty;
                NetworkHandler.sendToServer(new DutyTogglePacket(onDuty));
                m_232761_();
            },
            onDuty ? 0xFF0F172A : 0xFF3B82F6, onDuty ? 0xFF1E293B : 0xFF60A5FA, onDuty ? 0xFF10B981 : 0xFFFFFFFF));

        // The member controls exist only on tab 1, the same tab on which the renderer draws the
        // member list.
        if (selectedTab == 1) {
            int cx = tx + sidebarW + 20;
            // Its message "Name" is how m_6375_ finds this box after a rebuild to fill in the
            // clicked member's name.
            EditBox addMemberInput = new EditBox(f_96547_, cx, ty + 60, 100, 20, Component.m_237113_("Name"));
            m_142416_(addMemberInput);

            m_142416_(new ModernButton(cx + 110, ty + 60, 80, 20, Component.m_237113_("Einstellen"), 
                b -> {
                    // Empty names are ignored; the typed name goes in the name slot, with an empty
                    // UUID and a salary of 0.
                    if(!addMemberInput.m_94155_().isEmpty()) {
                        NetworkHandler.sendToServer(new CompanyActionPacket(CompanyActionPacket.Action.ADD_MEMBER, companyName, addMemberInput.m_94155_(), "",0.0));
                        addMemberInput.m_94144_("");
                    }
                }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));

            m_142416_(new ModernButton(cx + 200, ty + 60, 80, 20, Component.m_237113_("Feuern"), 
                b -> {
                    // The selected row wins. Otherwise the typed name is matched
                    // case-insensitively against the current members, and the first match is used.
                    String targetUuid = selectedMemberUuid;
                    if (targetUuid == null && !addMemberInput.m_94155_().isEmpty()) {
                        targetUuid = members.stream().filter(m -> m.playerName.equalsIgnoreCase(addMemberInput.m_94155_())).findFirst().map(m -> m.playerUuid).orElse(null);
                    }
                    // If neither the selection nor the name resolves, nothing is sent.
                    if (targetUuid != null) {
                        NetworkHandler.sendToServer(new CompanyActionPacket(CompanyActionPacket.Action.REMOVE_MEMBER, companyName, "", targetUuid, 0.0));
                        selectedMemberUuid = null;
                    }
                }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
            
            salaryInput = new EditBox(f_96547_, cx, ty + 90, 100, 20, Component.m_237113_("Gehalt"));
            // A limit of 10 characters, plus a filter that accepts only digits or nothing, means
            // parseDouble never sees a sign, a point or a letter.
            salaryInput.m_94199_(10);
            salaryInput.m_94153_(s -> s.matches("\\d*"));
            m_142416_(salaryInput);
            
            m_142416_(new ModernButton(cx + 110, ty + 90, 80, 20, Component.m_237113_("Setzen"), 
                b -> {
                    if(selectedMemberUuid != null && !salaryInput.m_94155_().isEmpty()) {
                        // For example, the input "2500" becomes 2500.0.
                        double salary = Double.parseDouble(salaryInput.m_94155_());
                        NetworkHandler.sendToServer(new CompanyActionPacket(CompanyActionPacket.Action.SET_SALARY, companyName, "", selectedMemberUuid, salary));
                        salaryInput.m_94144_("");
                    }
                }, 0xFF10B981, 0xFF34D399, 0xFFFFFFFF));
        }
    }

    /**
     * Rebuilding means clearing all widgets and running m_7856_ again, so every state-dependent
     * label, colour and control reflects the current fields.
     */
    @Override
    protected void m_232761_() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Fakes rounded corners. The first two fills leave r×r corner squares empty, and the third
     * fill at inset 1 covers them except a 1-pixel notch along the outer edge. With r = 0, all
     * three fills cover the full rectangle.
     */
    private void fillRounded(GuiGraphics g, int x, int y, int x2, int y2, int color, int r) {
        g.m_280509_(x+r, y, x2-r, y2, color);
        g.m_280509_(x, y+r, x2, y2-r, color);
        g.m_280509_(x+1, y+1, x2-1, y2-1, color);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Dims the whole screen with a vertical gradient before the panel is drawn.
        g.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xCC000000, 0xEE000000);
        
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500;
        int th = 300;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;
        int sidebarW = 140;

        // The grey frame is drawn 4 pixels larger first, and the panel and sidebar are then
        // painted over it.
        fillRounded(g, tx-4, ty-4, tx + tw+4, ty + th+4, 0xFF4B5563, 4);
        fillRounded(g, tx, ty, tx + tw, ty + th, 0xFF09090B, 4);
        fillRounded(g, tx, ty, tx + sidebarW, ty + th, 0xFF020617, 0);
        // A 1-pixel divider on the sidebar's right edge.
        g.m_280509_(tx + sidebarW - 1, ty, tx + sidebarW, ty + th, 0xFF1E293B);

        fillRounded(g, tx+15, ty+20, tx+35, ty+40, 0xFF3B82F6, 4);
        g.m_280137_(f_96547_, "D", tx+25, ty+26, 0xFFFFFFFF);
        g.m_280056_(f_96547_, "Dorf 4", tx+45, ty+22, 0xFFFFFFFF, false);
        g.m_280056_(f_96547_, "Firmen-Tablet", tx+45, ty+32, 0xFF9CA3AF, false);

        // Sidebar-Navigation manuell zeichnen
        for(var l : this.m_6702_()) {
            // Only widgets exactly sidebarW wide are treated as sidebar items, and each label is
            // picked by its y offset. An offset that matches none of the three leaves the text
            // empty, and that item is skipped.
            if(l instanceof InvisibleButton b && b.m_5711_() == sidebarW) {
                String text = "";
                if(b.m_252907_() == ty+70) text = "Dashboard";
                if(b.m_252907_() == ty+100) text = "Mitarbeiter";
                if(b.m_252907_() == ty+th-40) text = "Logout";
                
                if(!text.isEmpty()) {
                    // Inclusive on both edges, so the bottom pixel row also counts as a hover.
                    boolean hover = mouseX >= b.m_252754_() && mouseX <= b.m_252754_() + b.m_5711_() && mouseY >= b.m_252907_() && mouseY <= b.m_252907_() + b.m_93694_();
                    // Logout is never drawn as active; an active item takes precedence over hover
                    // highlighting.
                    boolean active = (text.equals("Dashboard") && selectedTab == 0) || (text.equals("Mitarbeiter") && selectedTab == 1);
                    
                    if(active) {
                        fillRounded(g, b.m_252754_(), b.m_252907_(), b.m_252754_()+b.m_5711_(), b.m_252907_()+b.m_93694_(), 0xFF1E293B, 0);
                        g.m_280509_(b.m_252754_(), b.m_252907_(), b.m_252754_()+3, b.m_252907_()+b.m_93694_(), 0xFF3B82F6);
                    } else if(hover) {
                        fillRounded(g, b.m_252754_(), b.m_252907_(), b.m_252754_()+b.m_5711_(), b.m_252907_()+b.m_93694_(), 0xFF0F172A, 0);
                    }
                    
                    int color = active ? 0xFFFFFFFF : 0xFF94A3B8;
                    g.m_280056_(f_96547_, text, b.m_252754_()+20, b.m_252907_()+11, color, false);
                }
            }
        }

        int cx = tx + sidebarW + 20;
        int cy = ty + 60;

        String title = selectedTab == 0 ? "Dashboard" : "Mitarbeiter verwalten";
        g.m_280056_(f_96547_, title, cx, ty+20, 0xFFFFFFFF, false);
        g.m_280056_(f_96547_, companyName, cx, ty+35, 0xFF3B82F6, false);
        g.m_280509_(cx, ty+50, tx+tw-20, ty+51, 0xFF1E293B);

        if (selectedTab == 0) {
            // The two cards split the content width: (500 - 140 - 50) / 2 = 155 each, with a
            // 10-pixel gap.
            int cardW = (tw - sidebarW - 50) / 2;
            int cardH = 80;
            
            fillRounded(g, cx, cy, cx+cardW, cy+cardH, 0xFF1E293B, 4);
            g.m_280056_(f_96547_, "Firmenkonto", cx+15, cy+15, 0xFF9CA3AF, false);
            
            g.m_280168_().m_85836_();
            // The 1.5 scale also multiplies positions, so the coordinates below are divided by 1.5
            // to land at the unscaled spot (for example, 352 becomes 234). Push and pop keep the
            // scale from leaking into later draws.
            g.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            g.m_280056_(f_96547_, "€" + String.format("%.2f", balance), (int)((cx+15)/1.5f), (int)((cy+40)/1.5f), 0xFF10B981, false);
            g.m_280168_().m_85849_();

            fillRounded(g, cx+cardW+10, cy, cx+cardW*2+10, cy+cardH, 0xFF1E293B, 4);
            g.m_280056_(f_96547_, "Mitarbeiter", cx+cardW+25, cy+15, 0xFF9CA3AF, false);
            // Queried from JobDutyManager on every frame. UUID.fromString throws if a member's
            // stored UUID string is malformed.
            long activeCount = members.stream().filter(m -> JobDutyManager.isOnDuty(UUID.fromString(m.playerUuid))).count();
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            g.m_280056_(f_96547_, "" + members.size(), (int)((cx+cardW+25)/1.5f), (int)((cy+40)/1.5f), 0xFFFFFFFF, false);
            g.m_280168_().m_85849_();
            g.m_280056_(f_96547_, activeCount + " im Dienst", cx+cardW+25, cy+60, 0xFF3B82F6, false);

        } else if (selectedTab == 1) {
            // The list starts 120 below the panel top, the same start that m_6375_ uses for
            // hit-testing.
            int listY = cy + 60;
            for (CompanyManager.Member m : members) {
                boolean active = JobDutyManager.isOnDuty(UUID.fromString(m.playerUuid));
                boolean isSelected = m.playerUuid.equals(selectedMemberUuid);
                
                if(isSelected) {
                    fillRounded(g, cx, listY, tx+tw-20, listY+30, 0xFF1E293B, 4);
                    g.m_280509_(cx-2, listY, cx, listY+30, 0xFF3B82F6);
                } else {
                    fillRounded(g, cx, listY, tx+tw-20, listY+30, 0xFF0F172A, 4);
                }
                
                g.m_280056_(f_96547_, m.playerName, cx+10, listY+11, 0xFFFFFFFF, false);
                g.m_280056_(f_96547_, "Gehalt: €"+m.salary, cx+100, listY+11, 0xFF9CA3AF, false);
                g.m_280056_(f_96547_, active ? "Im Dienst" : "Offline", cx+220, listY+11, active ? 0xFF10B981 : 0xFF64748B, false);
                
                // A light overlay on the row under the mouse.
                if (mouseX >= cx && mouseX <= tx+tw-20 && mouseY >= listY && mouseY <= listY+30) {
                    if (g.m_280182_() > 0) g.m_280509_(cx, listY, tx+tw-20, listY+30, 0x22FFFFFF);
                }
                listY += 35;
                // Rows sit 35 apart (30 tall plus a 5-pixel gap). Rows at offsets 120, 155, 190,
                // 225 and 260 are drawn, and then the loop stops, so at most five members are
                // shown.
                if (listY > ty+th-30) break;
            }
        }

        // The registered widgets are drawn last, on top of the panel.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500;
        int th = 300;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;
        int sidebarW = 140;

        // Repeats the renderer's row geometry and its five-row cut-off, so a click hits the row
        // drawn at that spot.
        if (selectedTab == 1) {
            int cx = tx + sidebarW + 20;
            int listY = ty + 120;
            for (CompanyManager.Member m : members) {
                if (mouseX >= cx && mouseX <= tx + tw - 20 && mouseY >= listY && mouseY <= listY + 30) {
                    selectedMemberUuid = m.playerUuid;
                    // The rebuild comes first so the freshly created name box exists to be filled
                    // below; it also clears the salary box.
                    m_232761_(); 
                    for(GuiEventListener w : this.m_6702_()) {
                        if(w instanceof EditBox e && e.m_6035_().getString().equals("Name")) e.m_94144_(m.playerName);
                    }
                    // The click is consumed and is not passed on to the widgets.
                    return true;
                }
                listY += 35;
                if (listY > ty + th - 30) break;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() { return false; }
}
