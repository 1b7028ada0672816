/*
 * Keeps a per-company income table in memory with a shared fallback value; names are lowercased,
 * so lookups ignore case.
 */
package com.example.examplemod.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Verwaltet feste Firmeneinnahmen.
 */
public class CompanyConfig {

    // Einfache In-Memory-Speicherung der Firmeneinnahmen.
    private static final Map<String, Double> customIncome = new HashMap<>();
    /**
     * Returned for every name without its own entry; changing it affects only those names.
     */
    private static double defaultIncome = 5000.0;

    /**
     * "Foo" and "foo" share one entry because both the getter and the setter lowercase the name.
     */
    public static double getCompanyIncome(String companyName) {
        return customIncome.getOrDefault(companyName.toLowerCase(), defaultIncome);
    }

    public static void setCompanyIncome(String companyName, double income) {
        customIncome.put(companyName.toLowerCase(), income);
    }

    public static void setDefaultIncome(double income) {
        defaultIncome = income;
    }

    public static double getDefaultIncome() {
        return defaultIncome;
    }
}
