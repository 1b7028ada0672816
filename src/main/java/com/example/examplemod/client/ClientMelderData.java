/*
 * Keeps a newest-first list of fire-brigade reports on the client. addMeldung stamps each report
 * with the current time and puts it at the front, keeping at most 20. getMeldungen drops reports
 * older than ten minutes before it returns a read-only view.
 */
package com.example.examplemod.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client-seitiger State für eingehende Feuerwehr-Meldungen.
 */
public final class ClientMelderData {

    public record Meldung(
        String nummer,
        String anrufer,
        String ort,
        String was,
        int x, int y, int z,
        String dimension,
        long   timestamp
    ) {
        /**
         * Elapsed time is rounded down to whole units: 59 s gives "gerade", 150 s gives "2 Min.
         * her" and 7300 s gives "2 Std. her".
         */
        public String getZeitString() {
            long secs = (System.currentTimeMillis() - timestamp) / 1000L;
            if (secs < 60) return "gerade";
            if (secs < 3600) return (secs / 60) + " Min. her";
            return (secs / 3600) + " Std. her";
        }
    }

    private static final List<Meldung> meldungen = new ArrayList<>();

    private ClientMelderData() {}

    public static void addMeldung(String nummer, String anrufer, String ort,
                                  String was, int x, int y, int z, String dimension) {
        meldungen.add(0, new Meldung(nummer, anrufer, ort, was, x, y, z, dimension, System.currentTimeMillis()));
        // Because inserts go to index 0, the last index holds the oldest report, so a 21st entry
        // evicts that one.
        if (meldungen.size() > 20) meldungen.remove(meldungen.size() - 1);
    }

    public static List<Meldung> getMeldungen() {
        // Alte Meldungen (>10 min) entfernen
        long now = System.currentTimeMillis();
        meldungen.removeIf(m -> (now - m.timestamp()) > 10 * 60 * 1000L);
        // The view wraps the live list, so it reflects later additions and purges.
        return Collections.unmodifiableList(meldungen);
    }

    public static void clear() {
        meldungen.clear();
    }
}
