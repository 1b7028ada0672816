package com.example.examplemod;

import java.nio.file.Path;
import java.util.List;

import host.Host;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.io.TempDir;

/** Gemeinsames der Job-Tests: ein Host je Testklasse (eigene JVM) auf einer frischen Welt. */
abstract class HostJobs {

    @TempDir
    static Path world;
    static Host host;

    /** Tritt bei, ohne OP; mit Beruf, wenn einer angegeben ist (wie ein Admin ihn setzt). */
    static ServerPlayer join(String name, String job) throws Exception {
        ServerPlayer player = host.join(name, false);
        if (job != null) host.console("/dorf4job set " + name + " " + job);
        return player;
    }

    static List<String> got(String name) {
        return Host.received(name);
    }

    /** Das Letzte, was der Spieler erhalten hat, oder "". */
    static String last(String name) {
        List<String> lines = got(name);
        // An empty inbox gives "" instead of throwing, so assertEquals on it fails with a normal
        // mismatch.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
