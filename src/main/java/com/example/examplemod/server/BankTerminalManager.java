/*
 * Builds one snapshot of banking data and sends it to a single player as a SyncBankTerminalPacket.
 * Both public entry points call handle and differ only in the fromGeldpresser flag the packet
 * carries. handle lists each IBAN balance that has a known owner and sums those balances. It then
 * checks the player's inventory for a company bank card linked to "Zentralbank" and reads that
 * company's balance. It also adds the BankTycoonManager levels, its payouts as JSON, and every
 * other company's name and balance.
 */
package com.example.examplemod.server;

import com.example.examplemod.network.packet.SyncBankTerminalPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class BankTerminalManager {
    public static void handleRequest(ServerPlayer player) {
        handle(player, false);
    }
    
    public static void handleGeldpresserRequest(ServerPlayer player) {
        handle(player, true);
    }
    
    private static void handle(ServerPlayer player, boolean fromGeldpresser) {
        List<SyncBankTerminalPacket.AccountInfo> accounts = new ArrayList<>();
        double total = 0;
        
        Map<String, Double> allBalances = IbanManager.getAllBalances();
        for (Map.Entry<String, Double> entry : allBalances.entrySet()) {
            String iban = entry.getKey();
            double bal = entry.getValue();
            // This stays "Unbekannt" when no character name and no cached profile name can be
            // found.
            String owner = "Unbekannt";
            
            // A balance whose IBAN maps to no player is skipped, so it is neither listed nor added
            // to total.
            UUID ownerId = IbanManager.getPlayerByIban(iban);
            if (ownerId != null) {
                // Try Character first
                CharacterManager.Character c = CharacterManager.getCharacter(ownerId);
                // The character's full name is used only when its vorname is present and
                // non-empty, otherwise the code falls back to the profile lookup.
                if (c != null && c.vorname != null && !c.vorname.isEmpty()) {
                    owner = c.getFullName();
                } else {
                    // Fallback to GameProfile / Name Cache
                    if (player.m_20194_() != null) {
                        java.util.Optional<com.mojang.authlib.GameProfile> profile = player.m_20194_().m_129927_().m_11002_(ownerId);
                        if (profile.isPresent()) {
                            owner = profile.get().getName();
                        }
                    }
                }
                accounts.add(new SyncBankTerminalPacket.AccountInfo(owner, iban, bal));
                total += bal;
            }
        }
        
        boolean isZentralbank = false;
        // The scan stops at the first card whose LinkedCompany equals "Zentralbank" exactly and
        // case-sensitively, unlike the case-insensitive name check below.
        for(int i=0; i<player.m_150109_().m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = player.m_150109_().m_8020_(i);
            if(stack.m_41720_() instanceof com.example.examplemod.item.CompanyBankCardItem && stack.m_41782_()) {
                if("Zentralbank".equals(stack.m_41783_().m_128461_("LinkedCompany"))) {
                    isZentralbank = true;
                    break;
                }
            }
        }

        com.example.examplemod.server.CompanyManager.Company bank = com.example.examplemod.server.CompanyManager.getCompany("Zentralbank");
        // A missing Zentralbank company is reported as a balance of 0.0.
        double bankBalance = bank != null ? bank.balance : 0.0;

        // The payouts map is serialized to JSON with a fresh Gson instance on each request.
        String payoutsJson = new com.google.gson.Gson().toJson(com.example.examplemod.server.BankTycoonManager.jobPayouts);

        List<String> companyNames = new ArrayList<>();
        for (com.example.examplemod.server.CompanyManager.Company c : com.example.examplemod.server.CompanyManager.getAllCompanies()) {
            if (!c.name.equalsIgnoreCase("Zentralbank")) {
                // Each entry is encoded as "name;balance", so a company "Mine" holding 250.0
                // becomes "Mine;250.0".
                companyNames.add(c.name + ";" + c.balance);
            }
        }

        com.example.examplemod.network.NetworkHandler.sendToPlayer(player, new SyncBankTerminalPacket(
            accounts, total, isZentralbank, com.example.examplemod.server.BankTycoonManager.speedLevel, com.example.examplemod.server.BankTycoonManager.amountLevel, 
            bankBalance, payoutsJson, fromGeldpresser, companyNames
        ));
    }
}
