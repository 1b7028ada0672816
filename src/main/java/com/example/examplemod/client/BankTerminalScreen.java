/*
 * A bank terminal screen that shows the bank data carried by a SyncBankTerminalPacket in three
 * tabs: an overview, a customer account list and a company list. m_7856_ creates the widgets for
 * the selected tab. m_88315_ paints the panels and text, then lets the widgets draw on top. Tab
 * clicks, scrolling and the two-step delete change shared fields and call m_232761_, which
 * discards every widget and reruns m_7856_. Account, payout and card actions are sent to the
 * server through NetworkHandler, and nothing here changes the displayed data afterwards. Both
 * methods recompute the same layout numbers, so these must stay in sync.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.CreateAccountPacket;
import com.example.examplemod.network.packet.CreateCompanyCardPacket;
import com.example.examplemod.network.packet.ResetPinPacket;
import com.example.examplemod.network.packet.SyncBankTerminalPacket;
import com.example.examplemod.network.packet.TycoonActionPacket;
import com.example.examplemod.server.EconomyService;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BankTerminalScreen extends Screen {
    /**
     * The screen shows only the packet it was built with, since nothing in this class replaces it.
     * Its accounts and companyNames lists are read without null checks in m_7856_ and m_88315_.
     */
    private final SyncBankTerminalPacket packetData;
    
    /**
     * Only the three tab buttons set this field. m_6050_, m_7856_ and m_88315_ all branch on it,
     * so any value outside 0 to 2 would show the Dashboard title with no content.
     */
    private int selectedTab = 0; // 0 = Dashboard, 1 = Kunden, 2 = Firmen
    
    // UI Inputs
    private EditBox mcNameInput;
    private EditBox firstNameInput;
    private EditBox lastNameInput;
    private EditBox jobPayoutNameInput;
    private EditBox jobPayoutAmtInput;
    
    /**
     * Holds the IBAN whose delete button is waiting for its second click, or null when none is.
     * Only one row can be waiting at a time.
     */
    private String confirmDeleteIban = null;
    /**
     * This is the index of the first account row shown. m_7856_ and m_88315_ both start their row
     * loops here, so the buttons and the painted rows stay aligned.
     */
    private int kundenScrollIdx = 0;
    /**
     * This is the index into the raw companyNames list, so entries hidden later, such as
     * Zentralbank, still count toward the offset.
     */
    private int firmenScrollIdx = 0;

    public BankTerminalScreen(SyncBankTerminalPacket packetData) {
        super(Component.m_237113_("Bank Terminal"));
        this.packetData = packetData;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling is consumed only on the list tabs. A positive delta moves the list up and a
        // negative delta moves it down.
        if (this.selectedTab == 1 && packetData != null && packetData.accounts != null) {
            if (delta > 0 && kundenScrollIdx > 0) kundenScrollIdx--;
            // The index stops at size minus 3. With 5 accounts it can reach 2, which shows entries
            // 2 to 4. With 2 accounts the bound is -1, so the index never increases.
            if (delta < 0 && kundenScrollIdx < packetData.accounts.size() - 3) kundenScrollIdx++;
            if (kundenScrollIdx < 0) kundenScrollIdx = 0;
            // The per-row buttons are created in m_7856_ from the scroll index, so the widgets
            // must be rebuilt after every scroll step or they would stay on the old rows.
            this.m_232761_();
            return true;
        }
        if (this.selectedTab == 2 && packetData != null && packetData.companyNames != null) {
            if (delta > 0 && firmenScrollIdx > 0) firmenScrollIdx--;
            // The same clamp is applied to companies with a margin of 2. For example, with 4
            // entries the index can reach 2.
            if (delta < 0 && firmenScrollIdx < packetData.companyNames.size() - 2) firmenScrollIdx++;
            if (firmenScrollIdx < 0) firmenScrollIdx = 0;
            this.m_232761_();
            return true;
        }
        // On the Dashboard tab, or when list data is missing, scrolling is passed on to the parent
        // class.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // The 500 by 300 window is centred on the screen. For an 800 by 480 screen, tx is 150 and
        // ty is 90. m_88315_ repeats this calculation.
        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500;
        int th = 300;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;

        int tabW = 110;
        int tabH = 22;
        int tabX = tx + 10;
        // The tabs sit at ty+120, ty+145 and ty+170 with width 110. m_88315_ finds them by that
        // width and those exact y values, so these numbers must change together.
        int startY = ty + 120;

        // Tab-Buttons
        this.m_142416_(new InvisibleButton(tabX, startY, tabW, tabH, b -> { selectedTab = 0; m_232761_(); }));
        this.m_142416_(new InvisibleButton(tabX, startY + 25, tabW, tabH, b -> { selectedTab = 1; m_232761_(); }));
        this.m_142416_(new InvisibleButton(tabX, startY + 50, tabW, tabH, b -> { selectedTab = 2; m_232761_(); }));
        
        // Width 20 is how m_88315_ tells this close button apart from the tab buttons.
        this.m_142416_(new InvisibleButton(tx + tw - 30, ty + 10, 20, 20, b -> this.m_7379_()));

        if (selectedTab == 1) {
            int cx = tx + 140 + 20;
            int cy = ty + 60;
            
            int fieldWidth = 100;
            // Each rebuild creates new EditBox objects, so the old text must be read before the
            // fields are overwritten. On the first build the fields are null and the text defaults
            // to empty.
            String typedFn = firstNameInput != null ? firstNameInput.m_94155_() : "", typedLn = lastNameInput != null ? lastNameInput.m_94155_() : "", typedMc = mcNameInput != null ? mcNameInput.m_94155_() : "";
            this.firstNameInput = new EditBox(this.f_96547_, cx, cy, fieldWidth, 20, Component.m_237113_("Vorname")); 
            // Each name field accepts at most 16 characters.
            this.firstNameInput.m_94199_(16);
            this.lastNameInput = new EditBox(this.f_96547_, cx + fieldWidth + 10, cy, fieldWidth, 20, Component.m_237113_("Nachname")); 
            this.lastNameInput.m_94199_(16);
            this.mcNameInput = new EditBox(this.f_96547_, cx + (fieldWidth * 2) + 20, cy, fieldWidth, 20, Component.m_237113_("MC Name")); 
            this.mcNameInput.m_94199_(16);
            this.firstNameInput.m_94144_(typedFn); this.lastNameInput.m_94144_(typedLn); this.mcNameInput.m_94144_(typedMc); // Neuaufbau (Scrollen, Löschen) behält die Eingaben
            
            this.m_142416_(this.firstNameInput);
            this.m_142416_(this.lastNameInput);
            this.m_142416_(this.mcNameInput);

            // Konto eröffnen Button
            this.m_142416_(new ModernButton(cx, cy + 25, 150, 20, Component.m_237113_("Konto eröffnen"), b -> {
                // Only the MC name is required. An empty first or last name still sends, for
                // example "::Steve". A full entry gives "Max:Muster:Steve".
                if (mcNameInput != null && !mcNameInput.m_94155_().isEmpty()) {
                    String fn = firstNameInput != null ? firstNameInput.m_94155_() : "";
                    String ln = lastNameInput != null ? lastNameInput.m_94155_() : "";
                    String payload = fn + ":" + ln + ":" + mcNameInput.m_94155_();
                    NetworkHandler.sendToServer(new CreateAccountPacket(payload));
                    
                    // The fields are cleared only after a send, so text stays in place when the MC
                    // name was empty.
                    firstNameInput.m_94144_("");
                    lastNameInput.m_94144_("");
                    mcNameInput.m_94144_("");
                }
            }));

            // Rows start at ty+115 and stop once yOff passes ty+250. With a 45 px step this gives
            // at most four rows: 115, 160, 205 and 250.
            int i = kundenScrollIdx;
            int yOff = cy + 55;
            while (i < packetData.accounts.size() && yOff <= ty + th - 50) {
                SyncBankTerminalPacket.AccountInfo acc = packetData.accounts.get(i);
                // The IBAN is copied into a final local so that each row's lambdas send that row's
                // account.
                final String ibanStr = acc.iban;
                
                // PIN Reset Button
                this.m_142416_(new ModernButton(cx + 200, yOff + 10, 65, 20, Component.m_237113_("PIN Reset"), b -> {
                    NetworkHandler.sendToServer(new ResetPinPacket(ibanStr));
                    this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§aPIN Reset für " + ibanStr + " gesendet."), true);
                }));

                // Löschen Button mit Safety
                boolean isConfirming = ibanStr.equals(confirmDeleteIban);
                this.m_142416_(new ModernButton(cx + 270, yOff + 10, 65, 20, Component.m_237113_(isConfirming ? "Sicher?" : "Löschen"), b -> {
                    // The first click only marks the row and rebuilds. A second click on the same
                    // row sends DELETE_ACCOUNT and clears the mark. Clicking another row's button
                    // moves the mark to that row.
                    if (ibanStr.equals(confirmDeleteIban)) {
                        NetworkHandler.sendToServer(new TycoonActionPacket("DELETE_ACCOUNT", ibanStr));
                        this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§cLöschauftrag für " + ibanStr + " gesendet."), true);
                        confirmDeleteIban = null;
                        this.m_232761_();
                    } else {
                        confirmDeleteIban = ibanStr;
                        this.m_232761_();
                    }
                }, isConfirming ? 0xFFEA580C : 0xFFDC2626, isConfirming ? 0xFFF97316 : 0xFFEF4444, 0xFFFFFFFF));

                // The 45 px step matches the spacing m_88315_ uses for the painted rows.
                yOff += 45;
                i++;
            }
        } else if (selectedTab == 2) {
            int cx = tx + 140 + 20;
            // Typed payout text survives rebuilds in the same way as the customer fields. It is
            // also kept while another tab is open, because these fields are not reset on tab
            // changes.
            String typedName = jobPayoutNameInput != null ? jobPayoutNameInput.m_94155_() : "", typedAmt = jobPayoutAmtInput != null ? jobPayoutAmtInput.m_94155_() : "";
            this.jobPayoutNameInput = new EditBox(this.f_96547_, cx, ty + 150, 150, 20, Component.m_237113_("Firmen/Job Name")); 
            this.jobPayoutNameInput.m_94199_(16);
            this.jobPayoutAmtInput = new EditBox(this.f_96547_, cx + 160, ty + 150, 80, 20, Component.m_237113_("Betrag")); 
            // The amount field is limited to 8 characters and is not checked to be numeric here.
            this.jobPayoutAmtInput.m_94199_(8);
            this.jobPayoutNameInput.m_94144_(typedName); this.jobPayoutAmtInput.m_94144_(typedAmt);
            this.m_142416_(this.jobPayoutNameInput);
            this.m_142416_(this.jobPayoutAmtInput);
            
            this.m_142416_(new ModernButton(cx + 250, ty + 150, 70, 20, Component.m_237113_("Setzen"), b -> {
                // Both fields must be non-empty. The payload joins them with a colon, for example
                // "Baeckerei:250". The amount is sent exactly as typed.
                if (!jobPayoutNameInput.m_94155_().isEmpty() && !jobPayoutAmtInput.m_94155_().isEmpty()) {
                    // Wir senden es als TycoonActionPacket an den Server.
                    NetworkHandler.sendToServer(new TycoonActionPacket("PAYOUT", jobPayoutNameInput.m_94155_() + ":" + jobPayoutAmtInput.m_94155_()));
                    jobPayoutNameInput.m_94144_("");
                    jobPayoutAmtInput.m_94144_("");
                }
            }));

            // Bankkarte geben Button
            this.m_142416_(new ModernButton(cx + 200, ty + 90, 100, 20, Component.m_237113_("ZB-Karte geben"), b -> {
                // This button always requests a card for the fixed name Zentralbank, regardless of
                // the list below.
                NetworkHandler.sendToServer(new com.example.examplemod.network.packet.CreateCompanyCardPacket("Zentralbank"));
            }, 0xFFEAB308, 0xFFFDE047, 0xFF000000));
            
            int py = ty + 195;
            for (int i = firmenScrollIdx; i < packetData.companyNames.size(); i++) {
                String cData = packetData.companyNames.get(i);
                // Each entry has the form name;balance. Only the name before the first semicolon
                // is used here.
                String[] parts = cData.split(";");
                String cName = parts[0];
                
                // Central bank entries are skipped without advancing py, so they take no row and
                // get no card button.
                if (cName.equalsIgnoreCase("Zentralbank") || cName.equalsIgnoreCase("Bank")) continue;
                
                // Firmenkarte ausstellen Button
                this.m_142416_(new ModernButton(cx + 220, py - 4, 100, 16, Component.m_237113_("Karte ausstellen"), b -> {
                    NetworkHandler.sendToServer(new com.example.examplemod.network.packet.CreateCompanyCardPacket(cName));
                }, 0xFF3B82F6, 0xFF60A5FA, 0xFFFFFFFF));
                
                py += 20;
                // Rows start at ty+195 and step by 20. After the rows at 195, 215 and 235, py
                // reaches 255 and the loop ends, so at most three company buttons are created.
                if (py > ty + 240) break;
            }
        }
    }

    @Override
    protected void m_232761_() {
        // Every widget is discarded and m_7856_ rebuilds the set from the current tab, scroll and
        // confirmation state.
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Three fills overlap: a band inset by r horizontally, a band inset by r vertically, and a
     * rectangle inset by 1. With r=2 at the origin, only the corner pixel and its neighbour along
     * each edge stay empty. With r=0 the result is a plain rectangle.
     */
    private void fillRounded(GuiGraphics gui, int x, int y, int x2, int y2, int color, int r) {
        // Überlappende Rechtecke deuten abgerundete Ecken an
        gui.m_280509_(x + r, y, x2 - r, y2, color);
        gui.m_280509_(x, y + r, x2, y2 - r, color);
        gui.m_280509_(x + 1, y + 1, x2 - 1, y2 - 1, color);
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // A translucent black layer covers the whole screen before the window is drawn.
        gui.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xAA000000);

        int sw = this.f_96543_;
        int sh = this.f_96544_;
        int tw = 500;
        int th = 300;
        int tx = (sw - tw) / 2;
        int ty = (sh - th) / 2;
        int sidebarW = 140;

        // ---- Hintergrund Matte/Shadow & Main Window ----
        int redCol = 0xFFEF4444;
        int successCol = 0xFF10B981;

        // The outer grey fill extends 4 px beyond the window on every side to form the frame.
        fillRounded(gui, tx - 4, ty - 4, tx + tw + 4, ty + th + 4, 0xFF4B5563, 2); // Hintergrund
        fillRounded(gui, tx, ty, tx + tw, ty + th, 0xFF0F172A, 2);
        
        // ---- Die Sidebar ----
        // Links ein Balken
        fillRounded(gui, tx, ty, tx + sidebarW, ty + th, 0xFF020617, 0); // leicht dunkler
        gui.m_280509_(tx + sidebarW - 1, ty, tx + sidebarW, ty + th, 0xFF1E293B); // Trennlinie vertikal
        
        // B (Logo)
        fillRounded(gui, tx + 10, ty + 15, tx + 35, ty + 40, 0xFFEAB308, 2);
        gui.m_280137_(this.f_96547_, "B", tx + 22, ty + 23, 0xFFFFFFFF);
        
        gui.m_280056_(this.f_96547_, "DORF 4", tx + 42, ty + 17, 0xFFFFFFFF, false);
        gui.m_280056_(this.f_96547_, "ZENTRALBANK", tx + 42, ty + 28, 0xFF9CA3AF, false);

        // User Profile Bubble
        fillRounded(gui, tx + 10, ty + 55, tx + 120, ty + 95, 0xFF1E293B, 2);
        // Falls back to "Banker" when no client player is available.
        String myName = this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.m_36316_().getName() : "Banker";
        gui.m_280056_(this.f_96547_, myName, tx + 45, ty + 65, 0xFFFFFFFF, false);
        gui.m_280056_(this.f_96547_, "Mitarbeiter", tx + 45, ty + 77, 0xFF9CA3AF, false);
        gui.m_280509_(tx + 15, ty + 60, tx + 40, ty + 85, 0xFF475569); // Avatar Sq

        gui.m_280056_(this.f_96547_, "ALLGEMEIN", tx + 15, ty + 105, 0xFFEAB308, false);

        // Custom Tab Buttons
        for (GuiEventListener l : this.m_6702_()) {
            if (l instanceof InvisibleButton b && b.m_5711_() == 110) {
                boolean active = false;
                // The active tab is found by comparing the button's y position with the offsets
                // used in m_7856_, for example ty+145 for tab 1.
                if (b.m_252907_() == ty + 120 && selectedTab == 0) active = true;
                if (b.m_252907_() == ty + 145 && selectedTab == 1) active = true;
                if (b.m_252907_() == ty + 170 && selectedTab == 2) active = true;
                
                // The hover test includes both edges of the button rectangle.
                boolean hover = mouseX >= b.m_252754_() && mouseX <= b.m_252754_() + b.m_5711_() && mouseY >= b.m_252907_() && mouseY <= b.m_252907_() + b.m_93694_();
                
                if (active) {
                    fillRounded(gui, b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), 0xFF1E293B, 2);
                    gui.m_280509_(b.m_252754_() - 10, b.m_252907_() + 4, b.m_252754_() - 7, b.m_252907_() + 18, 0xFFEAB308); // Active Stripe
                } else if (hover) {
                    fillRounded(gui, b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), 0xFF0F172A, 2);
                }
                
                String str = "Dashboard";
                if (b.m_252907_() == ty + 145) str = "Kundenliste";
                if (b.m_252907_() == ty + 170) str = "Firmenliste";
                
                int txtHex = active ? 0xFFFFFFFF : 0xFFD1D5DB; // Weiß wenn aktiv, Hellgrau sonst
                gui.m_280056_(this.f_96547_, str, b.m_252754_() + 25, b.m_252907_() + 7, txtHex, false);
            } else if (l instanceof InvisibleButton b && b.m_5711_() == 20) {
                // Close Button X
                boolean hover = mouseX >= b.m_252754_() && mouseX <= b.m_252754_() + b.m_5711_() && mouseY >= b.m_252907_() && mouseY <= b.m_252907_() + b.m_93694_();
                // When the mouse is not over it, the close button is filled with a fully
                // transparent colour, so only the X shows.
                gui.m_280509_(b.m_252754_(), b.m_252907_(), b.m_252754_() + b.m_5711_(), b.m_252907_() + b.m_93694_(), hover ? 0xFFDC2626 : 0x00000000);
                gui.m_280137_(this.f_96547_, "X", b.m_252754_() + b.m_5711_() / 2, b.m_252907_() + 6, 0xFFFFFFFF);
            }
        }

        // ---- Content Area ----
        int cx = tx + sidebarW + 20;
        
        String title = "Dashboard";
        String subtitle = "Finanzübersicht";
        if (selectedTab == 1) { title = "Kundenliste"; subtitle = "Kunden und Konten verwalten"; }
        if (selectedTab == 2) { title = "Firmenliste"; subtitle = "Firmenauszahlungen verwalten"; }

        gui.m_280056_(this.f_96547_, title, cx, ty + 15, 0xFFFFFFFF, false);
        gui.m_280056_(this.f_96547_, subtitle, cx, ty + 27, 0xFF9CA3AF, false);

        // Cards Content
        if (selectedTab == 0) {
            // Wealth & Bank Side by Side
            fillRounded(gui, cx, ty + 60, cx + 155, ty + 140, 0xFF1E293B, 4);
            gui.m_280056_(this.f_96547_, "Bürger Vermögen", cx + 10, ty + 75, 0xFF9CA3AF, false);
            // The pose is pushed before scaling and popped afterwards, so only the balance text is
            // enlarged.
            gui.m_280168_().m_85836_();
            gui.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            // Coordinates are divided by 1.5 so that the scaling puts them back in place. For
            // example, 320 becomes 213, which is 319.5 after scaling.
            gui.m_280056_(this.f_96547_, "€" + EconomyService.formatBalance(packetData.totalMoney), (int)((cx + 10)/1.5f), (int)((ty + 100)/1.5f), 0xFFFFFFFF, false);
            gui.m_280168_().m_85849_();

            fillRounded(gui, cx + 165, ty + 60, tx + tw - 20, ty + 140, 0xFF1E293B, 4);
            gui.m_280056_(this.f_96547_, "Zentralbank", cx + 175, ty + 75, 0xFFEAB308, false);
            gui.m_280168_().m_85836_();
            gui.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            gui.m_280056_(this.f_96547_, "€" + EconomyService.formatBalance(packetData.bankBalance), (int)((cx + 175)/1.5f), (int)((ty + 100)/1.5f), 0xFFFFFFFF, false);
            gui.m_280168_().m_85849_();

            // System Stats unten halb
            fillRounded(gui, cx, ty + 160, cx + 150, ty + 240, 0xFF1E293B, 4);
            gui.m_280056_(this.f_96547_, "Aktive Konten", cx + 15, ty + 175, 0xFF9CA3AF, false);
            gui.m_280168_().m_85836_();
            gui.m_280168_().m_85841_(1.5f, 1.5f, 1.5f);
            // Accounts whose IBAN starts with JOB_, whose owner starts with Zentralbank, or whose
            // owner is blank are left out of the count.
            long realAccounts = packetData.accounts.stream().filter(a -> !a.iban.startsWith("JOB_") && !a.owner.startsWith("Zentralbank") && !a.owner.isBlank()).count();
            gui.m_280056_(this.f_96547_, String.valueOf(realAccounts), (int)((cx + 15)/1.5f), (int)((ty + 195)/1.5f), 0xFF38BDF8, false); 
            gui.m_280168_().m_85849_();

            fillRounded(gui, cx + 160, ty + 160, tx + tw - 20, ty + 240, 0xFF1E293B, 4);
            gui.m_280056_(this.f_96547_, "Systemstatus", cx + 175, ty + 175, 0xFF9CA3AF, false);
            gui.m_280056_(this.f_96547_, "Zentralbank Online", cx + 175, ty + 200, successCol, false);
        }
        else if (selectedTab == 1) {
            gui.m_280509_(cx, ty + 50, tx + tw - 20, ty + 51, 0xFF1E293B);
            
            int i = kundenScrollIdx;
            int yOff = ty + 110;
            // This loop mirrors the one in m_7856_ but starts at ty+110, with a 40 px tall card in
            // each 45 px slot.
            while (i < packetData.accounts.size() && yOff <= ty + th - 50) {
                SyncBankTerminalPacket.AccountInfo acc = packetData.accounts.get(i);
                fillRounded(gui, cx, yOff, tx + tw - 20, yOff + 40, 0xFF1E293B, 2);
                gui.m_280056_(this.f_96547_, acc.owner, cx + 10, yOff + 10, 0xFFFFFFFF, false);
                gui.m_280056_(this.f_96547_, acc.iban, cx + 10, yOff + 22, 0xFF9CA3AF, false);
                gui.m_280056_(this.f_96547_, "€" + EconomyService.formatBalance(acc.balance), cx + 150, yOff + 15, successCol, false);
                
                yOff += 45;
                i++;
            }
        }
        else if (selectedTab == 2) {
            fillRounded(gui, cx, ty + 50, tx + tw - 20, ty + 250, 0xFF1E293B, 4);
            // The balance is concatenated as a raw double, unlike the formatted Dashboard values,
            // and turns red when it is below zero.
            gui.m_280056_(this.f_96547_, "Zentralbank Kontostand: €" + packetData.bankBalance, cx + 15, ty + 90, packetData.bankBalance < 0 ? redCol : successCol, false);
            // The warning appears only when the balance is below -5000. Any value from -5000 up
            // shows just the red balance.
            if (packetData.bankBalance < -5000) {
                gui.m_280056_(this.f_96547_, "BANKROTT - SYSTEM GESPERRT", cx + 15, ty + 105, redCol, false);
            }
            
            gui.m_280056_(this.f_96547_, "Gehälter / Firmenauszahlungen pro Stunde", cx + 15, ty + 130, 0xFFEAB308, false);
            
            int py = ty + 180;
            gui.m_280056_(this.f_96547_, "Aktive Firmen (Ohne Zentralbank):", cx + 15, py, 0xFF38BDF8, false);
            py += 15;
            
            // This uses the same skip rule and the same three-row limit as the buttons in m_7856_,
            // so each text line matches its card button.
            for (int i = firmenScrollIdx; i < packetData.companyNames.size(); i++) {
                String cData = packetData.companyNames.get(i);
                String[] parts = cData.split(";");
                String cName = parts[0];
                
                if (cName.equalsIgnoreCase("Zentralbank") || cName.equalsIgnoreCase("Bank")) continue;
                
                // A missing or unparseable balance is shown as 0.0 instead of throwing an error.
                String cBalStr = parts.length > 1 ? parts[1] : "0.0";
                double cBal = 0.0;
                try { cBal = Double.parseDouble(cBalStr); } catch(Exception e){}
                
                // The balance is formatted to two decimals, for example 1234.5 becomes 1234.50.
                gui.m_280056_(this.f_96547_, "- " + cName + " (Kontostand: €" + String.format("%.2f", cBal) + ")", cx + 15, py, 0xFFFFFFFF, false);
                
                py += 20;
                if (py > ty + 240) break; 
            }
        }

        // The parent class runs after the custom painting, so the widgets draw over the panels.
        super.m_88315_(gui, mouseX, mouseY, partialTick);

        // The placeholder hints are drawn after the widgets so they appear inside empty fields.
        // They are checked against selectedTab because the other tab's fields stay set.
        if (selectedTab == 1) {
            if (firstNameInput != null && firstNameInput.m_94155_().isEmpty()) gui.m_280056_(this.f_96547_, "Vorname", firstNameInput.m_252754_() + 4, firstNameInput.m_252907_() + 6, 0xFF6B7280, false);
            if (lastNameInput != null && lastNameInput.m_94155_().isEmpty()) gui.m_280056_(this.f_96547_, "Nachname", lastNameInput.m_252754_() + 4, lastNameInput.m_252907_() + 6, 0xFF6B7280, false);
            if (mcNameInput != null && mcNameInput.m_94155_().isEmpty()) gui.m_280056_(this.f_96547_, "MC Name", mcNameInput.m_252754_() + 4, mcNameInput.m_252907_() + 6, 0xFF6B7280, false);
        }
        else if (selectedTab == 2) {
            if (jobPayoutNameInput != null && jobPayoutNameInput.m_94155_().isEmpty()) gui.m_280056_(this.f_96547_, "Firmenname", jobPayoutNameInput.m_252754_() + 4, jobPayoutNameInput.m_252907_() + 6, 0xFF6B7280, false);
            if (jobPayoutAmtInput != null && jobPayoutAmtInput.m_94155_().isEmpty()) gui.m_280056_(this.f_96547_, "Betrag", jobPayoutAmtInput.m_252754_() + 4, jobPayoutAmtInput.m_252907_() + 6, 0xFF6B7280, false);
        }
    }

    @Override
    public boolean m_7043_() {
        // Returns false in every state, regardless of selectedTab or packetData.
        return false;
    }
}
