/*
 * Shows a bank machine for a player holding a credit card or a company bank card, run as a small
 * state machine over View values. On opening, the held card picks the first view: a company card
 * goes straight to the dashboard and asks the server for the company balance, and a personal card
 * goes to the locked, PIN-setup or PIN-entry view. Each frame, the drawing method paints the frame
 * and the current view, clicks are tested against the same hard-coded geometry, and setupInputs
 * rebuilds the text boxes after each view change. Confirming a money or loan view with valid input
 * sends one packet and returns to the dashboard. Balance, owner and account text come from static
 * fields filled by setAtmContext.
 */
package com.example.examplemod.client;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.AtmActionPacket;
import com.example.examplemod.network.packet.AtmLoanPacket;
import com.example.examplemod.network.packet.AtmPinPacket;
import com.example.examplemod.network.packet.RequestCompanyAtmBalancePacket;
import com.example.examplemod.network.packet.TransferMoneyPacket;
import com.example.examplemod.server.EconomyService;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Every position derives from a 480 by 280 panel centred on the screen. The same offsets are
 * repeated in setupInputs, the drawing methods and the click handler, so moving any control means
 * changing all of them together.
 */
public class AtmScreen extends Screen {

    /**
     * PIN_SETUP, PIN_SETUP_CONFIRM, PIN_VERIFY and LOCKED hide the tab bar and ignore tab clicks;
     * the other five are reached through the tabs and dashboard buttons.
     */
    private enum View {
        PIN_SETUP, PIN_SETUP_CONFIRM, PIN_VERIFY, LOCKED,
        DASHBOARD, WITHDRAW, DEPOSIT, TRANSFER, LOAN
    }
    
    /**
     * Null until the first successful pass through m_7856_, which uses it to tell a first opening
     * from a rebuild.
     */
    private View currentView;
    /**
     * Holds the first PIN typed during setup until the confirm step compares the second entry with
     * it.
     */
    private String firstPin = "";
    /**
     * The drawing method forces currentView to follow this flag: true moves any non-LOAN view to
     * LOAN, and false moves LOAN back to DASHBOARD.
     */
    private boolean isLoanTab = false; 
    
    /**
     * Static, so they are shared by every AtmScreen instance and keep their last values between
     * openings; the defaults show until setAtmContext runs.
     */
    public static String ctxIban = "Unbekannt";
    public static String ctxOwner = "Unbekannt";
    public static double ctxBalance = 0.0;
    public static boolean ctxIsCompany = false;
    
    /**
     * Replaced by a new box on each setupInputs call, so typed text is lost on every view change;
     * in DASHBOARD and LOCKED no box is built and the old reference stays.
     */
    private EditBox amountInput;
    /**
     * Holds the target account in TRANSFER and the loan term in days in LOAN.
     */
    private EditBox ibanInput; 

    /**
     * Sets all four fields together; drawDashboard reads them every frame, so an open dashboard
     * shows new values on its next draw.
     */
    public static void setAtmContext(String iban, String owner, double balance, boolean isCompany) {
        ctxIban = iban; ctxOwner = owner; ctxBalance = balance; ctxIsCompany = isCompany;
    }

    public AtmScreen() { super(Component.m_237113_("Bankautomat")); }

    @Override 
    protected void m_7856_() { 
        super.m_7856_(); 
        ItemStack handItem = this.f_96541_.f_91074_.m_21205_();
        
        // With any other item, m_91152_ is called with null and the method returns before a view
        // or box is set, so currentView stays null.
        if (handItem.m_41720_() != ExampleMod.CREDIT_CARD.get() && handItem.m_41720_() != ExampleMod.COMPANY_BANK_CARD.get()) {
            this.f_96541_.m_91152_(null);
            return;
        }
        if (currentView != null) { setupInputs(); return; } // neu aufgebaut (z. B. Fenstergröße): die Ansicht bleibt
        
        // Company cards skip the PIN views entirely. The balance request goes out only when the
        // stack carries a LinkedCompany tag; otherwise the dashboard shows whatever the static
        // context fields hold.
        if (handItem.m_41720_() == ExampleMod.COMPANY_BANK_CARD.get()) {
            this.currentView = View.DASHBOARD;
            if (handItem.m_41782_() && handItem.m_41783_().m_128441_("LinkedCompany")) {
                String comp = handItem.m_41783_().m_128461_("LinkedCompany");
                NetworkHandler.sendToServer(new RequestCompanyAtmBalancePacket(comp));
            }
        } else {
            // The lock check comes first, so a locked card never reaches setup or entry, even if
            // no PIN was ever set.
            if (CreditCardItem.isLocked(handItem)) {
                this.currentView = View.LOCKED;
            } else if (!CreditCardItem.isPinSet(handItem)) {
                this.currentView = View.PIN_SETUP;
            } else {
                this.currentView = View.PIN_VERIFY;
            }
        }
        
        setupInputs();
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
    }

    private void setupInputs() {
        this.m_169413_(); 
        // Example: a 640 by 360 screen gives cx 320, cy 180, so startX is 80 and startY is 40.
        int cx = this.f_96543_ / 2; int cy = this.f_96544_ / 2;
        int w = 480; int h = 280;
        int startX = cx - w/2; int startY = cy - h/2;

        // These five views share one box at startY + 120, which drawInputView frames with a dark
        // field at startY + 118.
        if (currentView == View.WITHDRAW || currentView == View.DEPOSIT || currentView == View.PIN_VERIFY || currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM) {
            amountInput = new EditBox(this.f_96547_, startX + 30, startY + 120, 200, 20, Component.m_237113_(""));
            amountInput.m_94199_(10); 
            
            if (currentView == View.PIN_VERIFY || currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM) {
                // This second call replaces the limit of 10 set just above, so PIN views accept at
                // most 4 characters.
                amountInput.m_94199_(4);
                // Draws one asterisk per character, so the digits never show but their count does.
                amountInput.m_94149_((s, i) -> FormattedCharSequence.m_13714_("*".repeat(s.length()), Style.f_131099_)); 
            }

            // The pattern also matches the empty string, so the box can be cleared; letters, signs
            // and dots are refused.
            amountInput.m_94153_(s -> s.matches("[0-9]*"));
            amountInput.m_94182_(false); 
            amountInput.m_94202_(0xFFFFFF);
            this.m_142416_(amountInput); 
            this.m_264313_(amountInput); 
            amountInput.m_93692_(true);
        } 
        else if (currentView == View.TRANSFER) {
            amountInput = new EditBox(this.f_96547_, startX + 30, startY + 105, 200, 20, Component.m_237113_("")); 
            amountInput.m_94199_(10); amountInput.m_94153_(s -> s.matches("[0-9]*")); amountInput.m_94182_(false); amountInput.m_94202_(0xFFFFFF);
            this.m_142416_(amountInput);

            // The account box has no filter, so any characters up to 24 are accepted.
            ibanInput = new EditBox(this.f_96547_, startX + 30, startY + 165, 200, 20, Component.m_237113_(""));
            ibanInput.m_94199_(24); ibanInput.m_94182_(false); ibanInput.m_94202_(0xFFFFFF);
            this.m_142416_(ibanInput);

            // The amount box gets focus, so numpad presses go there until the other box is
            // focused.
            this.m_264313_(amountInput); amountInput.m_93692_(true);
        }
        else if (currentView == View.LOAN) {
            amountInput = new EditBox(this.f_96547_, startX + 30, startY + 105, 200, 20, Component.m_237113_("")); 
            amountInput.m_94199_(10); amountInput.m_94153_(s -> s.matches("[0-9]*")); amountInput.m_94182_(false); amountInput.m_94202_(0xFFFFFF);
            this.m_142416_(amountInput);

            ibanInput = new EditBox(this.f_96547_, startX + 30, startY + 165, 200, 20, Component.m_237113_(""));
            // Digits only and two at most, so the term ranges from 0 to 99; handleConfirm rejects
            // 0.
            ibanInput.m_94199_(2); ibanInput.m_94153_(s -> s.matches("[0-9]*")); ibanInput.m_94182_(false); ibanInput.m_94202_(0xFFFFFF);
            this.m_142416_(ibanInput);

            this.m_264313_(amountInput); amountInput.m_93692_(true);
        }
    }

    /**
     * Paints two overlapping rectangles, one inset a pixel horizontally and the other vertically,
     * so the four corner pixels are covered by neither.
     */
    private void fillRounded(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.m_280509_(x + 1, y, x + width - 1, y + height, color);
        g.m_280509_(x, y + 1, x + width, y + height - 1, color);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2; int cy = this.f_96544_ / 2;
        int w = 480; int h = 280;
        int startX = cx - w/2; int startY = cy - h/2;

        fillRounded(g, startX - 2, startY - 2, w + 4, h + 4, 0xFF2A2D3A); 
        fillRounded(g, startX, startY, w, h, 0xFF141824); 
        g.m_280509_(startX, startY + 50, startX + w, startY + 51, 0xFF212533);

        fillRounded(g, startX + 20, startY + 15, 20, 20, 0xFF1D9BF0); 
        g.m_280488_(this.f_96547_, "Moorbach Bank", startX + 45, startY + 15, 0xFFFFFF);
        g.m_280488_(this.f_96547_, "GELDAUTOMAT", startX + 45, startY + 27, 0xFF888899);

        boolean hideTabs = (currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM || currentView == View.PIN_VERIFY || currentView == View.LOCKED);
        
        // The tab sync below also runs only here, so the PIN and locked views are never switched
        // by isLoanTab.
        if (!hideTabs) {
            drawNavButton(g, "Konto", startX + w/2 - 20, startY + 10, 100, 30, !isLoanTab, mouseX, mouseY);
            drawNavButton(g, "Kredite", startX + w/2 + 90, startY + 10, 100, 30, isLoanTab, mouseX, mouseY);

            if (isLoanTab && currentView != View.LOAN) {
                currentView = View.LOAN;
                // A view change is made while drawing, and setupInputs rebuilds the boxes before
                // the switch below draws the new view.
                setupInputs();
            } else if (!isLoanTab && currentView == View.LOAN) {
                currentView = View.DASHBOARD;
                setupInputs();
            }
        }

        switch (currentView) {
            case PIN_SETUP -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "PIN EINRICHTEN", "Bitte einen 4-stelligen PIN vergeben.", false);
            case PIN_SETUP_CONFIRM -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "PIN BESTÄTIGEN", "Bitte den PIN wiederholen.", false);
            case PIN_VERIFY -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "PIN EINGABE", "Bitte PIN eingeben um fortzufahren.", false);
            case LOCKED -> drawLockedView(g, startX, startY, w, h);
            case DASHBOARD -> drawDashboard(g, startX, startY, w, h, mouseX, mouseY);
            case WITHDRAW -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "ABHEBEN", "Betrag eingeben.", false);
            case DEPOSIT -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "EINZAHLEN", "Betrag eingeben.", false);
            case TRANSFER -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "ÜBERWEISUNG", "Betrag eingeben und Zielkonto wählen.", true);
            case LOAN -> drawInputView(g, startX, startY, w, h, mouseX, mouseY, "KREDIT BEANTRAGEN", "Betrag und Laufzeit (max 30 Tage) eingeben.", true);
        }

        g.m_280509_(startX, startY + h - 20, startX + w, startY + h - 19, 0xFF212533);
        g.m_280488_(this.f_96547_, "§a●§7 ONLINE · ATM-1", startX + 15, startY + h - 13, 0xFF888899);
        g.m_280488_(this.f_96547_, "Gesicherte Verbindung", startX + w - 130, startY + h - 13, 0xFF888899);

        // Called after the panel is painted, so the panel does not cover the added boxes.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawDashboard(GuiGraphics g, int startX, int startY, int w, int h, int mx, int my) {
        int leftW = 220;
        fillRounded(g, startX + 20, startY + 70, leftW, 70, 0xFF1C2030); 
        fillRounded(g, startX + 20, startY + 150, leftW, h - 35 - 150, 0xFF1C2030); 

        g.m_280488_(this.f_96547_, "VERFÜGBARES GUTHABEN", startX + 30, startY + 80, 0xFF888899);
        
        // Pushed and popped around the 2x scale so it does not affect later text. Coordinates are
        // halved to land at the unscaled spot; integer division drops odd pixels, e.g. startX 81
        // gives 111 / 2 = 55, drawn at 110.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
        g.m_280488_(this.f_96547_, EconomyService.formatBalance(ctxBalance), (startX + 30) / 2, (startY + 95) / 2, 0xFFFFFF);
        g.m_280168_().m_85849_();

        String name = ctxOwner;
        String iban = ctxIban;
        if (ctxIsCompany) name += " (Firma)";

        g.m_280488_(this.f_96547_, "Inhaber: " + name, startX + 30, startY + 115, 0xFFAAAAAA);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(0.85f, 0.85f, 1.0f);
        // Dividing by the scale undoes it: with startX + 30 at 110, the cast gives 129, which
        // lands at about 109.65 once scaled.
        g.m_280488_(this.f_96547_, "Konto: " + iban, (int)((startX + 30) / 0.85f), (int)((startY + 127) / 0.85f), 0xFF888899);
        g.m_280168_().m_85849_();

        g.m_280488_(this.f_96547_, "VERLAUF", startX + 30, startY + 160, 0xFF888899);
        // Fixed text; nothing here reads real transactions.
        g.m_280488_(this.f_96547_, "Keine aktuellen Transaktionen", startX + 30, startY + 180, 0xFF555566);

        int rightX = startX + 250;
        int btnW = 200; int btnH = 50;

        // These three rectangles (rows at startY + 70, 130 and 190, each 200 by 50) must match the
        // hit tests in m_6375_.
        drawBigButton(g, "↓", "Abheben", "BARGELD AUSZAHLEN", rightX, startY + 70, btnW, btnH, 0xFFDD3344, mx, my); 
        drawBigButton(g, "↑", "Einzahlen", "BARGELD GUTSCHREIBEN", rightX, startY + 130, btnW, btnH, 0xFF2A2D3A, mx, my); 
        drawBigButton(g, "⇄", "Überweisen", "AUF ANDERES KONTO", rightX, startY + 190, btnW, btnH, 0xFF2A2D3A, mx, my); 
    }
    
    private void drawLockedView(GuiGraphics g, int startX, int startY, int w, int h) {
        g.m_280137_(this.f_96547_, "§cKREDITKARTE GESPERRT", startX + w / 2, startY + 100, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, "Zu viele fehlerhafte PIN-Eingaben.", startX + w / 2, startY + 120, 0xFF888899);
        g.m_280137_(this.f_96547_, "Bitte wende dich an einen Bankmitarbeiter.", startX + w / 2, startY + 135, 0xFF888899);
    }

    private void drawInputView(GuiGraphics g, int startX, int startY, int w, int h, int mx, int my, String title, String subtitle, boolean isDualInput) {
        int leftW = 240;
        fillRounded(g, startX + 15, startY + 65, leftW, h - 30 - 65, 0xFF1C2030);

        g.m_280488_(this.f_96547_, title, startX + 30, startY + 75, 0xFFDD3344);
        g.m_280488_(this.f_96547_, subtitle, startX + 30, startY + 87, 0xFF888899);

        // PIN views show the PIN label and omit the fee line; all other views show the amount
        // label.
        boolean isPinMode = (currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM || currentView == View.PIN_VERIFY);
        
        if (isPinMode) {
            String label = "PIN (4 Ziffern)";
            if(currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM) label = "NEUER PIN (4 Ziffern)";
            
            g.m_280488_(this.f_96547_, label, startX + 30, startY + 105, 0xFF888899);
            fillRounded(g, startX + 28, startY + 118, 204, 24, 0xFF141824);
            // Uses the same startY + 120 row that setupInputs gave the box, inside the field drawn
            // just above.
            amountInput.m_253211_(startY + 120); 
        } else {
            g.m_280488_(this.f_96547_, "BETRAG (€)", startX + 30, startY + 105, 0xFF888899);
            fillRounded(g, startX + 28, startY + 118, 204, 24, 0xFF141824);
            
            if (isDualInput) {
                amountInput.m_253211_(startY + 120);
                g.m_280488_(this.f_96547_, currentView == View.LOAN ? "LAUFZEIT (TAGE)" : "ZIELKONTO-NR. (IBAN)", startX + 30, startY + 150, 0xFF888899);
                // Frames the second box that setupInputs places at startY + 165.
                fillRounded(g, startX + 28, startY + 163, 204, 24, 0xFF141824);
            } else {
                amountInput.m_253211_(startY + 120);
            }

            g.m_280488_(this.f_96547_, "Gebühr richtet sich nach dem Betrag.", startX + 30, startY + 200, 0xFF888899);
        }

        drawSmallButton(g, "Bestätigen", startX + 30, startY + 215, 95, 25, 0xFFDD3344, mx, my);
        drawSmallButton(g, "Abbrechen", startX + 135, startY + 215, 95, 25, 0xFF2A2D3A, mx, my);

        // Must match the grid in m_6375_. Key i sits in row i / 3 and column i % 3, so i = 7 ("8")
        // is at padX + 55, padY + 100.
        int padX = startX + 270; int padY = startY + 65;
        int keyW = 45; int keyH = 40; int gap = 10;
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "X"};

        for (int i = 0; i < 12; i++) {
            int r = i / 3; int c = i % 3;
            int kx = padX + c * (keyW + gap); int ky = padY + r * (keyH + gap);
            drawNumpadKey(g, keys[i], kx, ky, keyW, keyH, mx, my);
        }
    }

    private void drawNavButton(GuiGraphics g, String text, int x, int y, int w, int h, boolean active, int mx, int my) {
        // The test includes both edges, so a w-wide button reacts across w + 1 pixels, as in
        // isHovered.
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        int color = active ? 0xFFDD3344 : (hovered ? 0xFF3A3D4A : 0xFF2A2D3A);
        fillRounded(g, x, y, w, h, color);
        g.m_280137_(this.f_96547_, text, x + w / 2, y + (h - 8) / 2, 0xFFFFFFFF); 
    }

    private void drawBigButton(GuiGraphics g, String icon, String title, String sub, int x, int y, int w, int h, int color, int mx, int my) {
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        // lighten always returns full alpha, whatever alpha the input has.
        int renderColor = hovered ? lighten(color) : color; 
        fillRounded(g, x, y, w, h, renderColor);
        
        fillRounded(g, x + 10, y + 10, 30, 30, 0x44FFFFFF);
        
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(1.5f, 1.5f, 1.0f); 
        // Coordinates are divided by 1.5 so the icon lands near (x + 25, y + 16) after scaling,
        // centred in the translucent square drawn at x + 10.
        g.m_280137_(this.f_96547_, icon, (int)((x + 25) / 1.5f), (int)((y + 16) / 1.5f), 0xFFFFFFFF);
        g.m_280168_().m_85849_();
        
        g.m_280488_(this.f_96547_, title, x + 50, y + 15, 0xFFFFFFFF);
        g.m_280488_(this.f_96547_, sub, x + 50, y + 27, 0xFF888899);
    }

    private void drawSmallButton(GuiGraphics g, String text, int x, int y, int w, int h, int color, int mx, int my) {
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        int renderColor = hovered ? lighten(color) : color;
        fillRounded(g, x, y, w, h, renderColor);
        g.m_280137_(this.f_96547_, text, x + w / 2, y + (h - 8) / 2, 0xFFFFFFFF);
    }

    private void drawNumpadKey(GuiGraphics g, String text, int x, int y, int w, int h, int mx, int my) {
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        int color = hovered ? 0xFF3A3D4A : 0xFF2A2D3A;
        fillRounded(g, x, y, w, h, color);
        // The X key, which deletes a character, is drawn in the accent red; other keys are white.
        int textColor = text.equals("X") ? 0xFFDD3344 : 0xFFFFFFFF; 
        g.m_280137_(this.f_96547_, text, x + w / 2, y + (h - 8) / 2, textColor);
    }

    /**
     * Adds 20 to each channel, capped at 255, and forces alpha to 0xFF. Example: 0xFF2A2D3A
     * becomes 0xFF3E414E, and 0xFFDD3344 becomes 0xFFF15847.
     */
    private int lighten(int color) {
        int r = Math.min(255, ((color >> 16) & 0xFF) + 20);
        int g = Math.min(255, ((color >> 8) & 0xFF) + 20);
        int b = Math.min(255, (color & 0xFF) + 20);
        return (0xFF << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is handled here; every other button goes straight to the superclass.
        if (button != 0) return super.m_6375_(mx, my, button);
        int cx = this.f_96543_ / 2; int cy = this.f_96544_ / 2;
        int w = 480; int h = 280; int startX = cx - w/2; int startY = cy - h/2;

        // Tabs are only shown (and clickable) outside the PIN and locked views
        boolean tabsVisible = !(currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM || currentView == View.PIN_VERIFY || currentView == View.LOCKED);
        // Tabs are tested before any view control, so a click on a tab never reaches the controls
        // beneath it.
        if (tabsVisible && isHovered(startX + w/2 - 20, startY + 10, 100, 30, mx, my)) { isLoanTab = false; currentView = View.DASHBOARD; setupInputs(); return true; }
        if (tabsVisible && isHovered(startX + w/2 + 90, startY + 10, 100, 30, mx, my)) { isLoanTab = true; currentView = View.LOAN; setupInputs(); return true; }

        // Returning here keeps the invisible confirm, cancel and numpad areas inactive in the
        // dashboard and locked views; LOCKED has no controls of its own.
        if (currentView == View.DASHBOARD || currentView == View.LOCKED) {
            if (currentView == View.DASHBOARD) {
                int rightX = startX + 250;
                if (isHovered(rightX, startY + 70, 200, 50, mx, my)) { currentView = View.WITHDRAW; setupInputs(); return true; }
                if (isHovered(rightX, startY + 130, 200, 50, mx, my)) { currentView = View.DEPOSIT; setupInputs(); return true; }
                if (isHovered(rightX, startY + 190, 200, 50, mx, my)) { currentView = View.TRANSFER; setupInputs(); return true; }
            }
            return super.m_6375_(mx, my, button);
        }

        // In PIN views, cancel calls m_91152_ with null, as m_7856_ does for a missing card.
        // Elsewhere it returns to the dashboard and clears the loan tab.
        if (isHovered(startX + 135, startY + 215, 95, 25, mx, my)) {
            if(currentView == View.PIN_VERIFY || currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM) {
                this.f_96541_.m_91152_(null);
            } else {
                isLoanTab = false; currentView = View.DASHBOARD; setupInputs();
            }
            return true;
        }
        if (isHovered(startX + 30, startY + 215, 95, 25, mx, my)) { handleConfirm(); return true; }

        int padX = startX + 270; int padY = startY + 65;
        int keyW = 45; int keyH = 40; int gap = 10;
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "X"};
        // Same arrays and spacing as drawInputView, so a visible key and its clickable area
        // coincide.
        for (int i = 0; i < 12; i++) {
            int r = i / 3; int c = i % 3;
            int kx = padX + c * (keyW + gap); int ky = padY + r * (keyH + gap);
            if (isHovered(kx, ky, keyW, keyH, mx, my)) { handleNumpad(keys[i]); return true; }
        }

        return super.m_6375_(mx, my, button);
    }

    private void handleConfirm() {
        // Any exception below, such as a failed number parse, is caught and reported as invalid
        // input; the view is left unchanged.
        try {
            if (currentView == View.PIN_SETUP || currentView == View.PIN_SETUP_CONFIRM || currentView == View.PIN_VERIFY) {
                String pin = amountInput.m_94155_();
                // Entries shorter than four digits are ignored with no message.
                if (pin.length() != 4) return;
                
                ItemStack stack = this.f_96541_.f_91074_.m_21205_();
                // Only the box text is cleared, not rebuilt, because the confirm view uses an
                // identical masked box.
                if (currentView == View.PIN_SETUP) { firstPin = pin; currentView = View.PIN_SETUP_CONFIRM; amountInput.m_94144_(""); } 
                else if (currentView == View.PIN_SETUP_CONFIRM) {
                    if (pin.equals(firstPin)) { 
                        // A matching pair sends the packet with the flag true and also writes the
                        // PIN to the local stack before opening the dashboard.
                        NetworkHandler.sendToServer(new AtmPinPacket(pin, true));
                        CreditCardItem.setPin(stack, pin);
                        currentView = View.DASHBOARD; setupInputs(); 
                    } 
                    else { this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§cPINs stimmen nicht überein!"), true); currentView = View.PIN_SETUP; amountInput.m_94144_(""); }
                } 
                else {
                    // Right and wrong PINs both send the packet with the flag false. A wrong PIN
                    // stays in PIN_VERIFY with a cleared box; this screen never moves to LOCKED by
                    // itself.
                    if (CreditCardItem.checkPin(stack, pin)) { 
                        NetworkHandler.sendToServer(new AtmPinPacket(pin, false));
                        currentView = View.DASHBOARD; setupInputs(); 
                    } 
                    else { 
                        NetworkHandler.sendToServer(new AtmPinPacket(pin, false));
                        this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§cFalscher PIN!"), true); 
                        amountInput.m_94144_(""); 
                    }
                }
                return;
            }

            if (currentView == View.WITHDRAW || currentView == View.DEPOSIT) {
                // An empty box throws NumberFormatException, and so does any ten-digit value above
                // 2147483647, e.g. "9999999999"; both end in the invalid-input message.
                int amount = Integer.parseInt(amountInput.m_94155_().replace(".", ""));
                // Action code 1 means withdraw and 0 means deposit. An amount of 0 leaves the view
                // open without sending anything.
                if (amount > 0) { NetworkHandler.sendToServer(new AtmActionPacket(currentView == View.WITHDRAW ? 1 : 0, amount)); currentView = View.DASHBOARD; setupInputs(); }
            }
            else if (currentView == View.TRANSFER) {
                int amount = Integer.parseInt(amountInput.m_94155_().replace(".", "")); String iban = ibanInput.m_94155_().trim();
                // The target is trimmed first, so a blank or whitespace-only entry sends nothing.
                if (amount > 0 && !iban.isEmpty()) { NetworkHandler.sendToServer(new TransferMoneyPacket(iban, amount)); currentView = View.DASHBOARD; setupInputs(); }
            }
            else if (currentView == View.LOAN) {
                int amount = Integer.parseInt(amountInput.m_94155_().replace(".", "")); int duration = Integer.parseInt(ibanInput.m_94155_());
                // Loans need at least 1000 and a term above 0; e.g. 500 for 10 days silently keeps
                // the loan view open.
                if (amount >= 1000 && duration > 0) { NetworkHandler.sendToServer(new AtmLoanPacket(amount, duration)); isLoanTab = false; currentView = View.DASHBOARD; setupInputs(); }
            }
        } catch (Exception e) { this.f_96541_.f_91074_.m_5661_(Component.m_237113_("§cUngültige Eingabe!"), true); }
    }

    private void handleNumpad(String key) {
        EditBox active = getFocusedEditBox();
        if (active != null) {
            // X removes the last character and does nothing on an empty box. The dot key is
            // ignored, matching the digits-only filters.
            if (key.equals("X")) { String val = active.m_94155_(); if (!val.isEmpty()) active.m_94144_(val.substring(0, val.length() - 1)); } 
            else if (!key.equals(".")) {
                // The length cap is chosen by box and view: 10 for the amount box, 2 for the loan
                // term and 24 for an account number.
                int maxLen = (active == amountInput) ? 10 : (currentView == View.LOAN ? 2 : 24);
                if (active.m_94155_().length() < maxLen) active.m_94144_(active.m_94155_() + key);
            }
        }
    }

    /**
     * When neither box has focus, the amount box is returned, so numpad digits default to the
     * amount. It can be null only before the first box is ever built.
     */
    private EditBox getFocusedEditBox() {
        if (amountInput != null && amountInput.m_93696_()) return amountInput;
        if (ibanInput != null && ibanInput.m_93696_()) return ibanInput;
        return amountInput;
    }

    /**
     * Both edges count as inside, matching the hover tests in the drawing helpers.
     */
    private boolean isHovered(int x, int y, int w, int h, double mx, double my) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
