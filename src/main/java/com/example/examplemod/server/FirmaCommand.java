/*
 * Registers two command trees with Brigadier when Forge fires RegisterCommandsEvent. The first is
 * /firma, whose erstellen subcommand is open to players, while löschen, income and givecard
 * require permission level 2. The second is a separate admin /givecard for personal cards.
 * Handlers call CompanyManager, CompanyConfig and IbanManager and build credit cards through
 * CreditCardItem.setup. Each handler returns 1 on success and 0 on failure, and success messages
 * are broadcast to operators through the second argument, true.
 */
package com.example.examplemod.server;

import com.example.examplemod.CreditCardItem;
import com.example.examplemod.ExampleMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * FirmaCommand
 * =================
 * Handles firm-related commands.
 * It also issues credit cards for companies and players.
 */
@Mod.EventBusSubscriber(modid = "dorf4mod")
public class FirmaCommand {

    /**
     * Forge calls this through the EventBusSubscriber annotation for the dorf4mod mod id.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // Firm Creation: /firma erstellen <Name> <Passwort>
        dispatcher.register(Commands.m_82127_("firma")
            .then(Commands.m_82127_("erstellen")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .then(Commands.m_82129_("passwort", StringArgumentType.word())
                        .executes(ctx -> {
                            // erstellen needs a player as the source, because the creator's job
                            // and UUID are read from it.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            
                            // Block Police, Fire and Medical
                            com.example.examplemod.server.PlayerJob job = com.example.examplemod.server.JobManager.getJob(player.m_20148_());
                            // The job check runs before any argument is read, so members of these
                            // three jobs are refused even for free names.
                            if (job == com.example.examplemod.server.PlayerJob.POLIZEI || 
                                job == com.example.examplemod.server.PlayerJob.FEUERWEHR || 
                                job == com.example.examplemod.server.PlayerJob.RETTUNG) {
                                ctx.getSource().m_81352_(Component.m_237113_("§cPolizei, Feuerwehr und Rettungsdienst können keine Firmen erstellen."));
                                return 0;
                            }

                            String name = StringArgumentType.getString(ctx, "name");
                            String pass = StringArgumentType.getString(ctx, "passwort");
                            
                            boolean ok = CompanyManager.createCompany(name, pass);
                            if (ok) {
                                // The creator is added as INHABER only when createCompany
                                // succeeded, meaning the name was not already taken.
                                CompanyManager.addMember(name, player.m_36316_().getName(), player.m_20148_().toString(), CompanyManager.Rank.INHABER, 0.0);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("§aFirma §f\"" + name + "\" §aerfolgreich erstellt. IBAN: §b" + IbanManager.getCompanyIban(name)), true);
                            } else {
                                ctx.getSource().m_81352_(Component.m_237113_("§cFirma \"" + name + "\" existiert bereits!"));
                            }
                            return ok ? 1 : 0;
                        }))))

            // Admin: Delete Company
            .then(Commands.m_82127_("löschen").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.word()).executes(ctx -> {
                    // deleteCompany returns false when no company has this name, and that case
                    // gives the error message.
                    String name = StringArgumentType.getString(ctx, "name");
                    if (CompanyManager.deleteCompany(name)) {
                        ctx.getSource().m_288197_(() -> Component.m_237113_("§aFirma gelöscht."), true);
                        return 1;
                    }
                    ctx.getSource().m_81352_(Component.m_237113_("§cFirma nicht gefunden."));
                    return 0;
                })))

            // Admin: Set periodic income for a company
            .then(Commands.m_82127_("income").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .then(Commands.m_82129_("betrag", DoubleArgumentType.doubleArg(0.0))
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "name");
                            // doubleArg(0.0) makes Brigadier reject negative amounts before this
                            // handler runs.
                            double amount = DoubleArgumentType.getDouble(ctx, "betrag");
                            
                            // Save to config
                            CompanyConfig.setCompanyIncome(name, amount);
                            
                            // Update the loaded company
                            CompanyManager.Company c = CompanyManager.getCompany(name);
                            if (c != null) {
                                c.periodicIncome = amount;
                            }
                            
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aFirmeneinkommen für \"" + name + "\" auf §e" + EconomyService.formatBalance(amount) + " §apro Zyklus gesetzt."), true);
                            return 1;
                        }))))

            // Company Card Issuance: /firma givecard <Spieler> <Firmenname>
            .then(Commands.m_82127_("givecard").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("spieler", EntityArgument.m_91466_())
                    .then(Commands.m_82129_("firmenname", StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "spieler");
                            String companyName = StringArgumentType.getString(ctx, "firmenname");
                            
                            // The card is tied to the company's stored iban, so company balance
                            // changes go through CompanyManager rather than the personal balance
                            // map.
                            CompanyManager.Company c = CompanyManager.getCompany(companyName);
                            if (c == null) {
                                ctx.getSource().m_81352_(Component.m_237113_("§cFirma nicht gefunden!"));
                                return 0;
                            }

                            ItemStack card = new ItemStack(ExampleMod.CREDIT_CARD.get());
                            CreditCardItem.setup(card, c.iban, companyName, "company");
                            
                            // The card goes to the second call only when the inventory call
                            // returns false.
                            if (!target.m_150109_().m_36054_(card)) {
                                target.m_36176_(card, false);
                            }
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aFirmenkreditkarte für §f" + companyName + " §aan " + target.m_36316_().getName() + " ausgegeben."), true);
                            return 1;
                        }))))
        );

        // Personal card for admins: /givecard <Spieler>
        dispatcher.register(Commands.m_82127_("givecard").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("spieler", EntityArgument.m_91466_()).executes(ctx -> {
                ServerPlayer target = EntityArgument.m_91474_(ctx, "spieler");
                
                // Each run makes a new zero-balance account and makes it the player's primary
                // IBAN. An earlier IBAN keeps its balance and still maps back to this player.
                String iban = IbanManager.createIban();
                IbanManager.linkIbanToPlayer(iban, target.m_20148_());
                com.example.examplemod.server.CharacterManager.Character character = com.example.examplemod.server.CharacterManager.getCharacter(target.m_20148_());
                // The card shows the character's full name when the player has a character, and
                // the profile name otherwise.
                String ownerName = character != null ? character.getFullName() : target.m_36316_().getName();
                
                ItemStack card = new ItemStack(ExampleMod.CREDIT_CARD.get());
                CreditCardItem.setup(card, iban, ownerName, "personal");
                
                if (!target.m_150109_().m_36054_(card)) {
                    target.m_36176_(card, false);
                }
                ctx.getSource().m_288197_(() -> Component.m_237113_("§aPersonalkreditkarte (IBAN: §b" + iban + "§a) an §f" + target.m_36316_().getName() + " ausgegeben."), true);
                return 1;
            })));
    }
}
