package com.example.examplemod.network.packet;

import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.Contract;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Action codes are 0 accept, 1 reject, withdraw or cancel, 2 create contract, 3 decline
 * cancellation and 4 create payment request. Any other value does nothing.
 */
public record ContractActionPacket(int action, String contractId, String targetPlayer, int duration, int dailyAmount,
        String title) {
    /**
     * The write order must match decode: action, contractId, targetPlayer, duration, dailyAmount,
     * title. Null strings are sent as empty ones.
     */
    public static void encode(ContractActionPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.action());
        buffer.m_130070_(packet.contractId() != null ? packet.contractId() : "");
        buffer.m_130070_(packet.targetPlayer() != null ? packet.targetPlayer() : "");
        buffer.writeInt(packet.duration());
        buffer.writeInt(packet.dailyAmount());
        buffer.m_130070_(packet.title() != null ? packet.title() : "");
    }

    /**
     * This reads the fields in exactly the order encode writes them. Changing one side alone
     * shifts every later field.
     */
    public static ContractActionPacket decode(FriendlyByteBuf buffer) {
        return new ContractActionPacket(buffer.readInt(), buffer.m_130277_(), buffer.m_130277_(),
                buffer.readInt(), buffer.readInt(), buffer.m_130277_());
    }

    public static void handle(ContractActionPacket packet, Supplier<NetworkEvent.Context> context) {
        // The sender is looked up inside the queued work. A packet without a sending player is
        // dropped.
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player == null)
                return;

            // Every party check below compares this name against the contract's names, ignoring
            // case.
            String playerName = player.m_36316_().getName();

            if (packet.action() == 0) { // ACCEPT
                Contract c = com.example.examplemod.server.ContractManager.getContract(packet.contractId());
                // Only the named acceptor may accept, and only while the contract is PENDING. Any
                // other case is ignored without a message.
                if (c != null && c.getState() == Contract.ContractState.PENDING
                        && c.getAcceptorName().equalsIgnoreCase(playerName)) {
                    c.setState(Contract.ContractState.ACTIVE);
                    com.example.examplemod.server.ContractManager.save();
                    player.m_5661_(
                            net.minecraft.network.chat.Component.m_237113_("§aVertrag angenommen!"), true);
                }
            } else if (packet.action() == 1) { // REJECT / CANCEL / REMOVE

                Contract c = com.example.examplemod.server.ContractManager.getContract(packet.contractId());
                // An ACTIVE contract is cancelled in two steps. The first party's request records
                // their name, and a request from the other party then cancels the contract. A
                // repeat request from the same party changes nothing.
                if (c != null && c.getState() == Contract.ContractState.ACTIVE
                        && (c.getReceiverName().equalsIgnoreCase(playerName)
                                || c.getSenderName().equalsIgnoreCase(playerName))) {
                    if (c.getCancellationRequestBy() == null) {
                        // Start cancellation process
                        c.setCancellationRequestBy(playerName);
                        player.m_5661_(net.minecraft.network.chat.Component
                                .m_237113_("§eAuflösung angefragt! Die andere Partei muss zustimmen."), true);
                    } else if (!c.getCancellationRequestBy().equalsIgnoreCase(playerName)) {
                        // Other party agreed to cancel
                        c.setState(Contract.ContractState.CANCELLED);
                        // A cancelled contract gets the current time as its expiry.
                        c.setExpiredAt(System.currentTimeMillis());
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cVertrag aufgelöst!"),
                                true);
                    } else {
                        // They already requested
                        player.m_5661_(net.minecraft.network.chat.Component
                                .m_237113_("§cDu hast die Auflösung bereits angefragt."), true);
                    }
                    // The contract is saved in all three cases, including the repeat request where
                    // nothing changed.
                    com.example.examplemod.server.ContractManager.save();
                } else if (c != null && c.getState() == Contract.ContractState.PENDING
                        && (c.getReceiverName().equalsIgnoreCase(playerName)
                                || c.getSenderName().equalsIgnoreCase(playerName))) {
                    // A PENDING contract is deleted outright rather than moved to another state,
                    // so either party's reject or withdrawal leaves no record.
                    com.example.examplemod.server.ContractManager.getContracts().remove(c);
                    com.example.examplemod.server.ContractManager.save();
                    player.m_5661_(
                            net.minecraft.network.chat.Component.m_237113_("§cVertrag abgelehnt / zurückgezogen!"), true);
                }
            } else if (packet.action() == 3) { // DECLINE CANCELLATION
                Contract c = com.example.examplemod.server.ContractManager.getContract(packet.contractId());
                // Only the party who did not request the cancellation may decline it. Clearing the
                // requester leaves the contract ACTIVE, so either side can start a new request.
                if (c != null && c.getState() == Contract.ContractState.ACTIVE
                        && c.getCancellationRequestBy() != null
                        && !c.getCancellationRequestBy().equalsIgnoreCase(playerName)
                        && (c.getReceiverName().equalsIgnoreCase(playerName)
                                || c.getSenderName().equalsIgnoreCase(playerName))) {
                    c.setCancellationRequestBy(null);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cKündigung abgelehnt."),
                            true);
                    com.example.examplemod.server.ContractManager.save();
                }
            } else if (packet.action() == 2) { // CREATE CONTRACT
                // This rejects an empty target or title and a duration or amount of zero or less.
                // It does not check that the target name exists.
                if (packet.targetPlayer().isEmpty() || packet.title().isEmpty() || packet.duration() <= 0
                        || packet.dailyAmount() <= 0) {
                    player.m_5661_(
                            net.minecraft.network.chat.Component.m_237113_("§cUngültige Vertragsdaten!"), true);
                    return;
                }

                // The creator becomes the sender and the target the receiver. The ID is a random
                // UUID string.
                Contract contract = new Contract(
                        java.util.UUID.randomUUID().toString(),
                        playerName,
                        packet.targetPlayer(),
                        packet.duration(),
                        packet.title(),
                        packet.dailyAmount(),
                        Contract.ContractState.PENDING);

                com.example.examplemod.server.ContractManager.addContract(contract);
                player.m_5661_(net.minecraft.network.chat.Component
                        .m_237113_("§aVertragsanfrage an " + contract.getReceiverName() + " gesendet!"), true);

                // Notify target player if online
                ServerPlayer target = context.get().getSender().f_8924_.m_6846_()
                        .m_11255_(packet.targetPlayer());
                // An offline target gets no chat message or sync here.
                if (target != null) {
                    target.m_213846_(net.minecraft.network.chat.Component
                            .m_237113_("§e[Verträge App] §fDu hast eine neue Vertragsanfrage von " + playerName
                                    + " erhalten!"));
                    // Update target's app
                    NetworkHandler.sendToPlayer(target,
                            new SyncContractsPacket(new com.google.gson.Gson().toJson(
                                    com.example.examplemod.server.ContractManager
                                            .getContractsForPlayer(packet.targetPlayer()))));
                }
            } else if (packet.action() == 4) { // CREATE PAYMENT REQUEST
                if (packet.targetPlayer().isEmpty() || packet.title().isEmpty() || packet.duration() <= 0
                        || packet.dailyAmount() <= 0) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_("§cUngültige Daten!"),
                            true);
                    return;
                }

                // The roles are the reverse of action 2. The target is stored as sender (payer)
                // and the creator as receiver.
                Contract contract = new Contract(
                        java.util.UUID.randomUUID().toString(),
                        packet.targetPlayer(), // Payer is the Sender
                        playerName, // Recipient is the Receiver
                        packet.duration(),
                        packet.title(),
                        packet.dailyAmount(),
                        Contract.ContractState.PENDING);
                contract.setPaymentRequest(true);

                com.example.examplemod.server.ContractManager.addContract(contract);
                player.m_5661_(
                        net.minecraft.network.chat.Component
                                .m_237113_("§aZahlungsaufforderung an " + contract.getSenderName() + " gesendet!"),
                        true);

                // Notify target player if online
                ServerPlayer target = context.get().getSender().f_8924_.m_6846_()
                        .m_11255_(packet.targetPlayer());
                if (target != null) {
                    target.m_213846_(net.minecraft.network.chat.Component
                            .m_237113_("§c[Verträge App] §fDu hast eine neue Zahlungsaufforderung von " + playerName
                                    + " erhalten!"));
                    // Update target's app
                    NetworkHandler.sendToPlayer(target,
                            new SyncContractsPacket(new com.google.gson.Gson().toJson(
                                    com.example.examplemod.server.ContractManager
                                            .getContractsForPlayer(packet.targetPlayer()))));
                }
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        context.get().setPacketHandled(true);
    }
}
