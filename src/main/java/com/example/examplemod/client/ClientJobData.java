/*
 * Keeps the local player's job, weekly salary and emergency-number flag as static client state,
 * written together by ClientPacketHandler.handleSyncJob and read back through the getters.
 */
package com.example.examplemod.client;

import com.example.examplemod.server.PlayerJob;

/**
 * Speichert den serverseitig zugewiesenen Job des lokalen Spielers.
 */
public final class ClientJobData {

    private static PlayerJob localJob = PlayerJob.NONE;
    private static int weeklySalary = 0;
    private static boolean hasNotrufNummer = false;

    private ClientJobData() {}

    public static void setJob(PlayerJob job) {
        // A null job is stored as PlayerJob.NONE, so together with the initial value getJob never
        // returns null.
        localJob = job == null ? PlayerJob.NONE : job;
    }

    public static PlayerJob getJob() {
        return localJob;
    }

    public static void setWeeklySalary(int salary) {
        weeklySalary = salary;
    }

    public static int getWeeklySalary() {
        return weeklySalary;
    }

    public static void setHasNotrufNummer(boolean val) {
        hasNotrufNummer = val;
    }

    public static boolean hasNotrufNummer() {
        return hasNotrufNummer;
    }
}
