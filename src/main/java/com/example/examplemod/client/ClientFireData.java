/*
 * Holds the client's copy of fire-department incident reports, notes and employee records,
 * replaced list by list from three JSON strings in updateData and read through getters that return
 * new lists.
 */
package com.example.examplemod.client;

import com.example.examplemod.server.FireDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientFireData {
    private static final Gson GSON = new Gson();
    private static List<FireDatabase.IncidentReport> incidentReports = new ArrayList<>();
    private static List<FireDatabase.Note> notes = new ArrayList<>();
    private static List<Map<String, Object>> employees = new ArrayList<>();

    public static void updateData(String reportsJson, String notesJson, String employeesJson) {
        try {
            Type reportsType = new TypeToken<List<FireDatabase.IncidentReport>>(){}.getType();
            Type notesType = new TypeToken<List<FireDatabase.Note>>(){}.getType();
            // Employees stay untyped maps, so Gson decodes their JSON numbers as Double values.
            Type employeesType = new TypeToken<List<Map<String, Object>>>(){}.getType();

            // All three strings are parsed before any field is assigned, so an exception from any
            // one leaves all three lists unchanged; a null result, as Gson gives for null input,
            // keeps the old list for that one field only.
            List<FireDatabase.IncidentReport> r = GSON.fromJson(reportsJson, reportsType);
            List<FireDatabase.Note> n = GSON.fromJson(notesJson, notesType);
            List<Map<String, Object>> e = GSON.fromJson(employeesJson, employeesType);

            if (r != null) incidentReports = r;
            if (n != null) notes = n;
            if (e != null) employees = e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new list, so callers can add or remove entries without touching the
     * stored data, though the elements themselves are shared.
     */
    public static List<FireDatabase.IncidentReport> getIncidentReports() { return new ArrayList<>(incidentReports); }
    public static List<FireDatabase.Note> getNotes() { return new ArrayList<>(notes); }
    public static List<Map<String, Object>> getEmployees() { return new ArrayList<>(employees); }
}
