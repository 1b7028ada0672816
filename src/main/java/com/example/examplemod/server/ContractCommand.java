/*
 * Registers the /vertrag command tree, through which players create, accept, decline, cancel and
 * list contracts held by ContractManager. anbieten creates a PENDING payment request in which the
 * target player pays the player who issued it. annehmen or ablehnen let the paying side activate
 * or decline it, and kuendigen ends an ACTIVE contract only after both parties have run it.
 * State-changing branches modify the Contract object held in the manager's list and then call
 * ContractManager.save. Branches return 1 on success and 0 after sending a refusal message.
 */
package com.example.examplemod.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ContractCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // anbieten takes the player, the days, the amount per day and then a reason that takes the
        // rest of the line. Days must be at least 1 and the amount at least 0.1, so Brigadier
        // rejects smaller values before the handler runs.
        dispatcher.register(Commands.m_82127_("vertrag")
                .then(Commands.m_82127_("anbieten")
                        .then(Commands.m_82129_("spieler", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("dauerTage", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("betragProTag", DoubleArgumentType.doubleArg(0.1))
                                                .then(Commands.m_82129_("grund", StringArgumentType.greedyString())
                                                        .executes(context -> {
                                                            ServerPlayer sender = context.getSource().m_81375_();
                                                            ServerPlayer target = EntityArgument.m_91474_(context,
                                                                    "spieler");
                                                            int dauer = IntegerArgumentType.getInteger(context,
                                                                    "dauerTage");
                                                            double betrag = DoubleArgumentType.getDouble(context,
                                                                    "betragProTag");
                                                            String grund = StringArgumentType.getString(context,
                                                                    "grund");

                                                            // Offering a contract to yourself is refused before
                                                            // an id is made or anything is stored.
                                                            if (sender.equals(target)) {
                                                                sender.m_213846_(Component.m_237113_(
                                                                        "§cDu kannst dir nicht selbst einen Vertrag anbieten."));
                                                                return 0;
                                                            }

                                                            // The id is the first six characters of a random
                                                            // UUID string, lowercase hex such as "3f9a1c".
                                                            // Players must type it exactly, and getContract
                                                            // returns the first contract with that id.
                                                            String id = UUID.randomUUID().toString().substring(0, 6);

                                                            // The target is stored as sender, the payer, and the
                                                            // issuing player as receiver. Example: A runs
                                                            // /vertrag anbieten B 7 10 Miete, which gives sender
                                                            // B and receiver A, so once B accepts, B pays 10 per
                                                            // day for 7 days.
                                                            Contract contract = new Contract(id,
                                                                    target.m_36316_().getName(),
                                                                    sender.m_36316_().getName(), dauer, grund, betrag,
                                                                    Contract.ContractState.PENDING);
                                                            // Makes getAcceptorName return the sender; without
                                                            // this, the issuing player would be the one asked to
                                                            // accept their own offer.
                                                            contract.setPaymentRequest(true);

                                                            // addContract saves at once, so the pending offer
                                                            // survives a restart even if nobody answers it.
                                                            ContractManager.addContract(contract);

                                                            sender.m_213846_(Component.m_237113_(
                                                                    "§aVertrag '" + grund + "' an "
                                                                            + target.m_36316_().getName()
                                                                            + " angeboten. ID: " + id));
                                                            target.m_213846_(Component.m_237113_("§e[Vertrag] §f"
                                                                    + sender.m_36316_().getName()
                                                                    + " bietet dir einen Vertrag an:"));
                                                            // The cost is shown per day, which is the amount
                                                            // ContractService takes from the sender at each
                                                            // payout.
                                                            target.m_213846_(Component.m_237113_(
                                                                    "§fGrund: §b" + grund + " §f| Dauer: §b" + dauer
                                                                            + " Tage §f| Kosten: §c"
                                                                            + EconomyService.formatBalance(betrag)
                                                                            + " / Tag"));
                                                            target.m_213846_(Component.m_237113_(
                                                                    "§fNutze §a/vertrag annehmen " + id
                                                                            + " §foder §c/vertrag ablehnen " + id));

                                                            return 1;
                                                        }))))))
                .then(Commands.m_82127_("annehmen")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_81375_();
                                    String id = StringArgumentType.getString(context, "id");
                                    Contract c = ContractManager.getContract(id);

                                    // Only a PENDING contract can be accepted. Unknown ids and
                                    // contracts already accepted, declined or ended all reach the
                                    // same refusal message below.
                                    if (c != null && c.getState() == Contract.ContractState.PENDING) {
                                        // For contracts made by anbieten the acceptor is the
                                        // paying target; names are compared ignoring case.
                                        if (c.getAcceptorName().equalsIgnoreCase(player.m_36316_().getName())) {
                                            // Changes the state on the object inside
                                            // ContractManager's list, so the save that follows
                                            // persists it; from then on each daily payout charges
                                            // this contract.
                                            c.setState(Contract.ContractState.ACTIVE);
                                            ContractManager.save();
                                            player.m_213846_(
                                                    Component.m_237113_("§aDu hast den Vertrag '" + c.getReason()
                                                            + "' angenommen!"));
                                            // The receiver, who made the offer, is told only when
                                            // the lookup by name finds them online.
                                            ServerPlayer partner = context.getSource().m_81377_()
                                                    .m_6846_().m_11255_(c.getReceiverName());
                                            if (partner != null)
                                                partner.m_213846_(Component.m_237113_(
                                                        "§a" + player.m_36316_().getName()
                                                                + " hat deinen Vertrag angenommen!"));
                                            return 1;
                                        } else {
                                            player.m_213846_(
                                                    Component.m_237113_("§cDieser Vertrag ist nicht für dich gedacht."));
                                            return 0;
                                        }
                                    }
                                    player.m_213846_(Component.m_237113_("§cUngültiger oder abgelaufener Vertrag."));
                                    return 0;
                                })))
                .then(Commands.m_82127_("ablehnen")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_81375_();
                                    String id = StringArgumentType.getString(context, "id");
                                    Contract c = ContractManager.getContract(id);

                                    // Declining has the same PENDING requirement as accepting.
                                    if (c != null && c.getState() == Contract.ContractState.PENDING) {
                                        // Checks the sender, who for anbieten contracts is the
                                        // same player getAcceptorName returns, so only the paying
                                        // side can decline.
                                        if (c.getSenderName().equalsIgnoreCase(player.m_36316_().getName())) {
                                            c.setState(Contract.ContractState.CANCELLED);
                                            // Setting expiredAt starts the one-hour age check in
                                            // ContractService's cleanup; an ended contract with
                                            // expiredAt 0 is never removed.
                                            c.setExpiredAt(System.currentTimeMillis());
                                            ContractManager.save();
                                            player.m_213846_(Component.m_237113_("§cDu hast den Vertrag abgelehnt."));
                                            ServerPlayer partner = context.getSource().m_81377_()
                                                    .m_6846_().m_11255_(c.getReceiverName());
                                            if (partner != null)
                                                partner.m_213846_(Component.m_237113_(
                                                        "§c" + player.m_36316_().getName()
                                                                + " hat deinen Vertrag abgelehnt."));
                                            return 1;
                                        } else {
                                            player.m_213846_(
                                                    Component.m_237113_("§cDieser Vertrag ist nicht für dich gedacht."));
                                            return 0;
                                        }
                                    }
                                    player.m_213846_(Component.m_237113_("§cUngültiger Vertrag."));
                                    return 0;
                                })))
                .then(Commands.m_82127_("kuendigen")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .executes(context -> {
                                    ServerPlayer player = context.getSource().m_81375_();
                                    String id = StringArgumentType.getString(context, "id");
                                    Contract c = ContractManager.getContract(id);

                                    // Cancelling needs an ACTIVE contract and agreement from both
                                    // parties. The first call records a request, and a call from
                                    // the other party completes it.
                                    if (c != null && c.getState() == Contract.ContractState.ACTIVE) {
                                        String myName = player.m_36316_().getName();
                                        // Either party may start a cancellation; anyone else gets
                                        // the refusal below.
                                        if (c.getSenderName().equalsIgnoreCase(myName)
                                                || c.getReceiverName().equalsIgnoreCase(myName)) {
                                            // With no request yet, this player's name is stored
                                            // and saved, so the open request survives a restart.
                                            if (c.getCancellationRequestBy() == null) {
                                                c.setCancellationRequestBy(myName);
                                                ContractManager.save();
                                                player.m_213846_(Component.m_237113_(
                                                        "§eKündigung eingereicht. Der andere Spieler muss ebenfalls §c/vertrag kuendigen "
                                                                + id + " §eeingeben."));
                                                // Picks whichever party is not the caller, so the
                                                // other side can be told about the request.
                                                String otherName = c.getSenderName().equalsIgnoreCase(myName)
                                                        ? c.getReceiverName()
                                                        : c.getSenderName();
                                                ServerPlayer partner = context.getSource().m_81377_()
                                                        .m_6846_().m_11255_(otherName);
                                                if (partner != null) {
                                                    partner.m_213846_(Component.m_237113_("§e[Vertrag] §f" + myName
                                                            + " möchte den Vertrag '" + c.getReason() + "' (ID: " + id
                                                            + ") kündigen."));
                                                    partner.m_213846_(Component.m_237113_("§fBitte gib §c/vertrag kuendigen "
                                                            + id + " §fein, um zuzustimmen."));
                                                }
                                            } else if (c.getCancellationRequestBy().equalsIgnoreCase(myName)) {
                                                // The same player calling again changes nothing and
                                                // keeps waiting; the comparison ignores case.
                                                player.m_213846_(Component.m_237113_(
                                                        "§cDu hast die Kündigung bereits eingereicht. Warte auf die andere Partei."));
                                            } else {
                                                // Reached only when the stored request came from the
                                                // other party, so both have agreed. The contract
                                                // ends without a final payment.
                                                c.setState(Contract.ContractState.CANCELLED);
                                                c.setExpiredAt(System.currentTimeMillis());
                                                ContractManager.save();
                                                player.m_213846_(
                                                        Component.m_237113_("§aVertrag erfolgreich gekündigt."));
                                                // The player who made the request is told that the
                                                // cancellation is complete.
                                                String otherName = c.getCancellationRequestBy();
                                                ServerPlayer partner = context.getSource().m_81377_()
                                                        .m_6846_().m_11255_(otherName);
                                                if (partner != null)
                                                    partner.m_213846_(
                                                            Component.m_237113_("§aVertrag '" + c.getReason()
                                                                    + "' wurde beidseitig gekündigt."));
                                            }
                                            // Returned for all three outcomes, including a
                                            // repeated request by the same player.
                                            return 1;
                                        } else {
                                            player.m_213846_(Component.m_237113_("§cDas ist nicht dein Vertrag."));
                                            return 0;
                                        }
                                    }
                                    player.m_213846_(Component.m_237113_("§cKein aktiver Vertrag mit dieser ID gefunden."));
                                    return 0;
                                })))
                .then(Commands.m_82127_("liste")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            // getContractsForPlayer returns contracts in every state, so the empty
                            // message appears only for players with no contracts at all. Ended
                            // contracts are skipped in the loop and print nothing.
                            List<Contract> list = ContractManager
                                    .getContractsForPlayer(player.m_36316_().getName());
                            if (list.isEmpty()) {
                                player.m_213846_(Component.m_237113_("§cDu hast keine Verträge."));
                                return 1;
                            }
                            player.m_213846_(Component.m_237113_("§6--- Deine Verträge ---"));
                            for (Contract c : list) {
                                if (c.getState() == Contract.ContractState.ACTIVE
                                        || c.getState() == Contract.ContractState.PENDING) {
                                    // The sender is the paying side, so a player who is the sender
                                    // is shown as Zahler and otherwise as Empfänger; the partner
                                    // is the other name.
                                    String role = c.getSenderName().equalsIgnoreCase(player.m_36316_().getName()) ? "§cZahler"
                                            : "§aEmpfänger";
                                    String partner = c.getSenderName().equalsIgnoreCase(player.m_36316_().getName())
                                            ? c.getReceiverName()
                                            : c.getSenderName();
                                    player.m_213846_(Component.m_237113_("§eID: " + c.getId()
                                            + " §f| " + role + " §f| Partner: §b" + partner + " §f| "
                                            + c.getState().name()));
                                    // The amount is per day, and the duration is the number of
                                    // days left, which ContractService lowers after each payout.
                                    player.m_213846_(Component
                                            .m_237113_(
                                                    "  §fGrund: " + c.getReason() + " | Dauer: " + c.getDurationDays()
                                                            + " Tage | Betrag: "
                                                            + EconomyService.formatBalance(c.getDailyAmount())));
                                }
                            }
                            return 1;
                        })));
    }
}
