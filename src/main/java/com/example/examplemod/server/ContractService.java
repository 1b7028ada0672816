/*
 * Pays active contracts once per real-world day. The server tick handler counts ticks and checks
 * the local clock about every 400 ticks. Inside the window after midnight, it runs one payout per
 * day of the year. A payout charges each ACTIVE contract's sender and credits the receiver's IBAN
 * through processPayment, counts down the remaining days and expires finished contracts. It then
 * drops contracts that ended more than an hour earlier and saves through ContractManager. Nothing
 * runs until init has passed in the server.
 */
package com.example.examplemod.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dorf4mod")
public class ContractService {
    /**
     * Held in memory only and starting at -1, so after a server start the first check inside the
     * window always runs a payout.
     */
    private static int lastPaidDay = -1;
    private static MinecraftServer server;
    private static int tickCounter = 0;

    public static void init(MinecraftServer srv) {
        server = srv;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks fire in a start phase and an end phase; counting only the end phase keeps the
        // counter at one step per server tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        if (server == null)
            return;

        // Check once every ~20 seconds (400 ticks)
        tickCounter++;
        if (tickCounter < 400)
            return;
        tickCounter = 0;

        LocalDateTime now = LocalDateTime.now();

        // Payout at 00:00 - 00:20 (Real World Time)
        if (now.getHour() == 0 && now.getMinute() <= 20) {
            int currentDayOfYear = now.getDayOfYear();
            // Only the day of the year is compared. The 21-minute window gets about 63 checks at
            // one per 20 seconds, and this guard lets only the first of them pay.
            if (lastPaidDay == currentDayOfYear)
                return;

            processDailyContracts();
            // Set after the payout, so if processDailyContracts throws, it stays unset and a later
            // check inside the window runs the payout again.
            lastPaidDay = currentDayOfYear;
        }
    }

    private static void processDailyContracts() {
        List<Contract> contracts = ContractManager.getContracts();
        List<Contract> toRemove = new ArrayList<>();
        boolean changed = false;

        for (Contract c : contracts) {
            if (c.getState() == Contract.ContractState.ACTIVE) {
                // Used only for messages; a null means that player is offline and gets no message.
                ServerPlayer sender = server.m_6846_().m_11255_(c.getSenderName());
                ServerPlayer receiver = server.m_6846_().m_11255_(c.getReceiverName());

                // Process Payment
                boolean success = processPayment(c.getSenderName(), c.getReceiverName(), c.getDailyAmount());

                if (success) {
                    if (sender != null)
                        sender.m_213846_(Component
                                .m_237113_("§c[Vertrag] §f" + EconomyService.formatBalance(c.getDailyAmount())
                                        + " für '" + c.getReason() + "' bezahlt."));
                    if (receiver != null)
                        receiver.m_213846_(Component
                                .m_237113_("§a[Vertrag] §f" + EconomyService.formatBalance(c.getDailyAmount())
                                        + " für '" + c.getReason() + "' erhalten."));
                } else {
                    if (sender != null)
                        sender.m_213846_(Component.m_237113_("§4[Vertrag] §fNicht genug Geld für '" + c.getReason()
                                + "'!"));
                    if (receiver != null)
                        receiver.m_213846_(Component
                                .m_237113_("§4[Vertrag] §f" + c.getSenderName() + " konnte den Vertrag '"
                                        + c.getReason() + "' nicht bezahlen!"));
                }

                // Days count down whether or not the payment went through, so a contract with 3
                // days left ends after three payout runs even if the sender never pays.
                c.setDurationDays(c.getDurationDays() - 1);
                if (c.getDurationDays() <= 0) {
                    c.setState(Contract.ContractState.EXPIRED);
                    c.setExpiredAt(System.currentTimeMillis());
                    if (sender != null)
                        sender.m_213846_(
                                Component.m_237113_("§e[Vertrag] §fDer Vertrag '" + c.getReason() + "' ist abgelaufen."));
                    if (receiver != null)
                        receiver.m_213846_(
                                Component.m_237113_("§e[Vertrag] §fDer Vertrag '" + c.getReason() + "' ist abgelaufen."));
                }
                changed = true;
            }
        }

        // Cleanup expired/cancelled contracts older than 1 hour
        long now = System.currentTimeMillis();
        for (Contract c : contracts) {
            if ((c.getState() == Contract.ContractState.EXPIRED || c.getState() == Contract.ContractState.CANCELLED)
                    && c.getExpiredAt() > 0) {
                // Contracts that end in this same run have an expiredAt of just now, so they stay
                // until a later run finds them more than an hour old.
                if (now - c.getExpiredAt() > 3600000) { // 1 hour in milliseconds
                    toRemove.add(c);
                }
            }
        }

        if (!toRemove.isEmpty()) {
            contracts.removeAll(toRemove);
            changed = true;
        }

        if (changed)
            ContractManager.save();
    }

    private static boolean processPayment(String senderName, String receiverName, double amount) {
        ServerPlayer sender = server.m_6846_().m_11255_(senderName);
        ServerPlayer receiver = server.m_6846_().m_11255_(receiverName);

        String receiverIban = receiver != null ? EconomyService.getFirstIban(receiver) : null;
        if (receiverIban == null) // Receiver offline or without card: credited to the account linked to them
            receiverIban = server.m_129927_().m_10996_(receiverName).map(p -> IbanManager.getPlayerIban(p.getId())).orElse(null);

        double senderBal = 0;
        if (sender != null) {
            senderBal = EconomyService.getBalance(sender);
            // The sender needs at least the amount, and there must be a receiver IBAN unless the
            // receiver is named exactly "Bank". Example: a balance of 25 and an amount of 10 leave
            // 15, while a balance of 9 is refused and nothing moves.
            if (senderBal < amount || (receiverIban == null && !receiverName.equals("Bank")))
                return false;
            // The debit and credit happen only after every check has passed, so a refused payment
            // moves no money.
            EconomyService.addBalance(sender, -amount);
            if (receiverIban != null) // a bank loan's rate is credited to no player
                IbanManager.addBalance(receiverIban, amount);
            return true;
        } else {
            // Sender offline: the payment is not made
            return false;
        }
    }
}
