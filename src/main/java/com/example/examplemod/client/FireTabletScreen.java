/*
 * Builds and draws a fire-department tablet screen with a five-tab sidebar, a duty toggle and
 * per-tab content, and sends the user's actions to the server as packets. m_7856_ lays out the
 * clickable widgets for the current tab and sub-state. Every handler that changes that state calls
 * m_7856_ again, so the widgets stay in step with it. m_88315_ draws the frame and content each
 * frame. It recomputes the same centred geometry and row limits, so the drawn rows line up with
 * the buttons placed over them. Employee, report and note data are read from ClientFireData.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.DutyTogglePacket;
import com.example.examplemod.network.packet.JobActionPacket;
import com.example.examplemod.network.packet.UpdateFireDbPacket;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class FireTabletScreen extends Screen {
  /**
   * m_88315_ picks the highlighted sidebar button by pairing each constant with a fixed y offset,
   * not by asking the button which tab it belongs to.
   */
  private enum Tab {
    DASHBOARD, PERSONAL, LEITSTELLE, BERICHTE, NOTIZEN
  }

  private Tab selectedTab = Tab.DASHBOARD;
  private EditBox input1, input2;
  /**
   * Holds the UUID string of the employee row last picked; the salary button sends nothing while
   * it is null.
   */
  private String selectedMemberUuid = null;
  /**
   * Static, so the duty state outlives a single screen instance and a newly opened tablet shows
   * the last toggled value; it is flipped locally and the new value is reported to the server.
   */
  private static boolean onDuty = false;
  private boolean isAddingBericht = false;
  /**
   * When non-null, holds one entry in the {id, title, text} form built by entries(); it takes
   * priority over isAddingBericht in both layout and drawing.
   */
  private String[] viewingBericht = null;

  public FireTabletScreen() {
    super(Component.m_237113_("Feuerwehr Tablet"));
  }

  /**
   * Lays out the tablet centred on the screen: with a screen width of 854, tx = (854 - 460) / 2 =
   * 197. Content starts at cx = tx + 145, to the right of the 130-pixel sidebar plus a 15-pixel
   * gap. Handlers call this method again to refresh, so everything added here depends only on the
   * current tab and flags.
   */
  @Override
  protected void m_7856_() {
    this.m_169413_();
    int sw = this.f_96543_;
    int sh = this.f_96544_;
    int tw = 460;
    int th = 280;
    int tx = (sw - tw) / 2, ty = (sh - th) / 2;
    int btnY;
    int sidebarW = 130;
    // The five sidebar buttons sit 22 pixels apart from ty + 105, giving offsets 105, 127, 149,
    // 171 and 193. m_88315_ hard-codes these same offsets for labels and highlighting, so changing
    // the spacing here needs the same change there.
    btnY = ty + 105;
    addSidebarButton("Dashboard", Tab.DASHBOARD, tx + 10, btnY);
    addSidebarButton("Personal", Tab.PERSONAL, tx + 10, btnY + 22);
    addSidebarButton("Leitstelle (112)", Tab.LEITSTELLE, tx + 10, btnY + 44);
    addSidebarButton("Einsatzberichte", Tab.BERICHTE, tx + 10, btnY + 66);
    addSidebarButton("Notizen", Tab.NOTIZEN, tx + 10, btnY + 88);
    // The duty button's label and its three colours are chosen from onDuty at layout time, so the
    // handler must rerun the layout before they can update.
    this.m_142416_(new ModernButton(tx + tw - 100, ty + 15, 90, 20,
        Component.m_237113_(onDuty ? "■ Im Dienst" : "● Außer Dienst"), b -> {
          // Flipping the flag before sending makes the packet carry the new state; the following
          // m_7856_ call rebuilds this button with the matching label and colours.
          onDuty = !onDuty;
          NetworkHandler.sendToServer(new DutyTogglePacket(onDuty));
          this.m_7856_();
        }, onDuty ? 0xFF0D3320 : 0xFF2A1C11, onDuty ? 0xFF0D3320 : 0xFF3F2013, onDuty ? 0xFF10B981 : 0xFFEF4444));
    int cx = tx + sidebarW + 15;
    int cy = ty + 60;
    if (selectedTab == Tab.PERSONAL) {
      // The local player counts as boss when an employee entry has the same UUID string and a boss
      // value equal to Boolean.TRUE; a missing or non-Boolean value does not count.
      boolean amIBoss = false;
      String myUuid = this.f_96541_.f_91074_.m_20148_().toString();
      List<Map<String, Object>> employees = ClientFireData.getEmployees();
      for (Map<String, Object> m : employees) {
        if (myUuid.equals(m.get("uuid"))) {
          if (Boolean.TRUE.equals(m.get("boss"))) {
            amIBoss = true;
            break;
          }
        }
      }
      // m_20310_(2) returning true also grants the controls, even when there is no employee entry.
      if (this.f_96541_.f_91074_.m_20310_(2))
        amIBoss = true;
      // Without boss rights the Personal tab gets no widgets, although m_88315_ still draws the
      // employee rows.
      if (amIBoss) {
        this.input1 = new EditBox(this.f_96547_, cx, cy, 100, 20, Component.m_237113_("Spieler"));
        this.input1.m_94199_(16);
        this.m_142416_(input1);
        // The Einstellen and Feuern buttons send the typed name with action codes 0 and 1 and an
        // unused amount of 0.0. A blank name sends nothing, but the layout is still rebuilt.
        this.m_142416_(new ModernButton(cx + 110, cy, 80, 20, Component.m_237113_("Einstellen"), b -> {
          if (!input1.m_94155_().isBlank())
            NetworkHandler.sendToServer(new JobActionPacket(0, input1.m_94155_(), 0.0));
          this.m_7856_();
        }, 0xFFEA580C, 0xFFF97316, 0xFFFFFFFF));
        this.m_142416_(new ModernButton(cx + 200, cy, 80, 20, Component.m_237113_("Feuern"), b -> {
          if (!input1.m_94155_().isBlank())
            NetworkHandler.sendToServer(new JobActionPacket(1, input1.m_94155_(), 0.0));
          this.m_7856_();
        }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
        this.input2 = new EditBox(this.f_96547_, cx, cy + 30, 100, 20, Component.m_237113_("Gehalt"));
        this.input2.m_94199_(8);
        this.m_142416_(input2);
        this.m_142416_(new ModernButton(cx + 110, cy + 30, 80, 20, Component.m_237113_("Setzen"), b -> {
          // Salary changes go to the member picked from the list, not to the typed name, and they
          // need a non-empty amount. Double.parseDouble accepts "1500" or "1e3", while "abc"
          // throws and the exception is swallowed, so nothing is sent.
          if (selectedMemberUuid != null && input2 != null && !input2.m_94155_().isEmpty()) {
            try {
              double amt = Double.parseDouble(input2.m_94155_());
              NetworkHandler.sendToServer(new JobActionPacket(2, selectedMemberUuid, amt));
            } catch (Exception ignored) {
            }
          }
        }, 0xFF10B981, 0xFF34D399, 0xFFFFFFFF));
        // Rows start at ty + 120 and step 28 pixels, stopping once a row would start below ty +
        // 250. That allows five rows, at 120, 148, 176, 204 and 232. m_88315_ uses the same
        // bounds, so each button sits over a drawn row.
        int listY = ty + 120;
        for (Map<String, Object> m : employees) {
          if (listY > ty + th - 30)
            break;
          String uuid = (String) m.get("uuid");
          String name = (String) m.get("name");
          // Row buttons are 460 - 145 - 15 = 300 pixels wide, so the width-110 test in m_88315_
          // never mistakes them for sidebar buttons. A click also copies the member's name into
          // input1 for the Einstellen and Feuern buttons.
          this.m_142416_(new InvisibleButton(cx, listY, tw - (cx - tx) - 15, 25, b -> {
            selectedMemberUuid = uuid;
            if (input1 != null)
              input1.m_94144_(name);
            this.m_7856_();
          }));
          listY += 28;
        }
      }
    } else if (selectedTab == Tab.NOTIZEN || selectedTab == Tab.BERICHTE) {
      // The sub-states are checked in this order: viewing an entry, then adding one, then the
      // list.
      if (viewingBericht != null) {
        this.m_142416_(new ModernButton(cx, cy + 170, 80, 20, Component.m_237113_("Zurück"), b -> {
          viewingBericht = null;
          this.m_7856_();
        }, 0xFFEA580C, 0xFFF97316, 0xFFFFFFFF));
        this.m_142416_(new ModernButton(cx + 90, cy + 170, 80, 20, Component.m_237113_("Löschen"), b -> {
          // Deletion sends the entry id at index 0, with code 3 on the reports tab and 6 on the
          // notes tab, then returns to the list.
          NetworkHandler.sendToServer(new UpdateFireDbPacket(selectedTab == Tab.BERICHTE ? 3 : 6, viewingBericht[0], "", ""));
          viewingBericht = null;
          this.m_7856_();
        }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
      } else if (isAddingBericht) {
        this.input1 = new EditBox(this.f_96547_, cx, cy, 300, 160, Component.m_237113_("Text"));
        this.input1.m_94199_(500);
        this.m_142416_(input1);
        this.m_142416_(new ModernButton(cx, cy + 170, 80, 20, Component.m_237113_("Speichern"), b -> {
          // A report is sent with code 2 and a title made of its first 20 characters plus "..."
          // when longer, so a 25-character text yields a 23-character title, followed by the
          // author name and the full text. A note is sent with code 5 and its text in the second
          // slot. Blank text sends nothing, and the editor closes either way.
          String text = input1.m_94155_(), name = this.f_96541_.f_91074_.m_36316_().getName();
          if (!text.isBlank()) {
            if (selectedTab == Tab.BERICHTE)
              NetworkHandler.sendToServer(new UpdateFireDbPacket(2, text.length() > 20 ? text.substring(0, 20) + "..." : text, name, text));
            else
              NetworkHandler.sendToServer(new UpdateFireDbPacket(5, text, name, ""));
          }
          isAddingBericht = false;
          this.m_7856_();
        }, 0xFF10B981, 0xFF34D399, 0xFFFFFFFF));
        this.m_142416_(new ModernButton(cx + 90, cy + 170, 80, 20, Component.m_237113_("Abbrechen"), b -> {
          isAddingBericht = false;
          this.m_7856_();
        }, 0xFFDC2626, 0xFFEF4444, 0xFFFFFFFF));
      } else {
        this.m_142416_(new ModernButton(cx, cy, 100, 20, Component.m_237113_("+ Hinzufügen"), b -> {
          isAddingBericht = true;
          this.m_7856_();
        }, 0xFFEA580C, 0xFFF97316, 0xFFFFFFFF));
        // Entry rows start at ty + 90 and step 30 pixels until they pass ty + 250, so at most six
        // rows (90 through 240) get buttons. m_88315_ draws its rows with the same bounds.
        List<String[]> list = entries();
        int yOff = ty + 90;
        for (int i = 0; i < list.size(); i++) {
          if (yOff > ty + th - 30)
            break;
          final String[] item = list.get(i);
          this.m_142416_(new InvisibleButton(cx, yOff, tw - (cx - tx) - 15, 25, b -> {
            viewingBericht = item;
            this.m_7856_();
          }));
          yOff += 30;
        }
      }
    }
  }

  // Berichte bzw. Notizen aus der Datenbank als {ID, Titel, Text}
  private List<String[]> entries() {
    // Notes have no separate title, so their content fills both the title and text slots, and the
    // list preview shows the note text itself.
    if (selectedTab == Tab.BERICHTE)
      return ClientFireData.getIncidentReports().stream().map(r -> new String[] { r.id(), r.title(), r.content() }).toList();
    return ClientFireData.getNotes().stream().map(n -> new String[] { n.id(), n.content(), n.content() }).toList();
  }

  /**
   * Every sidebar button is 110 pixels wide, which is how m_88315_ finds them among the widgets.
   * Here tx and ty are the button's own position, not the tablet origin.
   */
  private void addSidebarButton(String label, Tab tab, int tx, int ty) {
    this.m_142416_(new InvisibleButton(tx, ty, 110, 20, b -> {
      selectedTab = tab;
      if (tab == Tab.PERSONAL) {
        // Each click on the Personal button sends action code 99 with "feuerwehr", even when that
        // tab is already selected.
        NetworkHandler.sendToServer(new JobActionPacket(99, "feuerwehr", 0.0));
      }
      this.m_7856_();
    }));
  }

  /**
   * Fills three overlapping rectangles: one inset r horizontally, one inset r vertically and one
   * inset a single pixel on every side. The last one covers most of the area, so with r = 4 the
   * corners are trimmed by only one pixel; with r = 0 the whole rectangle is filled.
   */
  private void fillRounded(GuiGraphics g, int x, int y, int x2, int y2, int c, int r) {
    g.m_280509_(x + r, y, x2 - r, y2, c);
    g.m_280509_(x, y + r, x2, y2 - r, c);
    g.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, c);
  }

  /**
   * Recomputes the layout numbers from the current screen size exactly as m_7856_ does, so both
   * methods must change together.
   */
  @Override
  public void m_88315_(GuiGraphics g, int mX, int mY, float pT) {
    g.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xCC000000, 0xEE000000);
    int sw = this.f_96543_;
    int sh = this.f_96544_;
    int tw = 460;
    int th = 280;
    int tx = (sw - tw) / 2, ty = (sh - th) / 2;
    int sidebarW = 130;
    fillRounded(g, tx - 4, ty - 4, tx + tw + 4, ty + th + 4, 0xFF4B5563, 4);
    fillRounded(g, tx, ty, tx + tw, ty + th, 0xFF140F0A, 4);
    LocalTime now = LocalTime.now();
    g.m_280056_(this.f_96547_, String.format("%02d:%02d", now.getHour(), now.getMinute()), tx + 10, ty + 5, 0xFF9CA3AF, false);
    fillRounded(g, tx, ty, tx + sidebarW, ty + th, 0xFF0A0704, 0);
    g.m_280509_(tx + sidebarW - 1, ty, tx + sidebarW, ty + th, 0xFF1C130D);
    fillRounded(g, tx + 10, ty + 20, tx + 35, ty + 45, 0xFFEA580C, 4);
    g.m_280137_(this.f_96547_, "F", tx + 22, ty + 28, 0xFFFFFFFF);
    // Text is drawn under a pushed pose with a scale, and its coordinates are divided by that
    // scale so it lands at the intended spot. For example, tx + 42 = 239 becomes about 265 at
    // scale 0.9, which maps back to about 239. Popping the pose afterwards keeps later drawing
    // unscaled.
    g.m_280168_().m_85836_();
    g.m_280168_().m_85841_(0.9f, 0.9f, 0.9f);
    g.m_280056_(this.f_96547_, "Rettungswache", (int) ((tx + 42) / 0.9f), (int) ((ty + 22) / 0.9f), 0xFFFFFFFF, false);
    g.m_280168_().m_85849_();
    g.m_280056_(this.f_96547_, "DORF 4", tx + 42, ty + 33, 0xFF9CA3AF, false);
    fillRounded(g, tx + 10, ty + 55, tx + 120, ty + 90, 0xFF1C130D, 4);
    // Falls back to "Einsatzkraft" when there is no client or local player.
    String myName = this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.m_36316_().getName() : "Einsatzkraft";
    g.m_280168_().m_85836_();
    g.m_280168_().m_85841_(0.8f, 0.8f, 0.8f);
    g.m_280056_(this.f_96547_, myName, (int) ((tx + 35) / 0.8f), (int) ((ty + 63) / 0.8f), 0xFFFFFFFF, false);
    g.m_280056_(this.f_96547_, "Feuerwehr", (int) ((tx + 35) / 0.8f), (int) ((ty + 73) / 0.8f), 0xFF9CA3AF, false);
    g.m_280168_().m_85849_();
    g.m_280509_(tx + 15, ty + 62, tx + 30, ty + 77, 0xFF475569);
    // Sidebar buttons are found by width 110 and told apart by their y offset from ty, which must
    // match the offsets used in m_7856_.
    for (GuiEventListener l : this.m_6702_()) {
      if (l instanceof InvisibleButton b && b.m_5711_() == 110) {
        boolean active = false;
        if (b.m_252907_() == ty + 105 && selectedTab == Tab.DASHBOARD)
          active = true;
        if (b.m_252907_() == ty + 127 && selectedTab == Tab.PERSONAL)
          active = true;
        if (b.m_252907_() == ty + 149 && selectedTab == Tab.LEITSTELLE)
          active = true;
        if (b.m_252907_() == ty + 171 && selectedTab == Tab.BERICHTE)
          active = true;
        if (b.m_252907_() == ty + 193 && selectedTab == Tab.NOTIZEN)
          active = true;
        boolean hover = mX >= b.m_252754_() && mX <= b.m_252754_() + b.m_5711_() && mY >= b.m_252907_()
            && mY <= b.m_252907_() + b.m_93694_();
        if (active) {
          fillRounded(g, b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), 0xFF1C130D, 4);
          g.m_280509_(b.m_252754_() - 10, b.m_252907_() + 3, b.m_252754_() - 7, b.m_252907_() + 17, 0xFFEA580C);
        } else if (hover)
          fillRounded(g, b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), 0xFF0F0A07, 4);
        // Label text is chosen from the y offset because the InvisibleButton constructor calls in
        // addSidebarButton pass no label.
        String label = "";
        if (b.m_252907_() == ty + 105)
          label = "Dashboard";
        if (b.m_252907_() == ty + 127)
          label = "Personal";
        if (b.m_252907_() == ty + 149)
          label = "Leitstelle (112)";
        if (b.m_252907_() == ty + 171)
          label = "Berichte";
        if (b.m_252907_() == ty + 193)
          label = "Notizen";
        int color = active ? 0xFFFFFFFF : 0xFFD1D5DB;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.9f, 0.9f, 0.9f);
        g.m_280056_(this.f_96547_, label, (int) ((b.m_252754_() + 15) / 0.9f), (int) ((b.m_252907_() + 6) / 0.9f), color, false);
        g.m_280168_().m_85849_();
      }
    }
    int cx = tx + sidebarW + 15;
    String title = "", subtitle = "";
    switch (selectedTab) {
      case DASHBOARD:
        title = "Dashboard";
        subtitle = "Feuerwehr Übersicht";
        break;
      case PERSONAL:
        title = "Personalverwaltung";
        subtitle = "Einheiten & Mitarbeiter";
        break;
      case LEITSTELLE:
        title = "Leitstelle";
        subtitle = "Offene Notrufe bearbeiten";
        break;
      case BERICHTE:
        title = "Einsatzberichte";
        subtitle = "Einsatzdokumentation";
        break;
      case NOTIZEN:
        title = "Interne Notizen";
        subtitle = "Wichtige Informationen";
        break;
    }
    // The reports and notes tabs draw their own heading further down at slightly different
    // heights, so they skip this shared header.
    if (selectedTab != Tab.NOTIZEN && selectedTab != Tab.BERICHTE) {
      g.m_280056_(this.f_96547_, title, cx, ty + 20, 0xFFFFFFFF, false);
      g.m_280056_(this.f_96547_, subtitle, cx, ty + 35, 0xFF9CA3AF, false);
      g.m_280509_(cx, ty + 48, tx + tw - 20, ty + 49, 0xFF2A1C11);
    }
    if (selectedTab == Tab.DASHBOARD) {
      fillRounded(g, cx, ty + 60, cx + 140, ty + 120, 0xFF1C130D, 4);
      g.m_280056_(this.f_96547_, "Aktive Einsatzkräfte", cx + 15, ty + 75, 0xFF9CA3AF, false);
      g.m_280168_().m_85836_();
      g.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
      // Counts each entry from m_105142_ whose profile id string matches some employee uuid, then
      // draws that number at 1.5 scale.
      int fireCount = 0;
      if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
        List<Map<String, Object>> employees = ClientFireData.getEmployees();
        for (PlayerInfo info : this.f_96541_.m_91403_().m_105142_()) {
          if (employees.stream().anyMatch(m -> info.m_105312_().getId().toString().equals(m.get("uuid"))))
            fireCount++;
        }
      }
      g.m_280056_(this.f_96547_, String.valueOf(fireCount), (int) ((cx + 15) / 1.5f), (int) ((ty + 95) / 1.5f), 0xFFEA580C, false);
      g.m_280168_().m_85849_();
      fillRounded(g, cx + 150, ty + 60, cx + 290, ty + 120, 0xFF1C130D, 4);
      g.m_280056_(this.f_96547_, "Laufende Einsätze", cx + 165, ty + 75, 0xFF9CA3AF, false);
      g.m_280168_().m_85836_();
      g.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
      g.m_280056_(this.f_96547_, "0", (int) ((cx + 165) / 1.5f), (int) ((ty + 95) / 1.5f), 0xFFEF4444, false);
      g.m_280168_().m_85849_();
      fillRounded(g, cx, ty + 130, cx + 290, ty + 200, 0xFF1C130D, 4);
      g.m_280056_(this.f_96547_, "Letzte Aktivitäten", cx + 15, ty + 140, 0xFF9CA3AF, false);
      g.m_280056_(this.f_96547_, "Keine Aktivitäten.", cx + 15, ty + 155, 0xFF64748B, false);
      super.m_88315_(g, mX, mY, pT);
    } else if (selectedTab == Tab.PERSONAL) {
      // The widgets are drawn first here, so the grey placeholder text sits on top of the empty
      // edit boxes.
      super.m_88315_(g, mX, mY, pT);
      if (this.input1 != null && this.input1.m_94155_().isEmpty())
        g.m_280056_(this.f_96547_, "Spielername", this.input1.m_252754_() + 4, this.input1.m_252907_() + 6, 0xFF6B7280, false);
      if (this.input2 != null && this.input2.m_94155_().isEmpty())
        g.m_280056_(this.f_96547_, "Gehalt", this.input2.m_252754_() + 4, this.input2.m_252907_() + 6, 0xFF6B7280, false);
      int listY = ty + 120;
      List<Map<String, Object>> employees = ClientFireData.getEmployees();
      for (Map<String, Object> m : employees) {
        if (listY > ty + th - 30)
          break;
        String uuid = (String) m.get("uuid");
        String name = (String) m.get("name");
        // Salary and boss are cast straight from the map, so each drawn entry needs a Double
        // salary and a Boolean boss.
        double sal = (Double) m.get("salary");
        boolean boss = (Boolean) m.get("boss");
        boolean isSel = uuid.equals(selectedMemberUuid);
        if (isSel) {
          fillRounded(g, cx, listY, tx + tw - 20, listY + 25, 0xFF1C130D, 4);
          g.m_280509_(cx - 2, listY, cx, listY + 25, 0xFFEA580C);
        } else
          fillRounded(g, cx, listY, tx + tw - 20, listY + 25, 0xFF0A0704, 4);
        g.m_280056_(this.f_96547_, name + (boss ? " (Chef)" : ""), cx + 10, listY + 8, 0xFFFFFFFF, false);
        g.m_280056_(this.f_96547_, "€" + sal, cx + 150, listY + 8, 0xFF9CA3AF, false);
        // A hovered row gets a translucent white overlay. While the row is hovered and m_91560_()
        // returns true, the row becomes selected during drawing, apart from the row button's own
        // handler.
        if (mX >= cx && mX <= tx + tw - 20 && mY >= listY && mY <= listY + 25) {
          fillRounded(g, cx, listY, tx + tw - 20, listY + 25, 0x33FFFFFF, 4);
          if (Minecraft.m_91087_().f_91067_.m_91560_())
            selectedMemberUuid = uuid;
        }
        listY += 28;
      }
    } else if (selectedTab == Tab.LEITSTELLE) {
      // The message is centred in the content area at cx + (460 - 130 - 15) / 2 = cx + 157.
      g.m_280137_(this.f_96547_, "Derzeit keine aktiven Notrufe.", cx + (tw - sidebarW - 15) / 2, ty + 120, 0xFF64748B);
      super.m_88315_(g, mX, mY, pT);
    } else if (selectedTab == Tab.BERICHTE || selectedTab == Tab.NOTIZEN) {
      String tabTitle = selectedTab == Tab.BERICHTE ? "Einsatzberichte" : "Notizen";
      g.m_280056_(this.f_96547_, tabTitle, cx, ty + 20, 0xFFFFFFFF, false);
      g.m_280056_(this.f_96547_, selectedTab == Tab.BERICHTE ? "Einsatzdokumentation" : "Interne Notizen", cx, ty + 33, 0xFF9CA3AF, false);
      g.m_280509_(cx, ty + 46, tx + tw - 20, ty + 47, 0xFF2A1C11);
      if (viewingBericht != null) {
        g.m_280056_(this.f_96547_, "Bericht-Detail:", cx, ty + 58, 0xFF9CA3AF, false);
        fillRounded(g, cx, ty + 70, tx + tw - 15, ty + 220, 0xFF1C130D, 4);
        int textY = ty + 80;
        // Splits the text on single spaces and appends words to a line until the next word would
        // push it past 460 - 145 - 35 = 280 pixels. At that point the line is drawn, the pen moves
        // down 12 pixels and the word starts the next line.
        String[] words = viewingBericht[2].split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
          if (this.f_96547_.m_92895_(line + word) > tw - (cx - tx) - 35) {
            g.m_280056_(this.f_96547_, line.toString(), cx + 10, textY, 0xFFFFFFFF, false);
            textY += 12;
            line = new StringBuilder(word + " ");
          } else
            line.append(word).append(" ");
        }
        // Flushes the last partial line after the loop; each appended word carries a trailing
        // space, so every line ends with one.
        if (!line.isEmpty())
          g.m_280056_(this.f_96547_, line.toString(), cx + 10, textY, 0xFFFFFFFF, false);
        super.m_88315_(g, mX, mY, pT);
      } else if (isAddingBericht) {
        g.m_280056_(this.f_96547_, "Neuer Eintrag:", cx, ty + 58, 0xFF9CA3AF, false);
        super.m_88315_(g, mX, mY, pT);
      } else {
        List<String[]> list = entries();
        // Widgets are drawn before the rows, so the row fills and previews are painted over them.
        super.m_88315_(g, mX, mY, pT);
        int yOff = ty + 90;
        if (list.isEmpty())
          g.m_280056_(this.f_96547_, "Keine Einträge vorhanden.", cx, yOff, 0xFF64748B, false);
        else {
          for (int i = 0; i < list.size(); i++) {
            if (yOff > ty + th - 30)
              break;
            fillRounded(g, cx, yOff, tx + tw - 15, yOff + 25, 0xFF1C130D, 4);
            String preview = list.get(i)[1];
            // Previews longer than 40 characters are cut to 40 plus "...", so a 50-character text
            // shows 43 characters.
            if (preview.length() > 40)
              preview = preview.substring(0, 40) + "...";
            g.m_280056_(this.f_96547_, preview, cx + 10, yOff + 8, 0xFFFFFFFF, false);
            yOff += 30;
          }
        }
      }
    } else
      super.m_88315_(g, mX, mY, pT);
  }

  /**
   * Clicks more than 10 pixels outside the tablet call m_7379_ and are reported as handled, so no
   * widget sees them. With tx = 197, a click at x = 186 takes this path, while x = 190 goes on to
   * the widgets.
   */
  @Override
  public boolean m_6375_(double mX, double mY, int b) {
    int sw = this.f_96543_, sh = this.f_96544_, tw = 460, th = 280, tx = (sw - tw) / 2, ty = (sh - th) / 2;
    if (mX < tx - 10 || mX > tx + tw + 10 || mY < ty - 10 || mY > ty + th + 10) {
      this.m_7379_();
      return true;
    }
    return super.m_6375_(mX, mY, b);
  }

  @Override
  public boolean m_7043_() {
    return false;
  }
}
