/*
 * Caches police data that the server sends as five JSON strings. updateData parses each string
 * with Gson into a typed list, swaps in every result that is not null, and the getters hand out
 * copies. All parsing runs before any assignment, so if one string fails, the exception is printed
 * and all five lists keep their previous contents.
 */
package com.example.examplemod.client;

import com.example.examplemod.server.PoliceDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hält die strafrechtlichen Daten (Fahndungsliste, Berichte, Akten, Notizen und Mitarbeiter) clientseitig vor.
 */
public class ClientPoliceData {

    /**
     * A single Gson instance serves every parse.
     */
    private static final Gson GSON = new Gson();

    private static List<PoliceDatabase.WantedEntry> wantedList = new ArrayList<>();
    private static List<PoliceDatabase.IncidentReport> incidentReports = new ArrayList<>();
    private static List<PoliceDatabase.CriminalRecord> criminalRecords = new ArrayList<>();
    private static List<PoliceDatabase.Note> notes = new ArrayList<>();
    private static List<Map<String, Object>> employees = new ArrayList<>();

    public static void updateData(String wantedJson, String reportsJson, String recordsJson, String notesJson, String employeesJson) {
        try {
            Type wType = new TypeToken<List<PoliceDatabase.WantedEntry>>(){}.getType();
            Type rType = new TypeToken<List<PoliceDatabase.IncidentReport>>(){}.getType();
            Type cType = new TypeToken<List<PoliceDatabase.CriminalRecord>>(){}.getType();
            Type nType = new TypeToken<List<PoliceDatabase.Note>>(){}.getType();
            // Employees have no typed class and are parsed as generic maps, in which Gson gives
            // numbers as Double.
            Type eType = new TypeToken<List<Map<String, Object>>>(){}.getType();
            
            List<PoliceDatabase.WantedEntry> w = GSON.fromJson(wantedJson, wType);
            List<PoliceDatabase.IncidentReport> r = GSON.fromJson(reportsJson, rType);
            List<PoliceDatabase.CriminalRecord> c = GSON.fromJson(recordsJson, cType);
            List<PoliceDatabase.Note> n = GSON.fromJson(notesJson, nType);
            List<Map<String, Object>> e = GSON.fromJson(employeesJson, eType);

            // A null result, such as one from a null or empty JSON string, keeps that list's old
            // contents instead of blanking it.
            if (w != null) wantedList = w;
            if (r != null) incidentReports = r;
            if (c != null) criminalRecords = c;
            if (n != null) notes = n;
            if (e != null) employees = e;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static List<PoliceDatabase.WantedEntry> getWantedList() {
        // Each getter returns a shallow copy, so callers can change the list, but the elements are
        // shared.
        return new ArrayList<>(wantedList);
    }

    public static List<PoliceDatabase.IncidentReport> getIncidentReports() {
        return new ArrayList<>(incidentReports);
    }

    public static List<PoliceDatabase.CriminalRecord> getCriminalRecords() {
        return new ArrayList<>(criminalRecords);
    }

    public static List<PoliceDatabase.Note> getNotes() {
        return new ArrayList<>(notes);
    }

    public static List<Map<String, Object>> getEmployees() {
        return new ArrayList<>(employees);
    }
}
