/*
 * Turns decoded server packet fields into client-side effects: each static handler either stores
 * the values in a static client data holder (ClientJobData, ClientPhoneData, ClientMelderData,
 * ClientFireData, ClientPoliceData), forwards them to ClientCallHandler or ClientForgeEvents, or
 * replaces the current screen with a new one built from the values. The class keeps no state of
 * its own; all shared state lives in those holders and in AtmScreen's static context. Some
 * handlers combine steps, storing data first and then refreshing or opening a screen that shows
 * it.
 */
package com.example.examplemod.client;

import com.example.examplemod.server.PlayerJob;

/**
 * Client-side dispatcher for server packets.
 * Delegates to the specialised client classes, among others:
 *   - {@link ClientCallHandler}  → call state & UI
 *   - {@link ClientPhoneData}    → phone / messages / contacts
 *   - {@link ClientForgeEvents}  → coma render state
 */
public class ClientPacketHandler {

    public static void handleSyncMelder(com.example.examplemod.network.packet.SyncMelderPacket packet) {
        // The alert is stored before the sound check, so it is recorded even when no sound plays.
        ClientMelderData.addMeldung(
                packet.number(),
                packet.callerName(),
                packet.ort(),
                packet.was(),
                packet.x(),
                packet.y(),
                packet.z(),
                packet.dimension()
        );
        
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The sound is played only when f_91074_ is non-null; SOUND_FEUERWEHR is passed with both
        // float arguments at 1.0.
        if (mc.f_91074_ != null) {
            mc.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(
                    com.example.examplemod.ExampleMod.SOUND_FEUERWEHR.get(), 1.0F, 1.0F));
        }
    }

    public static void handleIncomingCall(com.example.examplemod.network.packet.IncomingCallPacket packet) {
        // ClientPhoneData records caller name and number first, then ClientCallHandler receives
        // the whole packet.
        ClientPhoneData.setIncomingCall(packet.callerName(), packet.callerNumber());
        ClientCallHandler.handleIncomingCall(packet);
    }

    public static void handleStartHack(com.example.examplemod.network.packet.StartHackPacket packet) {
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new com.example.examplemod.client.HackingScreen(packet.getPos()));
    }

    public static void handleComaSync(boolean isComa, int timeRemaining) {
        ClientForgeEvents.setComa(isComa, timeRemaining);
    }

    public static void handleCallState(com.example.examplemod.network.packet.CallStatePacket.State state) {
        ClientCallHandler.handleCallState(state);
    }

    public static void handleOpenCharacterCreation() {
        // Only raises the flag; no screen is opened in this handler.
        com.example.examplemod.client.ClientForgeEvents.needsCharacterCreation = true;
    }

    public static void handleSyncCompanyError() {
        // The server sends no error text, so this fixed message is shown for any company login
        // failure.
        TabletLoginScreen.showError("Falscher Firmenname oder Passwort!");
    }

    public static void handleSyncCompany(String name, double balance, java.util.List<com.example.examplemod.server.CompanyManager.Member> members) {
        // The dashboard is built directly from the packet values, replacing whatever screen is
        // open.
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new CompanyDashboardScreen(name, balance, members));
    }

    public static void handleSyncContracts(java.util.List<com.example.examplemod.server.Contract> contracts) {
        ClientPhoneData.setContracts(contracts);
    }
    
    public static void handleSyncFireDb(String reportsJson, String notesJson, String employeesJson) {
        ClientFireData.updateData(reportsJson, notesJson, employeesJson);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Only an open FireTabletScreen is re-initialised with its current f_96543_ and f_96544_
        // values so it picks up the new data; any other screen is left as is.
        if (mc.f_91080_ instanceof FireTabletScreen fs) {
            fs.m_6575_(mc, fs.f_96543_, fs.f_96544_);
        }
    }

    public static void handleSyncPoliceDb(String wantedJson, String reportsJson, String recordsJson, String notesJson, String employeesJson) {
        ClientPoliceData.updateData(wantedJson, reportsJson, recordsJson, notesJson, employeesJson);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Same refresh as for the fire tablet, limited to an open PoliceTabletScreen.
        if (mc.f_91080_ instanceof PoliceTabletScreen ps) {
            ps.m_6575_(mc, ps.f_96543_, ps.f_96544_);
        }
    }

    public static void handleSyncBank(double balance, String iban) {
        ClientPhoneData.setBankBalance(balance);
        ClientPhoneData.setIban(iban);
        // The ATM context balance changes only when the synced IBAN matches the account the ATM
        // was opened for, so an ATM showing another account keeps its figure.
        if (iban.equals(AtmScreen.ctxIban)) AtmScreen.ctxBalance = balance;
    }

    public static void handleSyncJob(String jobId, int weeklySalary, boolean hasNotrufNummer) {
        // PlayerJob.fromId's result goes through setJob, which turns null into NONE.
        ClientJobData.setJob(PlayerJob.fromId(jobId));
        ClientJobData.setWeeklySalary(weeklySalary);
        ClientJobData.setHasNotrufNummer(hasNotrufNummer);
    }

    public static void handleSyncMessages(java.util.List<com.example.examplemod.server.StoredMessage> messages) {
        ClientPhoneData.setMessages(messages);
    }

    public static void handleSyncImmobilien(java.util.List<com.example.examplemod.server.ImmobilienManager.Estate> estates) {
        ClientPhoneData.setEstates(estates);
    }

    public static void handleSyncBankTerminal(com.example.examplemod.network.packet.SyncBankTerminalPacket msg) {
        // The openGeldpresser flag alone picks which of the two screens opens; both receive the
        // whole packet.
        if (msg.openGeldpresser) {
            net.minecraft.client.Minecraft.m_91087_().m_91152_(new GeldpresserScreen(msg));
        } else {
            net.minecraft.client.Minecraft.m_91087_().m_91152_(new BankTerminalScreen(msg));
        }
    }

    public static void handleOpenCashierSetup(net.minecraft.core.BlockPos pos, java.util.List<String> companies) {
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new CashierSetupScreen(pos, companies));
    }

    public static void handleOpenCashierPayment(net.minecraft.core.BlockPos pos, String companyName) {
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new CashierPaymentScreen(pos, companyName));
    }

    public static void handleOpenAtm(String iban, String owner, double balance, boolean isCompany) {
        // The context is set before the screen is created, since the AtmScreen constructor takes
        // no account arguments.
        com.example.examplemod.client.AtmScreen.setAtmContext(iban, owner, balance, isCompany);
        net.minecraft.client.Minecraft.m_91087_().m_91152_(new com.example.examplemod.client.AtmScreen());
    }
}
