/*
 * Draws a handheld phone over the game view and runs its apps: home screen, dialer, emergency
 * form, messages, contacts, banking, contracts, settings and the Melder list. m_7856_ rebuilds all
 * widgets for the current AppTab. Each widget sits at coordinates the matching render method
 * repeats by hand, so layout edits must change both places. State lives in this screen's fields
 * and in the shared ClientPhoneData, ClientCallHandler and ClientJobData caches, while every
 * change goes to the server as a packet. m_86600_ triggers rebuilds on SIM changes, and call state
 * replaces the apps with the call overlay and its click handling.
 */
package com.example.examplemod.client;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.PhoneData;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.packet.AddContactPacket;
import com.example.examplemod.network.packet.CallActionPacket;
import com.example.examplemod.network.packet.CallPlayerPacket;
import com.example.examplemod.network.packet.CallStatePacket;
import com.example.examplemod.network.packet.ContractActionPacket;
import com.example.examplemod.network.packet.DeleteChatPacket;
import com.example.examplemod.network.packet.DeleteContactPacket;
import com.example.examplemod.network.packet.EmergencyPacket;
import com.example.examplemod.network.packet.InsertSimPacket;
import com.example.examplemod.network.packet.RemoveSimPacket;
import com.example.examplemod.network.packet.RequestBankBalancePacket;
import com.example.examplemod.network.packet.RequestContractsPacket;
import com.example.examplemod.network.packet.RequestInboxPacket;
import com.example.examplemod.network.packet.SendSmsPacket;
import com.example.examplemod.network.packet.TransferMoneyPacket;
import com.example.examplemod.server.Contract;
import com.example.examplemod.server.StoredMessage;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Multiscreen phone GUI drawn from a background texture.
 *
 * <p>The phone texture ({@value PHONE_TEX_W}×{@value PHONE_TEX_H}px source) is scaled
 * to a fixed GUI size; apps, call overlay and status bar are drawn on top of it.
 * Taps on icons, keypad and call buttons are handled by invisible hit-zones.
 */
public class PhoneScreen extends Screen {

    // ── GUI identity ───────────────────────────────────────────────────────
    /** Navigation tabs shown within the phone screen. */
    private enum AppTab { HOME, PHONE, PHONE_EMERGENCY_FORM, MESSAGES, CONTACTS, CONTACTS_ADD, BANKING, BANKING_TRANSFER, MELDER, CONTRACTS, CONTRACTS_ADD, SETTINGS }

    // ── PNG dimensions ──
    /** Full PNG width */
    private static final int PHONE_TEX_W = 1423;
    /** Full PNG height */
    private static final int PHONE_TEX_H = 2897;

    // ── Rendered GUI dimensions (source PNG scaled to fixed GUI size) ─────────
    private static final int PHONE_W = 148;
    /**
     * 148/1423 and 301/2897 are both about 0.104, so the PNG keeps its aspect ratio when scaled to
     * this fixed size.
     */
    private static final int PHONE_H = 301;

    // App-icon size on the home screen (pixels)
    private static final int ICON_SIZE  = 30;
    /**
     * Home-screen rows are ICON_SIZE + ICON_GAP_Y + 14 = 52 px apart. The extra 14 px hold the
     * label drawn under each icon.
     */
    private static final int ICON_GAP_Y = 8;

    // ── Derived colour constants ───────────────────────────────────────────
    private static final int COL_BG_DARK      = 0xFF0D1117;
    private static final int COL_ACCENT        = 0xFF1E88E5;
    private static final int COL_ACCENT2       = 0xFF43A047;
    private static final int COL_RED           = 0xFFE53935;
    private static final int COL_ORANGE        = 0xFFFF8800;
    private static final int COL_TEXT          = 0xFFE8E8E8;
    private static final int COL_SUBTEXT       = 0xFF9E9E9E;
    private static final int COL_GOLD          = 0xFFFFD700;
    private static final int COL_INPUT_BG      = 0xCC0D1117;
    private static final int COL_BUBBLE_OUT    = 0xFF1565C0;
    private static final int COL_BUBBLE_IN     = 0xFF2C2C2E;

    // ── Icons 
    private static final ResourceLocation ICON_MELDER =
            new ResourceLocation("dorf4mod", "textures/ui/icons/melder.png");
    private static final ResourceLocation ICON_CONTRACTS =
            new ResourceLocation("dorf4mod", "textures/ui/icons/contracts.png");
    private static final ResourceLocation ICON_SETTINGS =
            new ResourceLocation("dorf4mod", "textures/ui/icons/settings.png");

    // ── Background textures ─────────────────────
    private static ResourceLocation rl(String path) {
        // Every texture in this screen resolves inside the dorf4mod namespace, so the paths below
        // are relative to that mod's assets.
        return new ResourceLocation("dorf4mod", path);
    }

    /** Backgrounds for the apps  */
    private static final ResourceLocation PHONE_BG    = rl("textures/ui/background/b1.png");
    /**
     * These backgrounds are chosen per tab by appBackground. Tabs with no entry there, and HOME,
     * fall back to PHONE_BG.
     */
    private static final ResourceLocation MSG_BG      = rl("textures/ui/background/iluminacion.png");
    private static final ResourceLocation CALL_BG     = rl("textures/ui/background/oscuridad.png");
    private static final ResourceLocation SETTINGS_BG = rl("textures/ui/background/geometry.png");
    private static final ResourceLocation BANK_BG     = rl("textures/ui/background/acsgui.png");

    // ──  Numpad and call/delete button textures ──
    private static final ResourceLocation NUMPAD_TEX = rl("textures/ui/icons/numpad.png");
    private static final ResourceLocation BTN_CALL_TEX   = rl("textures/ui/icons/btn_call.png");
    private static final ResourceLocation BTN_DELETE_TEX = rl("textures/ui/icons/btn_delete.png");

    
    // ── State and data structures ──
    private AppTab               selectedTab = AppTab.HOME;
    /**
     * Recomputed on every m_7856_ so the phone stays anchored 10 px from the bottom-right corner
     * after a resize. All screen helpers derive from these two values.
     */
    private int                  phoneLeft, phoneTop;
    /**
     * Filled only while HOME is built and cleared on every rebuild. renderHome reads the same
     * list, so hit zones and drawn icons always share positions.
     */
    private final List<AppIcon>  homeIcons   = new ArrayList<>();
    /**
     * Replaced by findPhoneStack on each rebuild. Kept as the fallback whenever no phone item is
     * found in the player's hands or inventory.
     */
    private ItemStack            phoneStack;
    /**
     * Digits typed on the keypad, capped at 15 characters by onDialKey. It is cleared after an
     * emergency form is sent or left.
     */
    private String               dialNumber  = "";
    private String               emergencyNumber = ""; // 110 or 112
    /**
     * Null means the Messages app shows the conversation list. Otherwise it holds the partner's
     * number, and the chat view is built and drawn.
     */
    private String               messagePartner;
    /**
     * Set only in the chat view. sendMessage does nothing while this is null.
     */
    private EditBox              messageInput;
    private EditBox              newNumberInput;
    
    /**
     * Recreated on every rebuild of their tab and nulled at the start of m_7856_, so handlers
     * null-check them before reading.
     */
    private EditBox emergencyOrtInput;
    private EditBox emergencyWasInput;
    private EditBox emergencyNameInput;
    private EditBox transferTargetInput;
    private EditBox transferAmountInput;
    private EditBox contactNameInput;
    private EditBox contactNumberInput;

    // Contracts
    private EditBox contractPlayerInput;
    private EditBox contractDaysInput;
    private EditBox contractReasonInput;
    private EditBox contractCostInput;
    
    /**
     * SIM presence seen at the last rebuild. m_86600_ compares against it every tick and rebuilds
     * when the phone gains or loses its SIM.
     */
    private boolean lastSimState;

    // ── App icon on the home screen ────────────────────────────────────
    private record AppIcon(AppTab tab, ResourceLocation texture, int texW, int texH, int col, int row) {}

    // ── Screen coordinate helpers ──────────────────────────────────────────
    //
    // PNG src:  1423×2897 px → rendered: 148×301 px
    //
    //   screenLeft  = phoneLeft  + 10
    //   screenWidth = 127  
    private int screenLeft()   { return phoneLeft + 10; }
    /**
     * Example: with phoneLeft 500 and phoneTop 200, the screen area spans x 510 to 637 and y 216
     * to 474, and app content begins at y 232.
     */
    private int screenTop()    { return phoneTop  + 16; }
    private int screenWidth()  { return 127; }
    private int screenHeight() { return 258; }
    /** Top of app-content area (below status bar). */
    private int appTop()       { return screenTop() + 16; }

    /**
     * The stack passed in is only a starting value. m_7856_ and currentPhone look the phone up
     * again in the inventory.
     */
    public PhoneScreen(ItemStack phoneStack) {
        super(Component.m_237115_("gui.dorf4mod.phone.title"));
        this.phoneStack = phoneStack;
    }

    /**
     * Lets code outside this screen force a full widget rebuild, for example after new server data
     * arrives.
     */
    public void refreshScreen() { this.m_232761_(); }

    /**
     * Rebuilds every widget for the current state and is re-run after nearly every action. Any
     * non-null state other than ACCEPTED counts as no call, so the app UI is built. A null state
     * (ringing) or ACCEPTED gets only the round call hit zones. Field resets, the SIM snapshot and
     * the contacts cache are refreshed before any widget is made, so the per-tab init methods see
     * fresh data.
     */
    @Override
    protected void m_7856_() {
        // The phone's top-left corner is placed so its bottom-right edge sits 10 px inside the
        // window.
        phoneLeft  = this.f_96543_ - PHONE_W - 10;
        phoneTop   = this.f_96544_ - PHONE_H - 10;
        // Looked up again so that item changes made while the screen is open, such as SIM
        // insertion, are read from the live stack.
        phoneStack = findPhoneStack();

        // Reset input fields
        messageInput      = null;
        emergencyOrtInput = null; emergencyWasInput = null; emergencyNameInput = null;
        transferTargetInput = null; transferAmountInput = null;
        contactNameInput = null; contactNumberInput = null;

        // Taking the snapshot here stops the next tick from seeing a difference and rebuilding
        // again straight away.
        lastSimState = PhoneData.hasSim(currentPhone());
        // Contacts are reloaded from the item on each rebuild, so entries written locally by
        // PhoneData.addContact or removeContact show up at once.
        ClientPhoneData.setContactsCache(PhoneData.getContacts(phoneStack));

        // m_169413_ is called before any widget is added and before homeIcons is cleared, so each
        // rebuild starts from the current state alone.
        this.m_169413_();
        homeIcons.clear();

        int sw = screenWidth(), sh = screenHeight();
        int sx = screenLeft(),  sy = screenTop();

        // A null state is treated as an incoming call that is still ringing, both here and in the
        // overlay and click code.
        CallStatePacket.State callState = ClientCallHandler.getCallState();

        // No incoming or accepted call: regular phone UI
        if (callState != null && callState != CallStatePacket.State.ACCEPTED) {
            // App icons on the home screen
            if (selectedTab == AppTab.HOME) {
                // Icons are registered fresh each time so the bank and Melder icons follow the
                // current inventory and job.
                registerHomeIcons();
                // With the 127 px screen, each column is 42 px and an icon is inset (42 - 30) / 2
                // = 6 px. Column 2 of row 1 lands at x = sx + 90, y = sy + 74.
                int columnWidth = sw / 3;
                int startY      = sy + 22;

                for (AppIcon icon : homeIcons) {
                    int x = sx + icon.col() * columnWidth + (columnWidth - ICON_SIZE) / 2;
                    int y = startY + icon.row() * (ICON_SIZE + ICON_GAP_Y + 14);

                    // Each icon gets a transparent hit zone the size of the drawn icon. Clicking
                    // it calls openTab, which also rebuilds the screen.
                    this.m_142416_(new InvisibleButton(x, y, ICON_SIZE, ICON_SIZE,
                            b -> this.openTab(icon.tab())));
                }

            // App view
            } else {
                // Back button
                this.m_142416_(new InvisibleButton(sx + 2, sy + 16, 18, 12, b -> {
                    // In an open chat, back returns to the conversation list and stays in
                    // MESSAGES. Every other tab goes to its parent screen or HOME.
                    if (selectedTab == AppTab.MESSAGES && messagePartner != null) {
                        messagePartner = null; this.m_7856_(); 
                    } else if (selectedTab == AppTab.PHONE_EMERGENCY_FORM) {
                        openTab(AppTab.PHONE);
                        // Cleared after openTab has rebuilt. The number is read only while
                        // rendering, so the order makes no visible difference.
                        dialNumber = "";
                    } else if (selectedTab == AppTab.BANKING_TRANSFER) {
                        openTab(AppTab.BANKING);
                    } else if (selectedTab == AppTab.CONTRACTS) {
                        this.openTab(AppTab.HOME);
                    } else if (selectedTab == AppTab.CONTRACTS_ADD) {
                        this.openTab(AppTab.CONTRACTS);
                    } else if (selectedTab == AppTab.SETTINGS) {
                        this.openTab(AppTab.HOME);
                    } else {
                        openTab(AppTab.HOME);
                    }
                }));

                // App-specific widgets
                switch (selectedTab) {
                    case PHONE -> initPhoneButtons();
                    case PHONE_EMERGENCY_FORM -> initEmergencyFormButtons();
                    case MESSAGES -> initMessageButtons();
                    case CONTACTS -> initContactsButtons();
                    case CONTACTS_ADD -> initContactsAddButtons();
                    case BANKING -> initBankingButtons();
                    case BANKING_TRANSFER -> initBankingTransferButtons();
                    case CONTRACTS -> initContractsButtons();
                    case CONTRACTS_ADD -> initContractsAddButtons();
                    case SETTINGS -> initSettingsButtons();
                    default -> {}
                }
                // Sent on every rebuild of the Banking tab, including resizes and SIM changes, so
                // the balance shown is refreshed often.
                if (selectedTab == AppTab.BANKING) {
                    NetworkHandler.sendToServer(new RequestBankBalancePacket());
                }
            }

            // ── SIM-Einlege-Hinweis ─────────────────────────────────────────
            if (!PhoneData.hasSim(currentPhone())) {
                // The SIM button takes the last 15 px of the screen. initBankingButtons shifts its
                // own button up by the same amount when this is shown.
                int simY = sy + sh - 15;
                this.m_142416_(Button.m_253074_(Component.m_237113_("SIM einlegen"),
                                b -> insertSim())
                        .m_252987_(sx + 4, simY, sw - 8, 12).m_253136_());
            }
            // Returning here keeps the call hit zones below from being added to the normal UI.
            return;
        }

        // ── Call buttons ───────────────────────────────────────────────────
        int btnY = sy + sh - 45;
        // These numbers must match renderCallOverlay and m_6375_. With cx = sx + 63, the ringing
        // layout puts accept at sx + 36 and reject at sx + 77, and a call in progress centres
        // hang-up at sx + 50, each 26 px square.
        int btnR = 13;
        int diameter = btnR * 2;
        int cx = sx + sw / 2;

        // Ringing shows two buttons. After acceptance only the hang-up zone remains.
        if (callState == null) {
            // Green button: accept
            int greenX = cx - btnR - 14;
            this.m_142416_(new InvisibleButton(greenX, btnY, diameter, diameter, b -> {
                ClientCallHandler.acceptCall();
                // Rebuilding right away swaps the button layout without waiting for the next state
                // packet.
                this.m_7856_();
            }));

            // Red button: reject
            int redX = cx + 14;
            this.m_142416_(new InvisibleButton(redX, btnY, diameter, diameter, b -> {
                ClientCallHandler.rejectCall();
                this.m_7856_();
            }));
        } else {
            // Red button: hang up
            int redX = cx - btnR;
            // Hang-up is centred by offsetting by the radius, so the 26 px zone straddles cx.
            this.m_142416_(new InvisibleButton(redX, btnY, diameter, diameter, b -> {
                ClientCallHandler.endCall();
                this.m_7856_();
            }));
        }
    }

    /**
     * Sets the tab first so the data requests and the rebuild both see it. Messages and Contracts
     * ask the server for fresh data before their widgets are made, and Messages always starts on
     * the conversation list.
     */
    private void openTab(AppTab tab) {
        this.selectedTab = tab;
        if (tab == AppTab.MESSAGES) {
            this.messagePartner = null;
            NetworkHandler.sendToServer(new RequestInboxPacket());
        } else if (tab == AppTab.CONTRACTS) {
            NetworkHandler.sendToServer(new RequestContractsPacket());
        }
        this.m_7856_();
    }

    // ==========================================
    // Interface buttons
    // ==========================================

    /** NumPad */
    private void initPhoneButtons() {
        // Without a SIM no keypad zones exist, which matches renderPhoneApp showing only the
        // warning box.
        if (!PhoneData.hasSim(currentPhone())) return;

        // screenTop() + 72 equals padY in renderPhoneApp, so the invisible keys cover the drawn
        // ones.
        int sx = screenLeft(), sw = screenWidth(), sy = screenTop() + 72;

        // 3×4 keypad
        String[][] keys = {
            {"1","2","3"},{"4","5","6"},{"7","8","9"},{"*","0","#"}
        };
        // (127 - 16) / 3 = 37 px per key. Columns start at sx + 4, sx + 44 and sx + 84, with a 3
        // px gap, and rows sit 18 px apart.
        int btnSize = (sw - 16) / 3;
        int btnH    = 15;
        int gap     = 3;

        for (int row = 0; row < keys.length; row++) {
            for (int col = 0; col < keys[row].length; col++) {
                // Copied into a final local so each lambda captures its own key rather than the
                // loop variables.
                final String digit = keys[row][col];
                int x = sx + 4 + col * (btnSize + gap);
                int y = sy     + row * (btnH    + gap);
                this.m_142416_(new InvisibleButton(x, y, btnSize, btnH, b -> onDialKey(digit)));
            }
        }
        // Del- und Call-Taste
        int afterPadY = sy + 4 * (btnH + gap) + 4;
        // (127 - 12) / 2 = 57. DEL covers sx + 4 to sx + 61 and CALL covers sx + 63 to sx + 120,
        // the same spans renderPhoneApp fills.
        int halfW     = (sw - 12) / 2;
        // "⌫" is the sentinel onDialKey treats as delete. Every other string is appended.
        this.m_142416_(new InvisibleButton(sx + 4,        afterPadY, halfW, btnH, b -> onDialKey("⌫")));
        this.m_142416_(new InvisibleButton(sx + 6+halfW,  afterPadY, halfW, btnH, b -> startCall()));
    }

        /**
         * The three boxes sit at appTop() + 44, + 70 and + 96, each 10 px below the labels
         * renderEmergencyFormApp draws at + 34, + 60 and + 86.
         */
        private void initEmergencyFormButtons() {
        int sx = screenLeft(), sw = screenWidth(), sy = appTop();
        int fw = sw - 8;

        // Ort / Standort
        emergencyOrtInput = new EditBox(this.f_96547_, sx + 4, sy + 44, fw, 12, Component.m_237113_("Ort..."));
        emergencyOrtInput.m_94199_(64);
        emergencyOrtInput.m_257771_(Component.m_237113_("Wo ist das ganze?"));
        this.m_142416_(emergencyOrtInput);

        // Was
        emergencyWasInput = new EditBox(this.f_96547_, sx + 4, sy + 70, fw, 12, Component.m_237113_("Vorfall..."));
        emergencyWasInput.m_94199_(128);
        emergencyWasInput.m_257771_(Component.m_237113_("Was passiert?"));
        this.m_142416_(emergencyWasInput);

        // Name, prefilled with own name
        emergencyNameInput = new EditBox(this.f_96547_, sx + 4, sy + 96, fw, 12, Component.m_237113_("Name..."));
        emergencyNameInput.m_94199_(32);
        // Falls back to an empty name when no client or player is available.
        String selfName = (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                ? this.f_96541_.f_91074_.m_36316_().getName() : "";
        emergencyNameInput.m_94144_(selfName);
        this.m_142416_(emergencyNameInput);

        // Send button
        int btnY = sy + 112;
        // The label depends on whether the dialled number was 110 or something else, which can
        // only be 112 because startCall opens this form for those two numbers.
        String label = emergencyNumber.equals("110") ? "🚔 An Polizei senden" : "🚑 An Rettung senden";
        int color = emergencyNumber.equals("110") ? COL_ACCENT : COL_RED;
        // The leading emoji and space are stripped before the label is shown, so the button
        // carries plain text.
        this.m_142416_(Button.m_253074_(Component.m_237113_(label.replace("🚔 ", "").replace("🚑 ", "")),
                        b -> sendEmergencyForm())
                .m_252987_(sx + 4, btnY, fw, 14).m_253136_());

        // Auto-Focus
        this.m_264313_(emergencyOrtInput);
    }

    /** Vertrag */
    private void initContractsButtons() {
        // The "new contract" button sits 18 px below appTop(), and the list starts 18 px further
        // down.
        int sx = screenLeft(), sw = screenWidth(), sy = appTop() + 18;

        // Neuer Vertrag Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("§a+ Neuer Vertrag"),
                b -> {
                    this.selectedTab = AppTab.CONTRACTS_ADD;
                    this.m_7856_();
                }).m_252987_(sx + 4, sy, sw - 8, 13).m_253136_());
        sy += 18;

        // Liste der Verträge
        List<Contract> contracts = ClientPhoneData.getContracts();
        // With no contract list cached yet, only the "new contract" button is built.
        if (contracts == null) return;

        // An empty name matches no acceptor or canceller, so with no player only the withdraw and
        // plain cancel branches can apply.
        String myName = (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                ? this.f_96541_.f_91074_.m_36316_().getName() : "";

        int count = 0;
        for (Contract c : contracts) {
            // Capped at five entries, the same cap renderContractsApp uses, so buttons and cards
            // stay paired.
            if (count >= 5) break;
            // Each entry takes 52 px. Buttons go at cy + 34, inside the 48 px card drawn for
            // entries that have buttons.
            int cy = sy + count * 52;
            
            // Accept / Decline buttons if pending
            if (c.getState() == Contract.ContractState.PENDING && 
                c.getAcceptorName().equalsIgnoreCase(myName)) {
                
                // A pending contract whose acceptor is the local player gets two half-width
                // buttons: accept sends action 0, decline sends action 1, and each then asks for
                // the list again.
                this.m_142416_(Button.m_253074_(Component.m_237113_("§aAnnehmen"),
                        b -> {
                            NetworkHandler.sendToServer(new ContractActionPacket(
                                0, c.getId(), "", 0, 0, ""));
                            NetworkHandler.sendToServer(new RequestContractsPacket());
                            this.m_7856_();
                        }).m_252987_(sx + 4, cy + 34, (sw-10)/2, 12).m_253136_());
                
                this.m_142416_(Button.m_253074_(Component.m_237113_("§cAblehnen"),
                        b -> {
                            NetworkHandler.sendToServer(new ContractActionPacket(
                                1, c.getId(), "", 0, 0, ""));
                            NetworkHandler.sendToServer(new RequestContractsPacket());
                            this.m_7856_();
                        }).m_252987_(sx + 4 + (sw-10)/2 + 2, cy + 34, (sw-10)/2, 12).m_253136_());
            }
            // Active Bank contracts are NOT cancellable nor show buttons (except Pending)
            // Active user-to-user contracts can be cancelled or accepted
            else if (c.getState() == Contract.ContractState.ACTIVE) {
                // Contracts with "Bank" on either side get no buttons. renderContractsApp uses the
                // same test to pick the shorter card.
                if (c.getReceiverName().equals("Bank") || c.getSenderName().equals("Bank")) {
                    // Bank contract => No buttons
                } else {
                    // With no cancellation pending, one full-width button sends action 1 for this
                    // contract.
                    if (c.getCancellationRequestBy() == null) {
                        // Standard Cancel
                        this.m_142416_(Button.m_253074_(Component.m_237113_("§cKündigen"),
                                b -> {
                                    NetworkHandler.sendToServer(new ContractActionPacket(
                                        1, c.getId(), "", 0, 0, ""));
                                    NetworkHandler.sendToServer(new RequestContractsPacket());
                                    this.m_7856_();
                                }).m_252987_(sx + 4, cy + 34, sw - 8, 12).m_253136_());
                    } else if (!c.getCancellationRequestBy().equalsIgnoreCase(myName)) {
                        // Other party requested cancel => show Accept/Decline
                        this.m_142416_(Button.m_253074_(Component.m_237113_("§aZustimmen"),
                                b -> {
                                    // When the other party asked to cancel, agreeing sends action
                                    // 1 and declining sends action 3.
                                    NetworkHandler.sendToServer(new ContractActionPacket(
                                        1, c.getId(), "", 0, 0, ""));
                                    NetworkHandler.sendToServer(new RequestContractsPacket());
                                    this.m_7856_();
                                }).m_252987_(sx + 4, cy + 34, (sw-10)/2, 12).m_253136_());
                        
                        this.m_142416_(Button.m_253074_(Component.m_237113_("§cAblehnen"),
                                b -> {
                                    NetworkHandler.sendToServer(new ContractActionPacket(
                                        3, c.getId(), "", 0, 0, ""));
                                    NetworkHandler.sendToServer(new RequestContractsPacket());
                                    this.m_7856_();
                                }).m_252987_(sx + 4 + (sw-10)/2 + 2, cy + 34, (sw-10)/2, 12).m_253136_());
                    } else {
                        // Cancel requested by me, show waiting status instead (no-op button)
                        this.m_142416_(Button.m_253074_(Component.m_237113_("§7Wartet..."), b -> {})
                                .m_252987_(sx + 4, cy + 34, sw - 8, 12).m_253136_());
                    }
                }
            }
            // Pending Contracts (sent by me) are cancellable
            else if (c.getState() == Contract.ContractState.PENDING) {
                // Reached for pending contracts whose acceptor is not the local player.
                // Withdrawing sends action 1.
                this.m_142416_(Button.m_253074_(Component.m_237113_("§cZurückziehen"),
                        b -> {
                            NetworkHandler.sendToServer(new ContractActionPacket(
                                1, c.getId(), "", 0, 0, ""));
                            NetworkHandler.sendToServer(new RequestContractsPacket());
                            this.m_7856_();
                        }).m_252987_(sx + 4, cy + 34, sw - 8, 12).m_253136_());
            }
            // Counted for every contract, even those without buttons, so row positions keep step
            // with the drawn cards.
            count++;
        }
    }

    /**
     * Four inputs placed 26 px apart, starting at appTop() + 34. They line up under the labels
     * renderContractsAddApp draws at appTop() + 22 onward.
     */
    private void initContractsAddButtons() {
        int sx = screenLeft(), sw = screenWidth(), sy = appTop() + 22;
        int fw = sw - 8;

        // Player
        this.contractPlayerInput = new EditBox(this.f_96547_, sx + 4, sy + 12, fw, 12, Component.m_237113_("Spieler"));
        this.contractPlayerInput.m_94199_(32);
        this.contractPlayerInput.m_257771_(Component.m_237113_("Spieler Name"));
        this.m_142416_(this.contractPlayerInput);

        // Days
        this.contractDaysInput = new EditBox(this.f_96547_, sx + 4, sy + 38, fw, 12, Component.m_237113_("Tage"));
        this.contractDaysInput.m_94199_(3);
        this.contractDaysInput.m_257771_(Component.m_237113_("Dauer in Tagen (max 30)"));
        // The filter accepts only strings of digits. Typed letters are refused, though the box can
        // still be left empty.
        this.contractDaysInput.m_94153_(s -> s.matches("[0-9]*"));
        this.m_142416_(this.contractDaysInput);

        // Reason
        this.contractReasonInput = new EditBox(this.f_96547_, sx + 4, sy + 64, fw, 12, Component.m_237113_("Vertragstyp"));
        this.contractReasonInput.m_94199_(48);
        this.contractReasonInput.m_257771_(Component.m_237113_("z.B. Arbeitsvertrag"));
        this.m_142416_(this.contractReasonInput);

        // Costs
        this.contractCostInput = new EditBox(this.f_96547_, sx + 4, sy + 90, fw, 12, Component.m_237113_("Kosten/Tag"));
        this.contractCostInput.m_94199_(10);
        this.contractCostInput.m_257771_(Component.m_237113_("Euro pro Tag"));
        this.contractCostInput.m_94153_(s -> s.matches("[0-9]*"));
        this.m_142416_(this.contractCostInput);

        // Send
        int btnY = sy + 108;
        this.m_142416_(Button.m_253074_(Component.m_237113_("§aVertrag senden"),
                b -> {
                    // An empty or too-long number makes Integer.parseInt throw. The catch swallows
                    // it, so nothing is sent and the form stays open.
                    try {
                        String player = this.contractPlayerInput != null ? this.contractPlayerInput.m_94155_() : "";
                        int days = Integer.parseInt(this.contractDaysInput != null ? this.contractDaysInput.m_94155_() : "0");
                        String reason = this.contractReasonInput != null ? this.contractReasonInput.m_94155_() : "";
                        int cost = Integer.parseInt(this.contractCostInput != null ? this.contractCostInput.m_94155_() : "0");
                        
                        // Sends only when the player and reason are filled in, days is from 1 to
                        // 30, and cost is not negative. For example, days "45" fails here
                        // silently.
                        if (!player.isBlank() && days > 0 && days <= 30 && !reason.isBlank() && cost >= 0) {
                            // Action 2 with an empty id carries the new contract's fields.
                            // Switching to Contracts then requests the updated list.
                            NetworkHandler.sendToServer(new ContractActionPacket(
                                2, "", player, days, cost, reason));
                            
                            openTab(AppTab.CONTRACTS);
                        }
                    } catch (Exception ignored) {}
                }).m_252987_(sx + 4, btnY, fw, 13).m_253136_());

        // m_264313_ receives the player box, in the same way the other forms pass their first
        // field.
        this.m_264313_(this.contractPlayerInput);
    }

    /** Messages */
    private void initMessageButtons() {
        // Without a SIM neither the list nor the chat view gets widgets, which matches the warning
        // drawn by renderMessagesApp.
        if (!PhoneData.hasSim(currentPhone())) return;
        int sx = screenLeft(), sw = screenWidth();

        // List mode: up to three contact shortcuts, then up to six past conversation partners,
        // each with a delete button.
        if (messagePartner == null) {
            // select conversation from contacts
            int y = appTop() + 18;
            int contactIndex = 0;
            // The contacts map's iteration order decides which three contacts appear.
            for (String num : ClientPhoneData.getContactsCache().keySet()) {
                if (contactIndex >= 3) break;
                String name = ClientPhoneData.getContactsCache().get(num);
                this.m_142416_(Button.m_253074_(Component.m_237113_("💬 " + truncate(name, 12)),
                                b -> { messagePartner = num; NetworkHandler.sendToServer(new RequestInboxPacket());
                                       this.m_7856_(); })
                        .m_252987_(sx + 4, y + contactIndex * 14, sw - 8, 12).m_253136_());
                contactIndex++;
            }
            // Previous chat partners
            int convY = appTop() + 59;
            int index = 0;
            for (String partner : getMessagePartnerOptions()) {
                if (index >= 6) break;
                // A partner not saved as a contact is shown by the raw number.
                String display = ClientPhoneData.getContactsCache().getOrDefault(partner, partner);
                this.m_142416_(Button.m_253074_(Component.m_237113_("💬 " + truncate(display, 12)),
                    b -> {
                        messagePartner = partner; NetworkHandler.sendToServer(new RequestInboxPacket());
                        this.m_7856_();
                    }).m_252987_(sx + 4, convY + index * 14, sw - 22, 12).m_253136_());
                // Delete conversation button
                this.m_142416_(Button.m_253074_(Component.m_237113_("X"), b -> {
                    // The server deletes the chat, and the local message cache is filtered at
                    // once. The list then drops the partner on rebuild without waiting for a
                    // reply.
                    NetworkHandler.sendToServer(new DeleteChatPacket(partner));
                    // Optimistically clear from client cache
                    List<StoredMessage> currentMsgs = new ArrayList<>(ClientPhoneData.getMessages());
                    // Removes every message sent by or to this partner. The copy is made because
                    // the list from ClientPhoneData is not modified directly.
                    currentMsgs.removeIf(m -> m.senderNumber().equals(partner) || m.recipientNumber().equals(partner));
                    ClientPhoneData.setMessages(currentMsgs);
                    this.m_7856_();
                }).m_252987_(sx + sw - 16, convY + index * 14, 12, 12).m_253136_());
                index++;
            }
            return;
        }

        // Chat view: tapping the partner name at the top opens "add contact"
        int sy = screenTop();
        // The zone covers the chat header between the back arrow and the right edge, where the
        // partner's name is drawn.
        this.m_142416_(new InvisibleButton(sx + 20, sy + 16, sw - 40, 12, b -> {
            // Captured before the tab switch, so the number used for the form is fixed even if the
            // tab change alters state.
            String partner = this.messagePartner;
            this.openTab(AppTab.CONTACTS_ADD);
            // openTab has already rebuilt CONTACTS_ADD, so the boxes exist now. The number is
            // prefilled, and the name too when a contact already exists.
            if (this.contactNumberInput != null) {
                this.contactNumberInput.m_94144_(partner);
                String existingName = ClientPhoneData.getContactsCache().get(partner);
                if (existingName != null) this.contactNameInput.m_94144_(existingName);
            }
        }));

        // Eingabefeld und Senden-Taste
        int inputY = phoneTop + PHONE_H - 28;
        // The input row sits 28 px above the phone's bottom edge (phoneTop + 273). The bubbles in
        // renderMessagesApp stop above it.
        this.messageInput = new EditBox(this.f_96547_, sx + 4, inputY, sw - 40, 12,
                Component.m_237113_("Nachricht..."));
        this.messageInput.m_94199_(120);
        this.m_142416_(this.messageInput);
        this.m_264313_(this.messageInput);
        // The send button takes the last 34 px of the row. Pressing it goes through sendMessage,
        // which ignores blank text.
        this.m_142416_(Button.m_253074_(Component.m_237113_("➤"),
                        b -> sendMessage())
                .m_252987_(sx + sw - 34, inputY, 30, 12).m_253136_());
    }

    /** Contacts */
    private void initContactsButtons() {
        // The list begins at screenTop() + 52, under the profile lines and the divider drawn by
        // renderContactsApp.
        int sx = screenLeft(), sw = screenWidth(), sy = screenTop() + 52;
        // + Contact
        this.m_142416_(Button.m_253074_(Component.m_237113_("§a+ Kontakt"),
                b -> {
                    this.selectedTab = AppTab.CONTACTS_ADD;
                    this.m_7856_();
                }).m_252987_(sx + 4, sy, sw - 8, 12).m_253136_());
        sy += 16;
        
        int index = 0;
        for (String num : ClientPhoneData.getContactsCache().keySet()) {
            // At most seven contacts, 15 px apart. The display text joins the name and number
            // before truncating to 15 characters.
            if (index >= 7) break;
            String name = ClientPhoneData.getContactsCache().get(num);
            String display = name + " (" + num + ")";
            
            // Dial button
            this.m_142416_(Button.m_253074_(Component.m_237113_("📞 " + truncate(display, 15)),
                            b -> { dialNumber = num; startCall(); })
                    .m_252987_(sx + 4, sy + index * 15, sw - 22, 13).m_253136_());
                    
            // Delete contact button
            this.m_142416_(Button.m_253074_(Component.m_237113_("X"), b -> {
                // Removed on the server, from the item and from the cache, so the row disappears
                // on the rebuild that follows.
                NetworkHandler.sendToServer(new DeleteContactPacket(num));
                PhoneData.removeContact(phoneStack, num);
                ClientPhoneData.getContactsCache().remove(num);
                this.m_7856_();
            }).m_252987_(sx + sw - 16, sy + index * 15, 12, 13).m_253136_());
            
            index++;
        }
    }

    /**
     * Name and number boxes at appTop() + 30 and + 60, under the labels at + 46 and + 76 drawn by
     * renderContactsAddApp.
     */
    private void initContactsAddButtons() {
        int sx = screenLeft(), sw = screenWidth(), sy = appTop();
        int fw = sw - 8;
        this.contactNameInput = new EditBox(this.f_96547_, sx + 4, sy + 30, fw, 12, Component.m_237113_("Name"));
        this.contactNameInput.m_94199_(32);
        this.contactNameInput.m_257771_(Component.m_237113_("Kontakt Name"));
        this.m_142416_(this.contactNameInput);

        this.contactNumberInput = new EditBox(this.f_96547_, sx + 4, sy + 60, fw, 12, Component.m_237113_("Nummer"));
        this.contactNumberInput.m_94199_(15);
        this.contactNumberInput.m_257771_(Component.m_237113_("Telefonnummer"));
        // Numbers accept digits only, up to the 15 characters onDialKey also allows.
        this.contactNumberInput.m_94153_(s -> s.matches("[0-9]*"));
        this.m_142416_(this.contactNumberInput);

        int btnY = sy + 90;
        // Saving needs both fields non-blank. Otherwise the press does nothing.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Speichern"), b -> {
            String name = this.contactNameInput.m_94155_();
            String number = this.contactNumberInput.m_94155_();
            if (!name.isBlank() && !number.isBlank()) {
                NetworkHandler.sendToServer(new AddContactPacket(number, name));
                // Writing to the item as well means the rebuild's reload of the contacts cache
                // shows the new entry at once.
                PhoneData.addContact(phoneStack, number, name);
                this.selectedTab = AppTab.CONTACTS;
                this.m_7856_();
            }
        }).m_252987_(sx + 4, btnY, fw, 14).m_253136_());
    }

    /**Banking overview */
    private void initBankingButtons() {
        // The transfer button is pinned 20 px above the bottom of the screen area.
        int sx = screenLeft(), sw = screenWidth();
        int btnHeight = 15;
        int sy = screenTop() + screenHeight() - btnHeight - 5;
        
        // Shift up if SIM warning is present
        if (!PhoneData.hasSim(currentPhone())) {
            // Moves up 15 px to clear the SIM button that m_7856_ adds when no SIM is present.
            sy -= 15;
        }

        this.m_142416_(Button.m_253074_(Component.m_237113_("Überweisen"), b -> {
            this.selectedTab = AppTab.BANKING_TRANSFER;
            this.m_7856_();
        }).m_252987_(sx + 4, sy, sw - 8, btnHeight).m_253136_());
    }

    /**
     * Target and amount boxes at appTop() + 30 and + 60. renderBankingTransferApp draws their
     * labels and the balance.
     */
    private void initBankingTransferButtons() {
        int sx = screenLeft(), sw = screenWidth(), sy = appTop();
        int fw = sw - 8;
        this.transferTargetInput = new EditBox(this.f_96547_, sx + 4, sy + 30, fw, 12, Component.m_237113_("Spieler IBAN"));
        this.transferTargetInput.m_94199_(32);
        this.transferTargetInput.m_257771_(Component.m_237113_("Empfänger IBAN"));
        this.m_142416_(this.transferTargetInput);

        this.transferAmountInput = new EditBox(this.f_96547_, sx + 4, sy + 60, fw, 12, Component.m_237113_("Betrag"));
        this.transferAmountInput.m_94199_(10);
        this.transferAmountInput.m_257771_(Component.m_237113_("Betrag in €"));
        this.m_142416_(this.transferAmountInput);

        int btnY = sy + 90;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Senden"), b -> {
            try {
                // A non-numeric or empty amount makes parseInt throw. The catch skips the send and
                // keeps the form.
                int amount = Integer.parseInt(this.transferAmountInput.m_94155_());
                String target = this.transferTargetInput.m_94155_();
                // Only a positive amount and a non-blank target are sent. After sending, the view
                // returns to the account overview, whose rebuild asks for the balance.
                if (!target.isBlank() && amount > 0) {
                    NetworkHandler.sendToServer(new TransferMoneyPacket(target, amount));
                    this.selectedTab = AppTab.BANKING;
                    this.m_7856_();
                }
            } catch (Exception ignored) {}
        }).m_252987_(sx + 4, btnY, fw, 14).m_253136_());
    }

    /** Settings – SIM remove */
    private void initSettingsButtons() {
        // The remove button exists only while a SIM is present. Inserting one goes through the SIM
        // button m_7856_ adds.
        if (!PhoneData.hasSim(currentPhone())) return;
        int sx = screenLeft(), sw = screenWidth(), sy = screenTop() + 75;
        this.m_142416_(Button.m_253074_(Component.m_237113_("SIM entfernen"),
                        b -> removeSim())
                .m_252987_(sx + 4, sy, sw - 8, 15).m_253136_());
    }

    // ── Listenhelfer ─────────────────────────────────────────────────────

    private List<String> getMessagePartnerOptions() {
        // Returns an empty list without a SIM. Otherwise it returns the partners ClientPhoneData
        // has for the SIM's own number.
        List<String> partners = new ArrayList<>();
        // Conversation partners of the own SIM number
        if (PhoneData.hasSim(currentPhone())) {
            String selfNum = PhoneData.getSimNumber(currentPhone());
            partners.addAll(ClientPhoneData.getConversationPartners(selfNum));
        }
        return partners;
    }

    /**
     * Lists every player in the tab list except the local player, and gives an empty list when the
     * client, connection or player is missing.
     */
    private List<String> getOnlinePlayerNames() {
        List<String> names = new ArrayList<>();
        if (this.f_96541_ == null || this.f_96541_.m_91403_() == null || this.f_96541_.f_91074_ == null) return names;
        String self = this.f_96541_.f_91074_.m_36316_().getName();
        for (PlayerInfo info : this.f_96541_.m_91403_().m_105142_()) {
            String n = info.m_105312_().getName();
            if (!n.equals(self)) names.add(n);
        }
        return names;
    }

    /**
     * Returns {@code true} when the local player has a job with an emergency
     * number, as synced to {@link ClientJobData}.
     */
    private boolean localPlayerHasMelderJob() {
        // Controls whether registerHomeIcons adds the Melder icon.
        return ClientJobData.hasNotrufNummer();
    }

    // ── Aktionen ────────────────────────────────────────────────────────

    private void onDialKey(String key) {
        // Delete removes the last character and does nothing on an empty number. Other keys append
        // until 15 characters, so "*" and "#" count toward the limit too.
        switch (key) {
            case "⌫" -> { if (!dialNumber.isEmpty()) dialNumber = dialNumber.substring(0, dialNumber.length() - 1); }
            default  -> { if (dialNumber.length() < 15) dialNumber += key; }
        }
    }

    /**
     * Blank numbers are ignored. 110 and 112 open the emergency form instead of calling, and any
     * other number is sent with an empty player name.
     */
    private void startCall() {
        if (dialNumber.isBlank()) return;
        // Emergency numbers → offer a form before calling the server
        if (dialNumber.equals("110") || dialNumber.equals("112")) {
            emergencyNumber = dialNumber;
            selectedTab     = AppTab.PHONE_EMERGENCY_FORM;
            // Re-initialise buttons so the form fields appear immediately.
            this.m_7856_();
            return;
        }
        // Normal number → send CallPlayerPacket to server for resolution
        NetworkHandler.sendToServer(new CallPlayerPacket("", dialNumber));
    }

    /** Call by online player name. */
    private void callPlayer(String playerName) {
        // The reverse of startCall: a player name with an empty number.
        NetworkHandler.sendToServer(new CallPlayerPacket(playerName, ""));
    }

    /**
     * Sends the text to the open chat partner, clears the box, and requests the inbox so the new
     * message appears once the server replies.
     */
    private void sendMessage() {
        if (messagePartner == null || messageInput == null) return;
        String text = messageInput.m_94155_();
        if (text.isBlank()) return;
        NetworkHandler.sendToServer(new SendSmsPacket(messagePartner, text));
        // Cleared only after the packet is built, so the text just sent is not lost.
        messageInput.m_94144_("");
        // refresh messages client cache from server
        NetworkHandler.sendToServer(new RequestInboxPacket());
    }

    /**
     * Sends whatever the three boxes hold, empty strings included, together with the dialled
     * emergency number. Without a SIM nothing is sent and the form stays open.
     */
    private void sendEmergencyForm() {
        if (!PhoneData.hasSim(currentPhone())) return;
        String ort  = emergencyOrtInput  != null ? emergencyOrtInput.m_94155_()  : "";
        String was  = emergencyWasInput  != null ? emergencyWasInput.m_94155_()  : "";
        String name = emergencyNameInput != null ? emergencyNameInput.m_94155_() : "";
        NetworkHandler.sendToServer(new EmergencyPacket(emergencyNumber, ort, was, name));
        // Back to the dialer with a cleared number, so the form cannot be resent by accident.
        selectedTab    = AppTab.PHONE;
        dialNumber     = "";
        emergencyNumber = "";
        this.m_7856_();
    }

    // ── Home-Icons ───────────────────────────────────────────────────────

    private void registerHomeIcons() {
        // Each add reads i % 3 first and then i++ / 3, so both use the same i. Index 4 gives
        // column 1, row 1. Without a credit card, Settings moves to index 3 (column 0, row 1) and
        // everything after it shifts by one.
        int i = 0;
        // Texture sizes differ per icon PNG.
        homeIcons.add(new AppIcon(AppTab.PHONE,     icon("call"),    205, 206, i % 3, i++ / 3));
        homeIcons.add(new AppIcon(AppTab.MESSAGES,  icon("message"),  205, 206, i % 3, i++ / 3));
        homeIcons.add(new AppIcon(AppTab.CONTACTS,  icon("contacts"), 284, 284, i % 3, i++ / 3));
        
        // banking Icon if card
        boolean hasCard = false;
        // Scans every slot index up to m_6643_ for the credit card item and stops at the first
        // match.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            for (int j = 0; j < this.f_96541_.f_91074_.m_150109_().m_6643_(); j++) {
                if (this.f_96541_.f_91074_.m_150109_().m_8020_(j).m_41720_() == ExampleMod.CREDIT_CARD.get()) {
                    hasCard = true; break;
                }
            }
        }
        // The bank icon appears only while a credit card is carried. Leaving a tab does not check
        // this again.
        if (hasCard) {
            homeIcons.add(new AppIcon(AppTab.BANKING, icon("bank"), 205, 206, i % 3, i++ / 3));
        }
        
        // Settings 
        homeIcons.add(new AppIcon(AppTab.SETTINGS, ICON_SETTINGS, 206, 206, i % 3, i++ / 3));

        // Contracts
        homeIcons.add(new AppIcon(AppTab.CONTRACTS, ICON_CONTRACTS, 206, 206, i % 3, i++ / 3));

        // Melder – only for jobs with an emergency number
        if (localPlayerHasMelderJob()) {
            // Added last, so it takes the seventh slot when the bank icon is present and the sixth
            // otherwise.
            homeIcons.add(new AppIcon(AppTab.MELDER, icon("tel"), 205, 206, i % 3, i++ / 3));
        }
    }

    
    /**
     * Builds the path for an icon under textures/ui/icons with a .png suffix.
     */
    private static ResourceLocation icon(String name) {
        return rl("textures/ui/icons/" + name + ".png");
    }

    // ── SIM ────────────────────────────────────────────────────────

    private void insertSim() {
        // insert sim on the server
        NetworkHandler.sendToServer(new InsertSimPacket());
    }

    /**
     * The item change happens on the server. m_86600_ then notices the new SIM state and rebuilds.
     */
    private void removeSim() {
        // remove sim on the server
        NetworkHandler.sendToServer(new RemoveSimPacket());
    }

    // ── Helpers ─────────────────────────────────────────────────────────

    /**
     * Fetches the most current phone ItemStack from the 
     * local player's inventory. This avoids operating on a "stale" ItemStack 
     * captured when the GUI was originally opened.
     */
    private ItemStack currentPhone() {
        // Prefers a freshly found phone stack. If m_41619_ reports the found stack, the stored
        // phoneStack is used instead.
        ItemStack found = findPhoneStack();
        return found.m_41619_() ? phoneStack : found;
    }

    /**
     * Search order is the hands, then the inventory list, then the stored stack. When there is no
     * client or player, the stored stack is returned unchanged.
     */
    private ItemStack findPhoneStack() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return phoneStack;
        
        // Hands first
        for (InteractionHand hand : InteractionHand.values()) {
            // Both hands are checked in the order InteractionHand.values() gives.
            ItemStack s = this.f_96541_.f_91074_.m_21120_(hand);
            if (s.m_41720_() == ExampleMod.PHONE_ITEM.get()) return s;
        }
        
        // Full Inventory as fallback
        for (ItemStack s : this.f_96541_.f_91074_.m_150109_().f_35974_) {
            // The first matching stack in the inventory list wins, so with two phones the earlier
            // slot is used.
            if (!s.m_41619_() && s.m_41720_() == ExampleMod.PHONE_ITEM.get()) return s;
        }
        
        return phoneStack; // Last resort
    }

    /**
     * Null becomes an empty string. Longer strings keep max - 1 characters plus an ellipsis, so
     * "Bürgermeisterin" with max 12 gives "Bürgermeist…".
     */
    private static String truncate(String s, int max) {
        if (s == null) return "";
        return s.length() > max ? s.substring(0, max - 1) + "…" : s;
    }

    // ── Tick update (incoming calls, SIM changes) ───────────────────────

    @Override
    public void m_86600_() {
        // Runs every tick: shows and rings any pending incoming call, then rebuilds if the SIM
        // state changed since the last rebuild.
        super.m_86600_();
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        
        // pollIncomingCall returns each notification once, so the message and ringtone play a
        // single time per call.
        Component name = ClientPhoneData.pollIncomingCall();
        if (name != null) {
            // The caller text is passed to the player with false as the second argument, and the
            // ringtone sound is started at volume and pitch 1.
            this.f_96541_.f_91074_.m_5661_(name, false);
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    ExampleMod.SOUND_RINGTONE.get(), 1.0F, 1.0F));
        }

        // Refresh GUI if SIM status changed (inserted/removed)
        boolean currentSim = PhoneData.hasSim(currentPhone());
        // Only a real change rebuilds. The snapshot is updated first so the rebuild's own snapshot
        // agrees with it.
        if (currentSim != lastSimState) {
            lastSimState = currentSim;
            this.m_7856_(); // Re-init buttons/icons
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // If a call is active or ringing, render the call overlay instead of the apps
        if (ClientCallHandler.getCallState() == CallStatePacket.State.ACCEPTED || ClientCallHandler.getCurrentCallerName() != null) {
            // The overlay path draws the default phone background and the call UI, but no status
            // bar, apps or widgets. All clicks are then handled in m_6375_.
            m_280273_(gfx);
            
            // Hintergrund der AppScreen
            gfx.m_280411_(PHONE_BG, phoneLeft, phoneTop, PHONE_W, PHONE_H, 0, 0, PHONE_TEX_W, PHONE_TEX_H, PHONE_TEX_W, PHONE_TEX_H);
            
            renderCallOverlay(gfx, mouseX, mouseY);
            return;
        }

        // Normal path: background, status bar, home or app content, and finally the widgets on
        // top.
        m_280273_(gfx);

        // ── Hintergrund der AppScreen ────────────────────────
        ResourceLocation tex = appBackground(selectedTab);
        // HOME always uses PHONE_BG. Tabs without their own background (BANKING and
        // BANKING_TRANSFER) also fall back to it.
        if (tex == null || selectedTab == AppTab.HOME) {
            tex = PHONE_BG;
        }
        
        // The full 1423×2897 source size is passed, so the whole PNG is drawn into the
        // PHONE_W×PHONE_H rectangle.
        gfx.m_280411_(tex, phoneLeft, phoneTop, PHONE_W, PHONE_H,
                0, 0, PHONE_TEX_W, PHONE_TEX_H, PHONE_TEX_W, PHONE_TEX_H);

        // Drawn before the app content, so any app panel drawn over the top 14 px would hide it.
        renderStatusBar(gfx);

        // Home draws icons. Every other tab draws a title bar plus its content.
        if (selectedTab == AppTab.HOME) {
            renderHome(gfx);
        } else {
            renderApp(gfx);
        }

        // Render GUI components (Buttons, EditBoxes) on top of the phone texture
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
    }

    // ── Anruf-Klicks ────────────────────────────

    /**
     * While a call is ringing or accepted, handles the accept / reject / hang-up
     * buttons and consumes all other clicks.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // If we are in a call or ringing, handle Logic
        if (ClientCallHandler.getCallState() == CallStatePacket.State.ACCEPTED || 
            ClientCallHandler.getCurrentCallerName() != null) {
            
            // Buttons locations (Must match render logic exactly)
            CallStatePacket.State state = ClientCallHandler.getCallState();
            // The same test as in renderCallOverlay. It must agree so clicks land where the
            // buttons are drawn.
            boolean isRinging = (state == null);
            
            int sx = screenLeft(), sy = screenTop();
            int sw = screenWidth(), sh = screenHeight();
            int btnY = sy + sh - 45;
            int btnR = 13;
            int cx   = sx + sw / 2;

            int greenX, redX;
            if (isRinging) {
                greenX = cx - btnR - 14;
                redX   = cx + 14;
            } else {
                // Puts the accept zone off-screen while a call is in progress. The isRinging check
                // below also guards it.
                greenX = -9999;
                redX   = cx - btnR;
            }

            // Hit detection
            // Green (Accept)
            if (isRinging && mx >= greenX && mx <= greenX + btnR * 2 &&
                my >= btnY && my <= btnY + btnR * 2) {
                // The bounds are inclusive, so each zone is 27 px wide. Accept sends ACCEPT to the
                // server and the click is consumed.
                NetworkHandler.sendToServer(new CallActionPacket(CallActionPacket.Action.ACCEPT));
                return true;
            }
            // Red (Reject/Hang up)
            if (mx >= redX && mx <= redX + btnR * 2 &&
                my >= btnY && my <= btnY + btnR * 2) {
                // The red zone sends REJECT while ringing and END during a call.
                NetworkHandler.sendToServer(new CallActionPacket(
                        isRinging ? CallActionPacket.Action.REJECT : CallActionPacket.Action.END));
                return true;
            }
            
            // Any other click during a call is swallowed, so no widget underneath reacts.
            return true; // Consume everything else during call
        }
        
        // With no call, clicks go to the normal widget handling.
        return super.m_6375_(mx, my, button);
    }

    // ── Status bar


    private void renderStatusBar(GuiGraphics gfx) {
        // Uhrzeit
        String time = "12:00";
        // Falls back to "12:00" when no level is loaded.
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            // Uses the day time modulo 24000. For example, 18500 gives hours (18 + 6) % 24 = 0 and
            // minutes 500 * 60 / 1000 = 30, so the clock reads 00:30.
            long dayTime = this.f_96541_.f_91073_.m_46468_() % 24000L;
            int hours = (int) ((dayTime / 1000L + 6) % 24);     // Tick 0 = 6:00 Morgens
            int mins  = (int) ((dayTime % 1000L) * 60L / 1000L);
            time = String.format("%02d:%02d", hours, mins);
        }
        int sx = screenLeft(), sy = screenTop(), sw = screenWidth();
        // A 14 px band across the screen width. The time sits on the left, the centred title in
        // the middle and the network mark on the right.
        gfx.m_280509_(sx, sy, sx + sw, sy + 14, 0xCC000000);
        gfx.m_280056_(this.f_96547_, time, sx + 5, sy + 3, 0xFFFFFFFF, true);
        gfx.m_280137_(this.f_96547_, "Dorf 4", sx + sw / 2, sy + 3, COL_ACCENT);
        // The "5G" mark appears only while the phone holds a SIM.
        if (PhoneData.hasSim(currentPhone())) {
            String mode = "5G";
            int col = 0xFF43EA8F;
            gfx.m_280056_(this.f_96547_, mode, sx + sw - 16, sy + 3, col, true);
        }
    }

    // ── Home-Screen ───────────────────────────────────────────────────

    private void renderHome(GuiGraphics gfx) {
        // Repeats the grid maths from m_7856_ (42 px columns, 52 px rows starting at sy + 22) so
        // each icon matches its hit zone.
        int sw = screenWidth(), sx  = screenLeft(), sy  = screenTop();
        int columnWidth = sw / 3;
        int startY      = sy + 22;

        for (AppIcon appIcon : homeIcons) {
            int x = sx + appIcon.col() * columnWidth + (columnWidth - ICON_SIZE) / 2;
            int y = startY + appIcon.row() * (ICON_SIZE + ICON_GAP_Y + 14);

            // Icon backdrop
            gfx.m_280509_(x - 3, y - 3, x + ICON_SIZE + 3, y + ICON_SIZE + 3, 0x20FFFFFF);

            // Icon
            blitIcon(gfx, appIcon.texture(), x, y, ICON_SIZE, appIcon.texW(), appIcon.texH());

            // Label below the icon
            String label = appLabel(appIcon.tab());
            // Centres the label under the icon: x + 15 minus half the label's width.
            int labelX = x + ICON_SIZE / 2 - this.f_96547_.m_92895_(label) / 2;
            gfx.m_280056_(this.f_96547_, label, labelX, y + ICON_SIZE + 2, COL_SUBTEXT, false);
        }

    }

    // ── App-Rahmen ───────────────────────────────────────────────────

    private void renderApp(GuiGraphics gfx) {
        // Draws a 16 px title bar at appTop() with a back arrow over the back button's hit zone,
        // then hands the area below to the tab's renderer.
        int sx = screenLeft(), sy = appTop(),
            sw = screenWidth();

        // ── App-Titelleiste ────────────────────────────────────────────────
        gfx.m_280509_(sx, sy, sx + sw, sy + 16, 0xEE1A1A2E);
        gfx.m_280056_(this.f_96547_, "◀", sx + 5, sy + 4, COL_ACCENT, false);
        // Titles are cut to 14 characters, so "Einstellungen" (13) fits whole.
        gfx.m_280137_(this.f_96547_, truncate(appTitle(selectedTab), 14),
                sx + sw / 2, sy + 4, COL_TEXT);
        // App-Icon (rechts in der Titelleiste)
        blitIcon(gfx, appIcon(selectedTab), sx + sw - 15, sy + 2, 12,
                 appIconTexW(selectedTab), appIconTexH(selectedTab));
        // bottom border of title bar
        gfx.m_280509_(sx, sy + 16, sx + sw, sy + 17, COL_ACCENT);

        // ── Inhaltsbereich ────────────────────────────────────────────────────
        switch (selectedTab) {
            // Every renderer gets the same sx, appTop() and width. Each adds its own offsets,
            // which must match its init method.
            case PHONE         -> renderPhoneApp(gfx, sx, sy, sw);
            case PHONE_EMERGENCY_FORM -> renderEmergencyFormApp(gfx, sx, sy, sw);
            case MESSAGES      -> renderMessagesApp(gfx, sx, sy, sw);
            case CONTACTS      -> renderContactsApp(gfx, sx, sy, sw);
            case CONTACTS_ADD  -> renderContactsAddApp(gfx, sx, sy, sw);
            case BANKING       -> renderBankingApp(gfx, sx, sy, sw);
            case BANKING_TRANSFER -> renderBankingTransferApp(gfx, sx, sy, sw);
            case CONTRACTS     -> renderContractsApp(gfx, sx, sy, sw);
            case CONTRACTS_ADD -> renderContractsAddApp(gfx, sx, sy, sw);
            case SETTINGS      -> renderSettingsApp(gfx, sx, sy, sw);
            case MELDER        -> renderMelderApp(gfx, sx, sy, sw);
            default            -> {}
        }
    }


    // ── Phone app ────────────────────────────────────────────────────────

    private void renderPhoneApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // Without a SIM only a warning box is drawn. initPhoneButtons builds no keys in that case
        // either.
        if (!PhoneData.hasSim(currentPhone())) {
            drawInfoBox(gfx, sx, sy + 22, sw, "SIM-Karte benötigt!", COL_RED);
            return;
        }
        // Nummernanzeige
        int numBoxY = sy + 22;
        gfx.m_280509_(sx + 4, numBoxY, sx + sw - 4, numBoxY + 14, COL_INPUT_BG);
        // Akzentlinie
        gfx.m_280509_(sx + 4, numBoxY + 14, sx + sw - 4, numBoxY + 15, COL_ACCENT);
        
        // An empty number shows a grey placeholder. Once a digit is typed it shows the number in
        // white.
        String dispNum = dialNumber.isEmpty() ? "Nummer eingeben..." : dialNumber;
        int numColor = dialNumber.isEmpty() ? COL_SUBTEXT : 0xFFFFFFFF;
        gfx.m_280137_(this.f_96547_, dispNum, sx + sw / 2, numBoxY + 4, numColor);
        
        // Eigene Nummer
        gfx.m_280056_(this.f_96547_, "Eigene Nr: " + truncate(PhoneData.getSimNumber(currentPhone()), 16),
                sx + 6, numBoxY + 20, 0xFFFFFFFF, true);

        // Tastenfeld
        int padY     = screenTop() + 72;
        // The same key maths as initPhoneButtons: padY = screenTop() + 72, 37 px keys and 18 px
        // rows, so drawn keys and hit zones coincide.
        int btnSize  = (sw - 16) / 3;
        int btnH     = 15;
        int gap      = 3;
        String[][] keys = {{"1","2","3"},{"4","5","6"},{"7","8","9"},{"*","0","#"}};
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 3; col++) {
                int bx = sx + 4 + col * (btnSize + gap);
                int by = padY + row * (btnH + gap);
                gfx.m_280509_(bx, by, bx + btnSize, by + btnH, 0xFF333333);
                gfx.m_280137_(this.f_96547_, keys[row][col], bx + btnSize / 2, by + 4, 0xFFFFFFFF);
            }
        }
        // The row below the keypad, 4 * 18 + 4 = 76 px under padY. It holds the DEL and CALL
        // halves.
        int afterPadY = padY + 4 * (btnH + gap) + 4;
        int halfW = (sw - 12) / 2;
        gfx.m_280509_(sx + 4,        afterPadY, sx + 4 + halfW, afterPadY + btnH, 0xFF555555);
        gfx.m_280137_(this.f_96547_, "DEL", sx + 4 + halfW / 2, afterPadY + 4, 0xFFFFFFFF);
        gfx.m_280509_(sx + 6 + halfW, afterPadY, sx + 6 + halfW + halfW, afterPadY + btnH, 0xFF00AA00);
        gfx.m_280137_(this.f_96547_, "CALL", sx + 6 + halfW + halfW / 2, afterPadY + 4, 0xFFFFFFFF);
    }

    private void renderEmergencyFormApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // Blue for 110 and red otherwise, both for the header and for the title inside it.
        int headerColor = emergencyNumber.equals("110") ? COL_ACCENT : COL_RED;
        // Header box
        gfx.m_280509_(sx + 4, sy + 18, sx + sw - 4, sy + 30, 0x66000000);
        gfx.m_280137_(this.f_96547_,
                emergencyNumber.equals("110") ? "POLIZEI 110" : "RETTUNG 112",
                sx + sw / 2, sy + 20, headerColor);

        // Labels for EditBoxes (drawn above the boxes)
        gfx.m_280056_(this.f_96547_, "Wo ist das ganze?", sx + 6, sy + 34, COL_SUBTEXT, false);
        // Labels sit 10 px above each box created in initEmergencyFormButtons.
        gfx.m_280056_(this.f_96547_, "Was passiert?",     sx + 6, sy + 60, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "Dein Name:",        sx + 6, sy + 86, COL_SUBTEXT, false);
        // Divider above the send button
        gfx.m_280509_(sx + 4, sy + 109, sx + sw - 4, sy + 110, 0x33FFFFFF);
        gfx.m_280056_(this.f_96547_, "Position wird automatisch", sx + 6, sy + 130, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "übermittelt.", sx + 6, sy + 139, COL_SUBTEXT, false);
    }

    // ── Messages app ─────────────────────────────────────────────────────

    private void renderMessagesApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // Mirrors initMessageButtons: a warning only without a SIM, headings only in list mode,
        // bubbles only in the chat view.
        if (!PhoneData.hasSim(currentPhone())) {
            drawInfoBox(gfx, sx, sy + 22, sw, "SIM-Karte benötigt!", COL_RED);
            return;
        }
        if (messagePartner == null) {
            gfx.m_280509_(sx + 2, sy + 18, sx + sw - 2, sy + 19, 0x33FFFFFF);
            gfx.m_280056_(this.f_96547_, "Kontakte:", sx + 6, sy + 21, COL_SUBTEXT, false);
            // Letzte Gespräche
            gfx.m_280509_(sx + 2, sy + 73, sx + sw - 2, sy + 74, 0x33FFFFFF);
            gfx.m_280056_(this.f_96547_, "Letzte Gespräche:", sx + 6, sy + 76, COL_SUBTEXT, false);
            return;
        }
        // Chat Header
        gfx.m_280509_(sx, sy + 16, sx + sw, sy + 27, 0x55000000);
        // Shows the contact name when the number is saved, or the raw number otherwise.
        String display = ClientPhoneData.getContactsCache().getOrDefault(messagePartner, messagePartner);
        gfx.m_280137_(this.f_96547_, truncate(display, 14),
                sx + sw / 2, sy + 19, COL_ACCENT);
        gfx.m_280509_(sx, sy + 27, sx + sw, sy + 28, 0x22FFFFFF);

        // Nachrichten, newest at the bottom
        String selfNum = PhoneData.getSimNumber(currentPhone());
        // The conversation is fetched for the partner and the own SIM number. The loop below draws
        // from its last entry upward.
        List<StoredMessage> msgs = ClientPhoneData.getConversation(messagePartner, selfNum);

        int inputAreaH = 18;
        // The lowest bubble edge sits 30 px above the phone's bottom, leaving room for the input
        // row.
        int maxY = phoneTop + PHONE_H - inputAreaH - 12;
        int minY = sy + 30;

        // Walks from newest to oldest, stacking bubbles upward, and stops once the next bubble's
        // base would pass minY.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (maxY < minY) break;
            StoredMessage msg = msgs.get(i);
            boolean isOut   = msg.senderNumber().equals(selfNum);
            String  text    = msg.text();

            // (127 / 2) / 5 = 12 characters per line. A 30-character message splits into 12 + 12 +
            // 6 characters and a 33 px bubble.
            int maxChars = (sw / 2) / 5;
            List<String> lines = new ArrayList<>();
            // Splits by character count, not by word or pixel width.
            while (text.length() > maxChars) {
                lines.add(text.substring(0, maxChars));
                text = text.substring(maxChars);
            }
            if (!text.isEmpty()) lines.add(text);

            // 11 px per line. The bubble width is the widest line plus 8, at least 24 and at most
            // sw - 12 = 115 px.
            int bubbleH      = lines.size() * 11;
            int bubbleColor  = isOut ? COL_BUBBLE_OUT : COL_BUBBLE_IN;

            // Width of the widest line
            int maxLineW = 0;
            for (String l : lines) {
                maxLineW = Math.max(maxLineW, this.f_96547_.m_92895_(l) + 8);
            }
            // Minimum width 24px
            maxLineW = Math.max(maxLineW, 24);
            // Maximum width within the screen
            maxLineW = Math.min(maxLineW, sw - 12);

            // Outgoing bubbles align to the right edge and incoming ones to the left.
            int bx = isOut ? sx + sw - 4 - maxLineW : sx + 4;
            int by = maxY - bubbleH;

            // A bubble whose top is at most 10 px above minY is still drawn, so the oldest visible
            // message may slightly overlap the header.
            if (by >= minY - 10) {
                gfx.m_280509_(bx, by, bx + maxLineW, maxY, bubbleColor);
                if (isOut) gfx.m_280509_(bx, maxY - 1, bx + 2, maxY, 0x00000000);

                int lineY = by + 2;
                for (String l : lines) {
                    gfx.m_280056_(this.f_96547_, truncate(l, 20), bx + 4, lineY, COL_TEXT, false);
                    lineY += 11;
                }
            }
            // Each next older bubble ends 4 px above the top of this one.
            maxY = by - 4;
        }
    }

    // ── Contacts app ─────────────────────────────────────────────────────


    private void renderContactsApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // The player name and SIM number lines appear only when a player exists. Otherwise the
        // divider moves up 28 px.
        int y = sy + 22;
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 11, 0x33FFFFFF);
            gfx.m_280056_(this.f_96547_, "👤 " + truncate(this.f_96541_.f_91074_.m_7755_().getString(), 14), sx + 6, y + 2, COL_ACCENT, false);
            y += 14;
            gfx.m_280056_(this.f_96547_, "📱 " + truncate(PhoneData.getSimNumber(currentPhone()), 14), sx + 6, y, COL_TEXT, false);
            y += 14;
        }
        gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 1, 0x33FFFFFF);
        y += 4;
        gfx.m_280056_(this.f_96547_, "Gespeicherte Kontakte:", sx + 6, y, COL_TEXT, false);
    }

    /**
     * Labels only. The boxes and save button come from initContactsAddButtons.
     */
    private void renderContactsAddApp(GuiGraphics gfx, int sx, int sy, int sw) {
        gfx.m_280509_(sx + 4, sy + 18, sx + sw - 4, sy + 30, 0x66000000);
        gfx.m_280137_(this.f_96547_, "+ NEUER KONTAKT", sx + sw / 2, sy + 20, COL_ACCENT2);
        
        gfx.m_280056_(this.f_96547_, "Name:", sx + 6, sy + 46, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "Nummer:", sx + 6, sy + 76, COL_SUBTEXT, false);
    }

    // ── Neuer Vertrag ──────────────────────────────────────────────────────────

    private void renderContractsAddApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // An opaque panel below the title bar covers the background texture.
        gfx.m_280509_(sx, sy + 17, sx + sw, sy + screenHeight(), 0xFF1C1C1E);
        int ay = sy + 22;
        gfx.m_280056_(this.f_96547_, "Spieler Name:", sx + 6, ay, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "Dauer (max 30 Tage):", sx + 6, ay + 26, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "Vertragstyp / Grund:", sx + 6, ay + 52, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "Kosten pro Tag (€):", sx + 6, ay + 78, COL_SUBTEXT, false);
    }

    // ── Banking ────────────────────────────────────────
    private void renderBankingApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // BANK_BG is scaled into the content area, screenHeight() - 33 px tall, leaving the status
        // and title bars visible.
        gfx.m_280411_(BANK_BG, sx, sy + 17, sw, screenHeight() - 33,
                0, 0, PHONE_TEX_W, PHONE_TEX_H, PHONE_TEX_W, PHONE_TEX_H);
        int y = sy + 20;
        gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 36, 0xCC1565C0);
        gfx.m_280509_(sx + 4, y + 34, sx + sw - 4, y + 36, COL_GOLD);
        gfx.m_280056_(this.f_96547_, "Moorbach Bank", sx + 8, y + 3, 0xFFFFFFFF, true);
        String balance = ClientPhoneData.getFormattedBalance();
        gfx.m_280056_(this.f_96547_, truncate(balance, 14), sx + 8, y + 17, COL_GOLD, true);
        y += 42;
        gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 1, 0x33FFFFFF); y += 5;
        // Job ids pass through getJobDisplayName. Unknown ids appear unchanged.
        String jobName = getJobDisplayName(ClientJobData.getJob().getId());
        gfx.m_280056_(this.f_96547_, "Beruf: " + truncate(jobName, 12), sx + 6, y, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "IBAN: " + ClientPhoneData.getIban(), sx + 6, y + 10, COL_SUBTEXT, false);
    }

    private void renderBankingTransferApp(GuiGraphics gfx, int sx, int sy, int sw) {
        gfx.m_280411_(BANK_BG, sx, sy + 17, sw, screenHeight() - 33,
                0, 0, PHONE_TEX_W, PHONE_TEX_H, PHONE_TEX_W, PHONE_TEX_H);
        gfx.m_280056_(this.f_96547_, "Überweisung", sx + 6, sy + 18, COL_ACCENT, false);
        gfx.m_280056_(this.f_96547_, "Empfänger:", sx + 6, sy + 32, COL_SUBTEXT, false);
        gfx.m_280056_(this.f_96547_, "Betrag:", sx + 6, sy + 62, COL_SUBTEXT, false);
        String balance = ClientPhoneData.getFormattedBalance();
        gfx.m_280056_(this.f_96547_, "Guthaben: " + balance, sx + 6, sy + 115, COL_GOLD, false);
    }

    // ── Melder-App ────────────────────────────────────────────────────────────

    private void renderMelderApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // A header, then the cards from ClientMelderData, or a placeholder when there are none.
        int y = sy + 20;
        // Header
        gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 13, 0xCC330000);
        gfx.m_280137_(this.f_96547_, "⚡ MELDER", sx + sw / 2, y + 3, COL_RED);
        y += 16;
        gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 1, 0x33FFFFFF);
        y += 4;

        List<ClientMelderData.Meldung> meldungen = ClientMelderData.getMeldungen();
        if (meldungen.isEmpty()) {
            gfx.m_280137_(this.f_96547_, "Keine Meldungen", sx + sw / 2, y + 20, COL_SUBTEXT);
            return;
        }

        for (ClientMelderData.Meldung m : meldungen) {
            // Stops drawing once a card would start within 30 px of the phone's bottom edge, so
            // long lists are cut rather than scrolled.
            if (y > phoneTop + PHONE_H - 30) break; // clip to screen
            // card background – blue for 110, red otherwise
            int mColor = m.nummer().equals("110") ? 0x550000FF : 0x55FF0000;
            // 110 reports get a blue tint and border. All other numbers get red.
            int mBorder = m.nummer().equals("110") ? COL_ACCENT : COL_RED;
            gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 28, mColor);
            gfx.m_280509_(sx + 4, y, sx + 5, y + 28, mBorder); // linker Akzent
            // caller + number
            String header = "[" + m.nummer() + "] " + truncate(m.anrufer(), 10);
            gfx.m_280056_(this.f_96547_, header, sx + 8, y + 1, mBorder, true);
            // Ort
            gfx.m_280056_(this.f_96547_, truncate("Ort: " + m.ort(), 20), sx + 8, y + 11, COL_TEXT, false);
            // Was
            gfx.m_280056_(this.f_96547_, truncate(m.was(), 22), sx + 8, y + 19, COL_SUBTEXT, false);
            // Each card is 28 px tall with a 3 px gap.
            y += 31;
        }
    }

    private void drawInfoBox(GuiGraphics gfx, int sx, int sy, int sw, String text, int color) {
        // ANDing with 0x44FFFFFF keeps the colour's RGB and lowers its alpha bits. COL_RED becomes
        // 0x44E53935 for the box, while the text keeps the full colour.
        gfx.m_280509_(sx + 4, sy, sx + sw - 4, sy + 13, (color & 0x44FFFFFF));
        gfx.m_280137_(this.f_96547_, truncate(text, 16), sx + sw / 2, sy + 3, color);
    }

    // ── Anruf-Overlay ─────────────────────────────────────────────────────────────

    private void renderCallOverlay(GuiGraphics gfx, int mouseX, int mouseY) {
        // Draws the full call screen: caller details, animated dots, and the round buttons at the
        // coordinates m_6375_ tests.
        int sx = screenLeft();
        int sy = screenTop();
        int sw = screenWidth();
        int sh = screenHeight();

        // Hintergrund
        gfx.m_280509_(sx + 2, sy + 2, sx + sw - 2, sy + sh - 2, 0xFA0F172A);

        // Anruferdaten
        String callerName = ClientCallHandler.getCurrentCallerName();
        String callerNum  = ClientCallHandler.getCurrentCallerNumber();
        // A missing name shows "Unbekannt". A missing number shows nothing.
        if (callerName == null || callerName.isBlank()) callerName = "Unbekannt";
        if (callerNum  == null || callerNum.isBlank())  callerNum  = "";

        CallStatePacket.State state = ClientCallHandler.getCallState();
        // null counts as ringing, which decides both the header text and the buttons shown.
        boolean isRinging = (state == null);
        String callerLabel = isRinging ? "Eingehender Anruf" : "Laufender Anruf";
        int callerLabelColor = isRinging ? 0xFFAAAAAA : 0xFF77FF77;

        // ── Status-Leiste ganz oben ──────────────────────────────────────────────
        gfx.m_280509_(sx + 2, sy + 2, sx + sw - 2, sy + 20, 0x88000000);
        gfx.m_280137_(this.f_96547_, callerLabel, sx + sw / 2, sy + 7, callerLabelColor);

        // Nummer groß
        float scale = 1.5f;
        // The PoseStack calls around the number apply the 1.5 scale to that text only, centred at
        // sy + 38.
        PoseStack ps = gfx.m_280168_();
        ps.m_85836_();
        ps.m_252880_(sx + sw / 2f, sy + 38, 0f);
        ps.m_85841_(scale, scale, 1f);
        gfx.m_280137_(this.f_96547_, callerNum, 0,
                -this.f_96547_.f_92718_ / 2, 0xFFFFFFFF);
        ps.m_85849_();

        // Name 
        gfx.m_280137_(this.f_96547_, callerName, sx + sw / 2, sy + 55, 0xFFCCCCCC);

        // ── Animated dots in the middle ────────────────────────────────
        long ticks = Util.m_137550_() / 400L % 4;
        // The value from Util.m_137550_ divided by 400 and taken modulo 4 selects the phase. Phase
        // 0 shows one dot, 1 shows two, and 2 and 3 show three.
        String dots = "." ;
        if (ticks == 1) dots = ".."; else if (ticks == 2 || ticks == 3) dots = "...";
        gfx.m_280137_(this.f_96547_, dots, sx + sw / 2, sy + sh / 2, 0xFF888888);

        // ── Buttons ─────────────────────────────────────────────────────
        int btnY  = sy + sh - 45;
        // The same geometry as m_7856_ and m_6375_. Changing it here alone would move the drawn
        // buttons away from their hit zones.
        int btnR  = 13; // Radius
        int cx    = sx + sw / 2;

        int greenX, redX;
        if (isRinging) {
            // Both buttons visible: green (accept) on left, red (reject) on right
            greenX = cx - btnR - 14;
            redX   = cx + 14;
        } else {
            // Only the red hang-up button visible, centered
            greenX = -9999; // off-screen
            // During a call only hang-up is drawn, centred.
            redX   = cx - btnR;
        }

        // green Button – ✓ (accept) – nur beim Klingeln
        if (isRinging) {
            // The accept circle is drawn only while ringing, matching the guard in m_6375_.
            drawCircleButton(gfx, greenX, btnY, btnR * 2, 0xFF2ECC40, "✓");
        }

        // red Button – ✕ (reject / hang up)
        drawCircleButton(gfx, redX, btnY, btnR * 2, 0xFFE74C3C, "✕");

        // Button-Labels
        if (isRinging) {
            gfx.m_280137_(this.f_96547_, "Annehmen",
                    greenX + btnR, btnY + btnR * 2 + 3, 0xFF77FF77);
            gfx.m_280137_(this.f_96547_, "Ablehnen",
                    redX + btnR, btnY + btnR * 2 + 3, 0xFFFF5555);
        } else {
            gfx.m_280137_(this.f_96547_, "Auflegen",
                    redX + btnR, btnY + btnR * 2 + 3, 0xFFFF5555);
        }
    }

    /** Draws a filled circle  */
    private void drawCircleButton(GuiGraphics gfx, int x, int y, int size, int color, String icon) {
        // Fills a disc with one 1 px row per dy, plus a shadow square 1 px larger on each side.
        // The icon is centred on it.
        int cx = x + size / 2;
        int cy = y + size / 2;
        int r  = size / 2;
        // Outer shadow square
        gfx.m_280509_(cx - r - 1, cy - r - 1, cx + r + 1, cy + r + 1, 0x44000000);
        // Approximated circle via horizontal scan lines
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of the row at offset dy. With r = 13 and dy = 5, dx = sqrt(169 - 25) =
            // 12, so the row is 24 px wide, and at dy = ±13 it is empty.
            int dx = (int) Math.sqrt(r * r - dy * dy);
            gfx.m_280509_(cx - dx, cy + dy, cx + dx, cy + dy + 1, color);
        }
        // Icon text
        gfx.m_280137_(this.f_96547_, icon, cx, cy - this.f_96547_.f_92718_ / 2, 0xFFFFFFFF);
    }

    // ── Vertragssystem ────────────────────────────────────────────────────────

    private void renderContractsApp(GuiGraphics gfx, int sx, int sy, int sw) {
        // An opaque panel, then up to five contract cards 52 px apart, or a notice when the list
        // is null or empty.
        gfx.m_280509_(sx, sy + 17, sx + sw, sy + screenHeight(), 0xFF1C1C1E);
        List<Contract> contracts = ClientPhoneData.getContracts();
        if (contracts == null || contracts.isEmpty()) {
            gfx.m_280137_(this.f_96547_, "Keine Verträge", sx + sw / 2, sy + 50, COL_SUBTEXT);
            return;
        }

        String myName = (this.f_96541_ != null && this.f_96541_.f_91074_ != null)
                ? this.f_96541_.f_91074_.m_36316_().getName() : "";

        // appTop() + 35 is where the first card starts. The buttons from initContractsButtons are
        // offset from almost the same base.
        int currentY = appTop() + 15 + 20;
        int count = 0;
        
        for (Contract c : contracts) {
            if (count >= 5) break; // at most 5 contracts shown
            
            boolean isActive = c.getState() == Contract.ContractState.ACTIVE;
            boolean isExpired = c.getState() == Contract.ContractState.EXPIRED;
            boolean isCancelled = c.getState() == Contract.ContractState.CANCELLED;
            
            // Status comes from the state. A pending contract reads "Anfrage" when the local
            // player must answer it and "Wartend" when waiting on the other side.
            String status = isActive ? "Aktiv" : isExpired ? "Abgelaufen" : isCancelled ? "Gekündigt" : (c.getAcceptorName().equalsIgnoreCase(myName) ? "Anfrage" : "Wartend");
            int statusColor = isActive ? 0xFF00AA00 : (isExpired || isCancelled) ? 0xFFFF5555 : 0xFFFFAA00;
            
            // An active contract with a cancellation request shows "Kündigung..." instead of
            // "Aktiv".
            if (c.getCancellationRequestBy() != null && isActive) {
                status = "Kündigung...";
            }

            // Compute dynamic box height
            boolean hasButtons = false;
            // The same rule initContractsButtons uses to add buttons: every pending contract, and
            // active ones without "Bank" on either side.
            if (c.getState() == Contract.ContractState.PENDING) hasButtons = true;
            if (c.getState() == Contract.ContractState.ACTIVE && !c.getReceiverName().equals("Bank") && !c.getSenderName().equals("Bank")) hasButtons = true;
            
            // Cards with buttons are 48 px tall, so the button row at +34 fits inside them.
            int boxHeight = hasButtons ? 48 : 34;
            
            // Box Background
            gfx.m_280509_(sx + 2, currentY, sx + sw - 2, currentY + boxHeight, 0x33FFFFFF);
            
            // A cancellation request adds a 2 px orange stripe on the left, whatever the state.
            if (c.getCancellationRequestBy() != null) {
                gfx.m_280509_(sx + 2, currentY, sx + 4, currentY + boxHeight, 0xFFFFAA00);
            }
            
            // Reason & Status
            gfx.m_280056_(this.f_96547_, truncate(c.getReason(), 12), sx + 6, currentY + 2, 0xFFFFFFFF, false);
            gfx.m_280056_(this.f_96547_, status, sx + sw - 4 - this.f_96547_.m_92895_(status), currentY + 2, statusColor, false);
            
            // The partner is whichever side is not the local player, compared without case.
            String partner = c.getSenderName().equalsIgnoreCase(myName) ? c.getReceiverName() : c.getSenderName();
            gfx.m_280056_(this.f_96547_, "Mit: " + truncate(partner, 10), sx + 4, currentY + 12, 0xAAAAAA, false);
            
            String shortId = c.getId().length() > 6 ? c.getId().substring(0, 6) : c.getId();
            // The daily amount is cast to int, so a fraction is dropped: 12.9 shows as 12€/Tag.
            String details = "Noch " + c.getDurationDays() + " Tage | " + (int)c.getDailyAmount() + "€/Tag";
            if (isExpired || isCancelled) {
                details = "Beendet | " + (int)c.getDailyAmount() + "€/Tag";
            }
            gfx.m_280056_(this.f_96547_, details, sx + 4, currentY + 22, 0xAAAAAA, false);
            
            // A fixed 52 px step, independent of the card's height.
            currentY += 52;
            count++;
        }
    }

    /**
     * Shows the SIM number and job when a SIM is present, otherwise a red notice. The remove
     * button comes from initSettingsButtons.
     */
    private void renderSettingsApp(GuiGraphics gfx, int sx, int sy, int sw) {
        int y = sy + 22;
        gfx.m_280509_(sx + 4, y, sx + sw - 4, y + 1, 0x33FFFFFF); y += 3;
        // SIM-Info
        gfx.m_280056_(this.f_96547_, "SIM-Karte:", sx + 6, y, COL_SUBTEXT, false); y += 10;
        if (PhoneData.hasSim(currentPhone())) {
            gfx.m_280056_(this.f_96547_, "📱 " + truncate(PhoneData.getSimNumber(currentPhone()), 14), sx + 8, y, COL_TEXT, false); y += 10;
            // Show Current job from ClientJobData
            String jobName = getJobDisplayName(ClientJobData.getJob().getId());
            gfx.m_280056_(this.f_96547_, "Beruf: " + jobName, sx + 8, y, COL_SUBTEXT, false);
        } else {
            gfx.m_280056_(this.f_96547_, "Keine SIM eingesetzt", sx + 8, y, COL_RED, false);
        }
    }

    // ── Helfer ─────────────────────────────────────────────────────────────────

    private String appLabel(AppTab tab) {
        // Only tabs with home icons have labels. Sub-screens such as CONTACTS_ADD map to an empty
        // string.
        return switch (tab) {
            case PHONE     -> "Telefon";
            case MESSAGES  -> "Chat";
            case CONTACTS  -> "Kontakte";
            case BANKING   -> "Bank";
            case CONTRACTS -> "Verträge";
            case SETTINGS  -> "Setup";
            case MELDER    -> "Melder";
            default        -> "";
        };
    }

    /**
     * Maps known job ids to German names. "keiner" becomes "Arbeitslos" and any other id is shown
     * as given.
     */
    private String getJobDisplayName(String id) {
        if (id.equals("keiner")) return "Arbeitslos";
        return switch (id) {
            case "polizei"       -> "Polizei";
            case "rettung"       -> "Rettungsdienst";
            case "feuerwehr"     -> "Feuerwehr";
            case "buergermeister"-> "Bürgermeister";
            case "bauer"         -> "Bauer";
            case "haendler"      -> "Händler";
            default              -> id;
        };
    }

    
    /**
     * MELDER shares CALL_BG with the phone screens. The banking tabs get null and use PHONE_BG.
     */
    private ResourceLocation appBackground(AppTab tab) {
        return switch (tab) {
            case MESSAGES         -> MSG_BG;
            case PHONE, PHONE_EMERGENCY_FORM, CONTACTS -> CALL_BG;
            case CONTRACTS,
                 CONTRACTS_ADD,
                 SETTINGS         -> SETTINGS_BG;
            case MELDER           -> CALL_BG;
            default               -> null; // caller falls back to PHONE_BG
        };
    }

    /**
     * Sub-screens without a case here, such as CONTACTS_ADD and BANKING_TRANSFER, show "App".
     */
    private String appTitle(AppTab tab) {
        return switch (tab) {
            case PHONE         -> "Telefon";
            case PHONE_EMERGENCY_FORM -> "Notruf";
            case MESSAGES      -> "Nachrichten";
            case CONTACTS      -> "Kontakte";
            case BANKING       -> "Konto";
            case CONTRACTS     -> "Verträge";
            case CONTRACTS_ADD -> "Neuer Vertrag";
            case SETTINGS      -> "Einstellungen";
            case MELDER        -> "Melder";
            default            -> "App";
        };
    }

    /**
     * Sub-screens reuse their parent app's icon. Tabs not listed fall back to "other".
     */
    private ResourceLocation appIcon(AppTab tab) {
        return switch (tab) {
            case CONTACTS  -> icon("contacts");
            case MESSAGES  -> icon("message");
            case PHONE, PHONE_EMERGENCY_FORM -> icon("call");
            case CONTRACTS, CONTRACTS_ADD -> ICON_CONTRACTS;
            case BANKING   -> icon("bank");
            case SETTINGS  -> ICON_SETTINGS;
            case MELDER    -> icon("tel");
            default        -> icon("other");
        };
    }

    /** native width of each icon PNG (before scaling). */
    private static int appIconTexW(AppTab tab) {
        // Matches the sizes in registerHomeIcons. Contacts is 284 square, Settings 206 square, and
        // the rest 205×206.
        return switch (tab) {
            case CONTACTS -> 284;
            case SETTINGS -> 206;
            default       -> 205;
        };
    }

    /** Native height of each icon PNG. */
    private static int appIconTexH(AppTab tab) {
        // Every case except CONTACTS gives 206.
        return switch (tab) {
            case CONTACTS -> 284;
            case SETTINGS -> 206;
            default       -> 206;
        };
    }

    /**
     * Scales the whole icon texture (texW×texH) into a size×size square, so wrong native sizes
     * would crop or stretch the icon.
     */
    private static void blitIcon(GuiGraphics gfx, ResourceLocation texture,
                          int x, int y, int size, int texW, int texH) {
        gfx.m_280411_(texture, x, y, size, size, 0, 0, texW, texH, texW, texH);
    }

    /**
     * Passes null to m_91152_ on the client when this method is called.
     */
    @Override
    public void m_7379_() { this.f_96541_.m_91152_(null); }

    @Override
    public boolean m_7043_() { return false; }
}
