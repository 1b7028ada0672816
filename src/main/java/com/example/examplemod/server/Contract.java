/*
 * Holds one payment agreement between two players, identified by name: the sender pays the
 * receiver a daily amount for durationDays days, and the contract carries its lifecycle state.
 * Gson reads and writes these fields directly in ContractManager. ContractCommand and
 * ContractService move the state and fill in expiredAt and cancellationRequestBy.
 */
package com.example.examplemod.server;

public class Contract {
    private String id;
    private String senderName;
    private String receiverName;
    private int durationDays;
    private String reason;
    private double dailyAmount;
    private ContractState state;
    private String cancellationRequestBy; // Name of player who requested cancellation
    private long expiredAt = 0; // Timestamp of expiration
    private boolean paymentRequest; // Zahlungsaufforderung: der Zahler (Sender) muss annehmen

    /**
     * PENDING waits for acceptance, and ACTIVE is charged at each daily payout. EXPIRED and
     * CANCELLED are ended contracts, which cleanup removes once expiredAt is more than an hour
     * old.
     */
    public enum ContractState {
        PENDING, ACTIVE, EXPIRED, CANCELLED
    }

    public Contract(String id, String senderName, String receiverName, int durationDays, String reason,
            double dailyAmount, ContractState state) {
        this.id = id;
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.durationDays = durationDays;
        this.reason = reason;
        this.dailyAmount = dailyAmount;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public int getDurationDays() {
        return durationDays;
    }

    /**
     * ContractService lowers this by one per payout and expires the contract when it reaches zero.
     */
    public void setDurationDays(int days) {
        this.durationDays = days;
    }

    public String getReason() {
        return reason;
    }

    public double getDailyAmount() {
        return dailyAmount;
    }

    public ContractState getState() {
        return state;
    }

    public void setState(ContractState state) {
        this.state = state;
    }

    public String getCancellationRequestBy() {
        return cancellationRequestBy;
    }

    public void setCancellationRequestBy(String name) {
        this.cancellationRequestBy = name;
    }

    public void setPaymentRequest(boolean paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    /** Wer den Vertrag annehmen muss: bei einer Zahlungsaufforderung der Zahler, sonst der Empfänger. */
    public String getAcceptorName() {
        return paymentRequest ? senderName : receiverName;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }
}
