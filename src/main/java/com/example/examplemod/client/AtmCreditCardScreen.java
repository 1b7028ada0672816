/*
 * Shows an ATM screen for a card item in one of two modes: setting a PIN, or entering a PIN and an
 * amount to withdraw. The private constructor is reached only through open, and it reads the
 * card's PIN state to pick the starting mode. m_7856_ builds the boxes and buttons for the current
 * mode, and m_88315_ paints the panel and labels around them. Button handlers check the input,
 * send an AtmCardPacket to the server, and set statusMsg and statusGood, which m_88315_ shows
 * below the buttons. After a PIN is set, mode switches to 1 and m_7856_ rebuilds the widgets in
 * place.
 */
package com.example.examplemod.client;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.AtmCardPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * ATM screen - allows setting a PIN and withdrawing cash from a Credit Card.
 * Two modes: first-time PIN setup, then withdrawal mode.
 */
public class AtmCreditCardScreen extends Screen {

    private final ItemStack card;
    private final boolean pinSet;

    // PIN setup mode
    private EditBox pinInput1;
    private EditBox pinInput2;
    // Withdrawal mode
    private EditBox amountInput;

    /**
     * Both m_7856_ and m_88315_ branch on this field, and they treat any value other than 0 as
     * withdrawal.
     */
    private int mode; // 0 = PIN setup, 1 = withdrawal

    /**
     * While this is empty, no status line is drawn; statusGood only picks between the two text
     * colours.
     */
    private String statusMsg = "";
    private boolean statusGood = false;

    private AtmCreditCardScreen(ItemStack card) {
        super(Component.m_237113_("Dorf 4 Bank \u2013 ATM"));
        this.card = card;
        this.pinSet = CreditCardItem.isPinSet(card);
        // A card that already has a PIN goes straight to withdrawal; otherwise the screen starts
        // in PIN setup.
        this.mode = pinSet ? 1 : 0;
    }

    public static void open(ItemStack card) {
        Minecraft.m_91087_().m_91152_(new AtmCreditCardScreen(card));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Every widget is placed relative to the screen centre: with a 400-wide screen cx is 200,
        // so the 160-wide boxes at cx - 80 span 120 to 280.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        if (mode == 0) {
            // PIN Setup Mode
            pinInput1 = new EditBox(this.f_96547_, cx - 80, cy - 10, 160, 20,
                    Component.m_237113_("PIN"));
            pinInput1.m_94199_(6);
            // The pattern also matches the empty string, so the box can still be cleared.
            pinInput1.m_94153_(s -> s.matches("\\d*"));
            this.m_142416_(pinInput1);

            pinInput2 = new EditBox(this.f_96547_, cx - 80, cy + 18, 160, 20,
                    Component.m_237113_("PIN best\u00e4tigen"));
            pinInput2.m_94199_(6);
            pinInput2.m_94153_(s -> s.matches("\\d*"));
            this.m_142416_(pinInput2);

            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("PIN festlegen"), b -> {
                        String p1 = pinInput1.m_94155_();
                        String p2 = pinInput2.m_94155_();
                        // Length is checked before the two entries are compared: "123" stops here,
                        // "1234" against "1243" stops at the mismatch check, and "1234" twice is
                        // sent as SET_PIN with an amount of 0.0.
                        if (p1.length() < 4) {
                            statusMsg = "\u00a7cPIN muss 4-6 Ziffern haben!";
                            statusGood = false;
                            return;
                        }
                        if (!p1.equals(p2)) {
                            statusMsg = "\u00a7cPINs stimmen nicht \u00fcberein!";
                            statusGood = false;
                            return;
                        }
                        NetworkHandler.sendToServer(
                                new AtmCardPacket(AtmCardPacket.Action.SET_PIN, p1, 0.0));
                        statusMsg = "\u00a7aPIN gesetzt!";
                        statusGood = true;
                        // The rebuild below depends on mode already being 1, so that the nested
                        // m_7856_ call takes the withdrawal branch.
                        mode = 1;
                        // refresh widgets for withdrawal mode
                        this.m_169413_();
                        this.m_7856_();
                    }).m_252987_(cx - 80, cy + 44, 160, 20).m_253136_());
        } else {
            // Withdrawal Mode
            pinInput1 = new EditBox(this.f_96547_, cx - 80, cy - 10, 160, 20,
                    Component.m_237113_("PIN eingeben"));
            pinInput1.m_94199_(6);
            pinInput1.m_94153_(s -> s.matches("\\d*"));
            // pinInput1 is reused for the withdrawal PIN, so after a rebuild the handler below
            // reads the new box, not the one from PIN setup.
            this.m_142416_(pinInput1);

            amountInput = new EditBox(this.f_96547_, cx - 80, cy + 18, 160, 20,
                    Component.m_237113_("Betrag"));
            amountInput.m_94199_(8);
            amountInput.m_94153_(s -> s.matches("\\d*"));
            amountInput.m_257771_(Component.m_237113_("Betrag in \u20ac..."));
            this.m_142416_(amountInput);

            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Abheben"), b -> {
                        String pin = pinInput1.m_94155_();
                        // Only an empty amount is rejected here; the digits are parsed as a
                        // double, so "250" becomes 250.0. The PIN is sent as typed, with no length
                        // check on this screen.
                        if (amountInput.m_94155_().isEmpty()) {
                            statusMsg = "\u00a7cBetrag eingeben!";
                            statusGood = false;
                            return;
                        }
                        double amount = Double.parseDouble(amountInput.m_94155_());
                        NetworkHandler.sendToServer(
                                new AtmCardPacket(AtmCardPacket.Action.WITHDRAW, pin, amount));
                        statusMsg = "\u00a7aAnfrage gesendet...";
                        statusGood = true;
                        this.m_7379_();
                    }).m_252987_(cx - 80, cy + 44, 160, 20).m_253136_());
        }

        // Cancel
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Abbrechen"), b -> this.m_7379_())
                .m_252987_(cx - 40, cy + 70, 80, 18).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Panel
        graphics.m_280509_(cx - 120, cy - 80, cx + 120, cy + 100, 0xFF0D1117);
        // The four one-pixel strips outline the panel, which covers cx - 120 to cx + 120 and cy -
        // 80 to cy + 100, 240 by 180 pixels.
        graphics.m_280509_(cx - 120, cy - 80, cx + 120, cy - 79, 0xFF1E6FFF);
        graphics.m_280509_(cx - 121, cy - 81, cx - 120, cy + 101, 0xFF1E6FFF);
        graphics.m_280509_(cx + 120, cy - 81, cx + 121, cy + 101, 0xFF1E6FFF);
        graphics.m_280509_(cx - 120, cy + 100, cx + 121, cy + 101, 0xFF1E6FFF);

        // Header bar
        graphics.m_280509_(cx - 120, cy - 80, cx + 120, cy - 55, 0xFF161B22);
        graphics.m_280137_(this.f_96547_, "\u00a7fDorf 4 Bank", cx, cy - 72, 0xFFFFFF);
        graphics.m_280137_(this.f_96547_, "\u00a77ATM Terminal", cx, cy - 62, 0x8899BB);

        // IBAN
        String iban = CreditCardItem.getIban(card);
        // The IBAN is read from the card on every frame rather than kept in a field.
        graphics.m_280137_(this.f_96547_, "\u00a77IBAN: \u00a7b" + iban, cx, cy - 48, 0xFFFFFF);

        if (mode == 0) {
            graphics.m_280137_(this.f_96547_, "\u00a7eErsteinrichtung \u2013 PIN setzen",
                    cx, cy - 30, 0xFFAA00);
            // Each label sits 12 pixels above its box: the first box starts at cy - 10 with its
            // label at cy - 22, and the second at cy + 18 with its label at cy + 6.
            graphics.m_280488_(this.f_96547_, "\u00a77Neuer PIN:", cx - 80, cy - 22, 0xAAAAAA);
            graphics.m_280488_(this.f_96547_, "\u00a77PIN best\u00e4tigen:", cx - 80, cy + 6, 0xAAAAAA);
        } else {
            graphics.m_280488_(this.f_96547_, "\u00a77PIN:", cx - 80, cy - 22, 0xAAAAAA);
            graphics.m_280488_(this.f_96547_, "\u00a77Betrag (\u20ac):", cx - 80, cy + 6, 0xAAAAAA);
        }

        // The status line is drawn at cy + 62, below the action button at cy + 44 and above Cancel
        // at cy + 70.
        if (!statusMsg.isEmpty()) {
            graphics.m_280137_(this.f_96547_, statusMsg, cx, cy + 62,
                    statusGood ? 0x55FF55 : 0xFF5555);
        }

        // The super call comes last, so whatever it draws lands on top of the panel and text
        // painted above.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
