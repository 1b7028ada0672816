/*
 * Sets up one Forge network channel for the mod and gives the rest of the mod two helpers for
 * sending on it. registerMessages binds each packet class to an integer id taken from a shared
 * counter. Each binding also names the function that writes the packet to a buffer, the one that
 * reads it back and the one that handles it on arrival. It has to run before any packet goes out,
 * because a class is found on the channel only through what was registered. After that, client
 * code sends with sendToServer and server code sends with sendToPlayer, both over the same
 * CHANNEL. Ids follow registration order, so client and server must run the same registration list
 * to agree on what each id means.
 */
package com.example.examplemod.network;

import com.example.examplemod.network.packet.AddContactPacket;
import com.example.examplemod.network.packet.AtmActionPacket;
import com.example.examplemod.network.packet.AtmCardPacket;
import com.example.examplemod.network.packet.AtmLoanPacket;
import com.example.examplemod.network.packet.AtmPinPacket;
import com.example.examplemod.network.packet.CallActionPacket;
import com.example.examplemod.network.packet.CallPlayerPacket;
import com.example.examplemod.network.packet.CallStatePacket;
import com.example.examplemod.network.packet.CharacterCreatePacket;
import com.example.examplemod.network.packet.ComaSyncPacket;
import com.example.examplemod.network.packet.CompanyActionPacket;
import com.example.examplemod.network.packet.ContractActionPacket;
import com.example.examplemod.network.packet.CreateAccountPacket;
import com.example.examplemod.network.packet.CreateCompanyCardPacket;
import com.example.examplemod.network.packet.DeleteChatPacket;
import com.example.examplemod.network.packet.DeleteContactPacket;
import com.example.examplemod.network.packet.DutyTogglePacket;
import com.example.examplemod.network.packet.EmergencyPacket;
import com.example.examplemod.network.packet.FinishHackPacket;
import com.example.examplemod.network.packet.ImmobilienActionPacket;
import com.example.examplemod.network.packet.IncomingCallPacket;
import com.example.examplemod.network.packet.InsertSimPacket;
import com.example.examplemod.network.packet.JobActionPacket;
import com.example.examplemod.network.packet.MedicHealPacket;
import com.example.examplemod.network.packet.OpenAtmScreenPacket;
import com.example.examplemod.network.packet.OpenAusweisScreenPacket;
import com.example.examplemod.network.packet.OpenCashierPaymentPacket;
import com.example.examplemod.network.packet.OpenCashierSetupPacket;
import com.example.examplemod.network.packet.OpenCharacterCreationPacket;
import com.example.examplemod.network.packet.ProcessCashierPaymentPacket;
import com.example.examplemod.network.packet.RemoveSimPacket;
import com.example.examplemod.network.packet.RequestBankBalancePacket;
import com.example.examplemod.network.packet.RequestBankTerminalPacket;
import com.example.examplemod.network.packet.RequestCompanyAtmBalancePacket;
import com.example.examplemod.network.packet.RequestContractsPacket;
import com.example.examplemod.network.packet.RequestInboxPacket;
import com.example.examplemod.network.packet.RequestOpenAtmPacket;
import com.example.examplemod.network.packet.ResetPinPacket;
import com.example.examplemod.network.packet.SaveIdDataPacket;
import com.example.examplemod.network.packet.SendSmsPacket;
import com.example.examplemod.network.packet.SetupCashierPacket;
import com.example.examplemod.network.packet.StartHackPacket;
import com.example.examplemod.network.packet.SyncBankPacket;
import com.example.examplemod.network.packet.SyncBankTerminalPacket;
import com.example.examplemod.network.packet.SyncCompanyAtmBalancePacket;
import com.example.examplemod.network.packet.SyncCompanyPacket;
import com.example.examplemod.network.packet.SyncContractsPacket;
import com.example.examplemod.network.packet.SyncFireDbPacket;
import com.example.examplemod.network.packet.SyncImmobilienPacket;
import com.example.examplemod.network.packet.SyncJobPacket;
import com.example.examplemod.network.packet.SyncMelderPacket;
import com.example.examplemod.network.packet.SyncMessagesPacket;
import com.example.examplemod.network.packet.SyncPoliceDbPacket;
import com.example.examplemod.network.packet.TransferMoneyPacket;
import com.example.examplemod.network.packet.TycoonActionPacket;
import com.example.examplemod.network.packet.UpdateFireDbPacket;
import com.example.examplemod.network.packet.UpdatePoliceDbPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds only static state and static methods, and nothing here creates an instance of it.
 */
public class NetworkHandler {
    /**
     * Version string that each side reports and compares on connection. Ids shift whenever
     * registrations are added, removed or reordered, so two builds with different lists but the
     * same string would still connect.
     */
    private static final String PROTOCOL = "4";
    /**
     * Created once, when the class loads. The supplier reports this side's version, and both
     * predicates accept the other side only if it reports exactly PROTOCOL. A client and server
     * with different values therefore refuse to connect on this channel instead of misreading ids.
     * Forge's markers for a side lacking the channel also fail equals, so the mod must be present
     * on both sides. The pair dorf4mod and main is the name both sides match the channel by.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dorf4mod", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Next discriminator to hand out. Each registerMessage call takes the current value and then
     * advances it, so the first message gets 0 and the second gets 1. It is never reset, so a
     * second run of registerMessages would keep counting from where the first one stopped.
     */
    private static int id = 0;

    /**
     * Both client and server must run this, and before anything is sent. Each message's id is its
     * position in this method, so moving, inserting or removing a line renumbers every message
     * after it. Registrations without a direction argument are not limited by this method to
     * either side. Those given PLAY_TO_CLIENT are declared for server-to-client traffic, and Forge
     * checks the receiving side against that declaration.
     */
    public static void registerMessages() {
        // Bank
        CHANNEL.registerMessage(id++, SyncBankPacket.class, SyncBankPacket::encode, SyncBankPacket::decode, SyncBankPacket::handle);
        // Worked numbering: the bank sync just above takes id 0, this request gets 1, and the sync
        // on the next line gets 2.
        CHANNEL.registerMessage(id++, RequestCompanyAtmBalancePacket.class, RequestCompanyAtmBalancePacket::encode, RequestCompanyAtmBalancePacket::decode, RequestCompanyAtmBalancePacket::handle);
        CHANNEL.registerMessage(id++, SyncCompanyAtmBalancePacket.class, SyncCompanyAtmBalancePacket::encode, SyncCompanyAtmBalancePacket::decode, SyncCompanyAtmBalancePacket::handle);

        // Phone / SMS
        CHANNEL.registerMessage(id++, SendSmsPacket.class, SendSmsPacket::encode, SendSmsPacket::decode, SendSmsPacket::handle);
        // Numbering continues across the comment headings, which do not affect ids; the SMS
        // message above is 3 and this call message is 4.
        CHANNEL.registerMessage(id++, CallPlayerPacket.class, CallPlayerPacket::encode, CallPlayerPacket::decode, CallPlayerPacket::handle);
        CHANNEL.registerMessage(id++, EmergencyPacket.class, EmergencyPacket::encode, EmergencyPacket::decode, EmergencyPacket::handle);
        CHANNEL.registerMessage(id++, RequestInboxPacket.class, RequestInboxPacket::encode, RequestInboxPacket::decode, RequestInboxPacket::handle);
        CHANNEL.registerMessage(id++, InsertSimPacket.class, InsertSimPacket::encode, InsertSimPacket::decode, InsertSimPacket::handle);
        // This message and the two contact messages further down use toBytes as encoder and a
        // constructor as decoder. The constructor must read fields in the same order toBytes
        // writes them, exactly as an encode/decode pair must.
        CHANNEL.registerMessage(id++, CreateCompanyCardPacket.class, CreateCompanyCardPacket::toBytes, CreateCompanyCardPacket::new, CreateCompanyCardPacket::handle);
        CHANNEL.registerMessage(id++, RemoveSimPacket.class, RemoveSimPacket::encode, RemoveSimPacket::decode, RemoveSimPacket::handle);
        CHANNEL.registerMessage(id++, RequestBankBalancePacket.class, RequestBankBalancePacket::encode, RequestBankBalancePacket::decode, RequestBankBalancePacket::handle);
        CHANNEL.registerMessage(id++, TransferMoneyPacket.class, TransferMoneyPacket::encode, TransferMoneyPacket::decode, TransferMoneyPacket::handle);
        CHANNEL.registerMessage(id++, AtmActionPacket.class, AtmActionPacket::encode, AtmActionPacket::decode, AtmActionPacket::handle);
        // The Optional argument fixes the direction to server-to-client. This registration takes
        // id 13, so any line added or removed above it changes that number.
        CHANNEL.registerMessage(id++, SyncMessagesPacket.class, SyncMessagesPacket::encode, SyncMessagesPacket::decode, SyncMessagesPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenCharacterCreationPacket.class, OpenCharacterCreationPacket::encode, OpenCharacterCreationPacket::decode, OpenCharacterCreationPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncJobPacket.class, SyncJobPacket::encode, SyncJobPacket::decode, SyncJobPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, IncomingCallPacket.class, IncomingCallPacket::encode, IncomingCallPacket::decode, IncomingCallPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncBankPacket.class, SyncBankPacket::encode, SyncBankPacket::decode, SyncBankPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // Nothing in this registration limits which side may receive the message, unlike the
        // PLAY_TO_CLIENT entries around it.
        CHANNEL.registerMessage(id++, MedicHealPacket.class, MedicHealPacket::encode, MedicHealPacket::decode, MedicHealPacket::handle);
        CHANNEL.registerMessage(id++, TycoonActionPacket.class, TycoonActionPacket::encode, TycoonActionPacket::decode, TycoonActionPacket::handle);
        CHANNEL.registerMessage(id++, AtmPinPacket.class, AtmPinPacket::encode, AtmPinPacket::decode, AtmPinPacket::handle);
        CHANNEL.registerMessage(id++, ResetPinPacket.class, ResetPinPacket::encode, ResetPinPacket::decode, ResetPinPacket::handle);
        CHANNEL.registerMessage(id++, CreateAccountPacket.class, CreateAccountPacket::encode, CreateAccountPacket::decode, CreateAccountPacket::handle);
        CHANNEL.registerMessage(id++, SyncMelderPacket.class, SyncMelderPacket::encode, SyncMelderPacket::decode, SyncMelderPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CallActionPacket.class, CallActionPacket::encode, CallActionPacket::decode, CallActionPacket::handle);
        CHANNEL.registerMessage(id++, DeleteChatPacket.class, DeleteChatPacket::encode, DeleteChatPacket::decode, DeleteChatPacket::handle);
        CHANNEL.registerMessage(id++, AtmLoanPacket.class, AtmLoanPacket::encode, AtmLoanPacket::decode, AtmLoanPacket::handle);
        CHANNEL.registerMessage(id++, CallStatePacket.class, CallStatePacket::encode, CallStatePacket::decode, CallStatePacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SaveIdDataPacket.class, SaveIdDataPacket::encode, SaveIdDataPacket::decode, SaveIdDataPacket::handle);
        // Like the company card message, this one decodes through its constructor, which is handed
        // the incoming buffer.
        CHANNEL.registerMessage(id++, AddContactPacket.class, AddContactPacket::toBytes, AddContactPacket::new, AddContactPacket::handle);
        CHANNEL.registerMessage(id++, DeleteContactPacket.class, DeleteContactPacket::toBytes, DeleteContactPacket::new, DeleteContactPacket::handle);

        // ─── Contracts ───
        CHANNEL.registerMessage(id++, ContractActionPacket.class, ContractActionPacket::encode, ContractActionPacket::decode, ContractActionPacket::handle);
        CHANNEL.registerMessage(id++, RequestContractsPacket.class, RequestContractsPacket::encode, RequestContractsPacket::decode, RequestContractsPacket::handle);
        // Of the three contract messages, only this one is declared server-to-client; the two
        // before it carry no direction.
        CHANNEL.registerMessage(id++, SyncContractsPacket.class, SyncContractsPacket::encode, SyncContractsPacket::decode, SyncContractsPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ─── Police / Fire ───
        CHANNEL.registerMessage(id++, JobActionPacket.class, JobActionPacket::encode, JobActionPacket::decode, JobActionPacket::handle);
        CHANNEL.registerMessage(id++, UpdatePoliceDbPacket.class, UpdatePoliceDbPacket::encode, UpdatePoliceDbPacket::decode, UpdatePoliceDbPacket::handle);
        CHANNEL.registerMessage(id++, UpdateFireDbPacket.class, UpdateFireDbPacket::encode, UpdateFireDbPacket::decode, UpdateFireDbPacket::handle);
        // The police and fire databases follow one pattern: the Update messages above carry no
        // direction, and these Sync messages are declared server-to-client.
        CHANNEL.registerMessage(id++, SyncPoliceDbPacket.class, SyncPoliceDbPacket::encode, SyncPoliceDbPacket::decode, SyncPoliceDbPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncFireDbPacket.class, SyncFireDbPacket::encode, SyncFireDbPacket::decode, SyncFireDbPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ─── Medic Coma ───
        CHANNEL.registerMessage(id++, ComaSyncPacket.class, ComaSyncPacket::encode, ComaSyncPacket::decode, ComaSyncPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ─── Hacking ───
        CHANNEL.registerMessage(id++, StartHackPacket.class, StartHackPacket::encode, StartHackPacket::decode, StartHackPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // StartHackPacket on the line above is declared server-to-client, while this message has
        // no direction set, so nothing here stops it from travelling from client to server.
        CHANNEL.registerMessage(id++, FinishHackPacket.class, FinishHackPacket::encode, FinishHackPacket::decode, FinishHackPacket::handle);

        // ─── Immobilien (Real Estate) ───
        CHANNEL.registerMessage(id++, ImmobilienActionPacket.class, ImmobilienActionPacket::encode, ImmobilienActionPacket::decode, ImmobilienActionPacket::handle);
        // As with the contract and database groups, the action message on the line before has no
        // direction, and this sync is restricted to server-to-client.
        CHANNEL.registerMessage(id++, SyncImmobilienPacket.class, SyncImmobilienPacket::encode, SyncImmobilienPacket::decode, SyncImmobilienPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        // ─── Character Creation ───
        CHANNEL.registerMessage(id++, CharacterCreatePacket.class, CharacterCreatePacket::encode, CharacterCreatePacket::decode, CharacterCreatePacket::handle);

        // ─── Duty + Companies + Cards ───
        CHANNEL.registerMessage(id++, DutyTogglePacket.class, DutyTogglePacket::encode, DutyTogglePacket::decode, DutyTogglePacket::handle);
        CHANNEL.registerMessage(id++, CompanyActionPacket.class, CompanyActionPacket::encode, CompanyActionPacket::decode, CompanyActionPacket::handle);
        // Sits between two messages without a direction. Its direction argument applies to this
        // registration alone and does not carry over to the ATM card message after it.
        CHANNEL.registerMessage(id++, SyncCompanyPacket.class, SyncCompanyPacket::encode, SyncCompanyPacket::decode, SyncCompanyPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AtmCardPacket.class, AtmCardPacket::encode, AtmCardPacket::decode, AtmCardPacket::handle);

        // ─── Cashier System ───
        CHANNEL.registerMessage(id++, RequestBankTerminalPacket.class, RequestBankTerminalPacket::encode, RequestBankTerminalPacket::decode, RequestBankTerminalPacket::handle);
        CHANNEL.registerMessage(id++, SyncBankTerminalPacket.class, SyncBankTerminalPacket::encode, SyncBankTerminalPacket::decode, SyncBankTerminalPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenCashierSetupPacket.class, OpenCashierSetupPacket::encode, OpenCashierSetupPacket::decode, OpenCashierSetupPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Cashier traffic alternates: the Open messages on either side are server-to-client, and
        // the setup and payment messages are left without a direction.
        CHANNEL.registerMessage(id++, SetupCashierPacket.class, SetupCashierPacket::encode, SetupCashierPacket::decode, SetupCashierPacket::handle);
        CHANNEL.registerMessage(id++, OpenCashierPaymentPacket.class, OpenCashierPaymentPacket::encode, OpenCashierPaymentPacket::decode, OpenCashierPaymentPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ProcessCashierPaymentPacket.class, ProcessCashierPaymentPacket::encode, ProcessCashierPaymentPacket::decode, ProcessCashierPaymentPacket::handle);
        CHANNEL.registerMessage(id++, OpenAtmScreenPacket.class, OpenAtmScreenPacket::encode, OpenAtmScreenPacket::decode, OpenAtmScreenPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // Registered directly after OpenAtmScreenPacket. Since ids follow position, swapping these
        // two lines would swap their ids on whichever side ran the changed code.
        CHANNEL.registerMessage(id++, RequestOpenAtmPacket.class, RequestOpenAtmPacket::encode, RequestOpenAtmPacket::decode, RequestOpenAtmPacket::handle);
        // Last registration, so it takes the highest id, 57, as the 58th call. Messages appended
        // below it leave every existing id unchanged, whereas any line inserted above it shifts
        // this one.
        CHANNEL.registerMessage(id++, OpenAusweisScreenPacket.class, OpenAusweisScreenPacket::encode, OpenAusweisScreenPacket::decode, OpenAusweisScreenPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * For client code: sends msg over the connection to the server, tagged with the id its class
     * was registered under.
     */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /**
     * Delivers msg to this one player only. PacketDistributor.PLAYER takes a supplier, here a
     * lambda that returns the given player, and sends over that player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
