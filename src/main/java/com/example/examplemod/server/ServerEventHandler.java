/*
 * Connects the mod's file-backed managers, per-tick logic, player lifecycle, chat commands and
 * block and entity interactions to Forge's event bus through static handlers. At server start a
 * "dorf4_data" folder is created under the world path and passed to each directory-based manager;
 * at server stop most of those managers are shut down or saved. Damage that would otherwise end a
 * player's life is routed into ComaManager, and that unconscious state then gates chat, further
 * damage, login handling, respawn and the revive commands. Command registration builds Brigadier
 * trees for SIM, job, bank, admin, revive and advertisement commands, which check arguments and
 * permissions and pass the real work to the static service and manager classes.
 */
package com.example.examplemod.server;

import com.example.examplemod.DnaStabItem;
import com.example.examplemod.ExampleMod;
import com.example.examplemod.PhoneData;

import java.io.File;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dorf4mod")
public class ServerEventHandler {

    /**
     * The data folder is a child named dorf4_data of the path that m_129843_ returns for
     * LevelResource.f_78182_. Every directory-based manager gets this same File, so their files
     * sit side by side in one folder.
     */
    @SubscribeEvent
    public static void onServerStarted(net.minecraftforge.event.server.ServerStartedEvent event) {
        File dataDir = new File(event.getServer().m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_).toFile(), "dorf4_data");
        // mkdirs also creates any missing parent folders, so this works on a fresh world that has
        // no data folder yet. An existing folder is reused as it is.
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        SimManager.init(dataDir);
        MessageManager.init(dataDir);
        JobManager.init(dataDir);
        // EconomyService.init takes no argument. SalaryService and ContractService are given the
        // running server instead of the directory, while the other managers get the folder.
        EconomyService.init();
        SalaryService.init(event.getServer());
        ContractManager.init(dataDir);
        ContractService.init(event.getServer());
        PoliceDatabase.init(dataDir);
        FireDatabase.init(dataDir);
        CharacterManager.init(dataDir);
        CharacterDatabase.init(dataDir);
        IbanManager.init(dataDir);
        CompanyManager.init(dataDir);
        ImmobilienManager.init(dataDir);
        BankTycoonManager.init(dataDir);
        CashierManager.init(dataDir);
    }

    @SubscribeEvent
    public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
        // The directory-based managers from start-up are closed here. ContractManager,
        // CharacterDatabase and ImmobilienManager expose save where the others expose shutdown.
        SimManager.shutdown();
        MessageManager.shutdown();
        JobManager.shutdown();
        ContractManager.save();
        PoliceDatabase.shutdown();
        FireDatabase.shutdown();
        CharacterManager.shutdown();
        CharacterDatabase.save();
        IbanManager.shutdown();
        CompanyManager.shutdown();
        ImmobilienManager.save();
        CashierManager.shutdown();
    }

    /**
     * ServerTickEvent is posted in both a START and an END phase. Filtering on END makes each call
     * below run once per server tick instead of twice.
     */
    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
            // CallManager and JobDutyManager tick once per server tick whatever the number of
            // players, and they get the server so they can reach players themselves.
            CallManager.tick(event.getServer());
            JobDutyManager.tick(event.getServer());

            // Each player in the server's m_11314_ list has its coma state checked on every tick.
            // Only the balance sync below is throttled.
            for (net.minecraft.server.level.ServerPlayer player
                    : event.getServer().m_6846_().m_11314_()) {
                ComaManager.checkComaState(player);

                // Kuronomy sync runs only when the player's f_19797_ value is divisible by 10. For
                // example, 30 triggers it and 31 to 39 do not. Each player is tested on their own
                // value, so different players may sync on different server ticks.
                if (player.f_19797_ % 10 == 0) {
                    EconomyService.syncKuronomy(player);
                }
            }
        }
    }

    /**
     * The pattern match skips any entity that is not a ServerPlayer. The current balance is
     * written to CharacterDatabase first, and then JobDutyManager is told to drop the player,
     * keyed by their m_20148_ UUID.
     */
    @SubscribeEvent
    public static void onPlayerLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            CharacterDatabase.updateBalance(sp);
            JobDutyManager.onPlayerLogout(sp.m_20148_());
        }
    }

    /**
     * On login the job and bank balance are pushed to the player first, then any leftover coma
     * state is handled, and last the character-creation screen is scheduled when needed.
     */
    @SubscribeEvent
    public static void onPlayerLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            JobService.syncJob(sp);
            PhoneService.syncBankBalance(sp);

            // A coma flag that survived the logout is cleared at once, and a TickTask is queued on
            // the server at m_129921_() + 10. A player who is not flagged only has the stored
            // status sent through syncComaStatus.
            if (ComaManager.isInComa(sp)) {
                // This is the same setComa(false, null) call used on respawn and in the revive
                // commands.
                ComaManager.setComa(sp, false, null);

                // A player who logged out while unconscious is killed 10 ticks after logging back in
                event.getEntity().m_20194_().m_6937_(new net.minecraft.server.TickTask(
                        event.getEntity().m_20194_().m_129921_() + 10,
                        () -> {
                            // The lambda captures sp, so the queued task acts on this exact player
                            // object when the server runs it 10 ticks later.
                            sp.m_6074_();
                        }));
            } else {
                ComaManager.syncComaStatus(sp);
            }

            // hasCharacter is checked when the player logs in, not when the delayed task runs. The
            // packet is therefore sent 140 ticks later even if a character appears in the
            // meantime.
            if (!com.example.examplemod.server.CharacterManager.hasCharacter(sp.m_20148_())) {
                event.getEntity().m_20194_().m_6937_(new net.minecraft.server.TickTask(
                        event.getEntity().m_20194_().m_129921_() + 140, // ~7 seconds delay
                        () -> {
                            // The packet is built with no arguments and sent only to this player
                            // through NetworkHandler.
                            com.example.examplemod.network.NetworkHandler.sendToPlayer(sp, new com.example.examplemod.network.packet.OpenCharacterCreationPacket());
                        }));
            }
        }
    }

    /**
     * Cancelling the chat event stops the message from going to other players. Only the sender
     * gets the red notice through m_213846_.
     */
    @SubscribeEvent
    public static void onServerChat(net.minecraftforge.event.ServerChatEvent event) {
        if (ComaManager.isInComa(event.getPlayer())) {
            event.setCanceled(true);
            event.getPlayer()
                    .m_213846_(net.minecraft.network.chat.Component.m_237113_("§cDu bist bewusstlos und kannst nicht sprechen!"));
        }
    }

    /**
     * Every respawn clears the coma flag, so a player who died while unconscious does not come
     * back still flagged.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            ComaManager.setComa(sp, false, null);
        }
    }

    /**
     * Only one key of the persistent data is carried across, and only when the clone comes from a
     * death. Clones for other reasons, and any other keys in the original's persistent data, are
     * not handled here.
     */
    @SubscribeEvent
    public static void onPlayerClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        if (event.isWasDeath()) {
            CompoundTag original = event.getOriginal().getPersistentData();
            CompoundTag clone = event.getEntity().getPersistentData();

            // The value is copied only when the original has the key (m_128441_), so a player who
            // never had it does not gain it on the clone.
            if (original.m_128441_("dorf4mod_first_join")) {
                clone.m_128379_("dorf4mod_first_join",
                        original.m_128471_("dorf4mod_first_join"));
            }
        }
    }

    /**
     * Each crafted stack whose item is SIM_CARD gets a new number from SimManager, written onto
     * the stack through PhoneData. Other crafted items are left alone.
     */
    @SubscribeEvent
    public static void onItemCrafted(net.minecraftforge.event.entity.player.PlayerEvent.ItemCraftedEvent event) {
        net.minecraft.world.item.ItemStack stack = event.getCrafting();
        if (stack.m_41720_() == ExampleMod.SIM_CARD.get()) {
            String number = SimManager.generateNumber();
            PhoneData.setSimCardNumber(stack, number);
        }
    }

    /**
     * Four commands come from their own classes, and the rest are built inline below. Every inline
     * handler returns 1 on success and 0 on a handled failure, which Brigadier reports as the
     * command result.
     */
    @SubscribeEvent
    public static void onRegisterCommands(net.minecraftforge.event.RegisterCommandsEvent event) {
        ContractCommand.register(event.getDispatcher());
        FirmaCommand.register(event.getDispatcher());
        ModcallCommand.register(event.getDispatcher());
        BankTerminalCommand.register(event.getDispatcher());

        // Both dorf4sim subcommands first turn the source into a player. If m_81375_ throws, for
        // example for a console source, the translated player_only error is sent and 0 is
        // returned.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("dorf4sim")
                        .then(net.minecraft.commands.Commands.m_82127_("insert")
                                .executes(ctx -> {
                                    net.minecraft.server.level.ServerPlayer player;
                                    try {
                                        player = ctx.getSource().m_81375_();
                                    } catch (Exception e) {
                                        ctx.getSource()
                                                .m_81352_(net.minecraft.network.chat.Component
                                                        .m_237115_("message.dorf4mod.sim.player_only"));
                                        return 0;
                                    }
                                    // Inserting and removing the SIM is left entirely to
                                    // PhoneSimService; the command only supplies the player.
                                    PhoneSimService.insertSim(player);
                                    return 1;
                                }))
                        .then(net.minecraft.commands.Commands.m_82127_("remove")
                                .executes(ctx -> {
                                    net.minecraft.server.level.ServerPlayer player;
                                    try {
                                        player = ctx.getSource().m_81375_();
                                    } catch (Exception e) {
                                        ctx.getSource()
                                                .m_81352_(net.minecraft.network.chat.Component
                                                        .m_237115_("message.dorf4mod.sim.player_only"));
                                        return 0;
                                    }
                                    PhoneSimService.removeSim(player);
                                    return 1;
                                })));

        // Under dorf4job, info is open to every source, while list and set each require m_6761_(2)
        // on the source.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("dorf4job")
                        .then(net.minecraft.commands.Commands.m_82127_("info")
                                .executes(ctx -> {
                                    net.minecraft.server.level.ServerPlayer player;
                                    try {
                                        player = ctx.getSource().m_81375_();
                                    } catch (Exception e) {
                                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component
                                                .m_237115_("message.dorf4mod.sim.player_only"));
                                        return 0;
                                    }
                                    // The job id becomes the translation key "job.dorf4mod.<id>"
                                    // and is flattened to text with getString. For example, id
                                    // polizei gives the key job.dorf4mod.polizei, inside "Beruf:
                                    // ...".
                                    PlayerJob job = JobManager.getJob(player.m_20148_());
                                    ctx.getSource()
                                            .m_288197_(
                                                    () -> net.minecraft.network.chat.Component.m_237113_("§bBeruf: §f" +
                                                            net.minecraft.network.chat.Component.m_237115_(
                                                                    "job.dorf4mod." + job.getId()).getString()),
                                                    false);
                                    return 1;
                                }))
                        .then(net.minecraft.commands.Commands.m_82127_("list")
                                .requires(source -> source.m_6761_(2))
                                .executes(ctx -> {
                                    // any records whether an entry was printed, so list_empty
                                    // appears only when no online player has a job other than
                                    // PlayerJob.NONE. Players who are offline are never listed.
                                    boolean any = false;
                                    for (net.minecraft.server.level.ServerPlayer p : ctx.getSource()
                                            .m_81377_().m_6846_().m_11314_()) {
                                        PlayerJob job = JobManager.getJob(p.m_20148_());
                                        if (job != PlayerJob.NONE) {
                                            any = true;
                                            // The job name stays a translatable component passed
                                            // as an argument to the list_entry template, unlike
                                            // info, which flattens it with getString.
                                            ctx.getSource()
                                                    .m_288197_(
                                                            () -> net.minecraft.network.chat.Component.m_237110_(
                                                                    "message.dorf4mod.job.list_entry",
                                                                    p.m_36316_().getName(),
                                                                    net.minecraft.network.chat.Component.m_237115_(
                                                                            "job.dorf4mod." + job.getId())),
                                                            false);
                                        }
                                    }
                                    if (!any) {
                                        ctx.getSource()
                                                .m_288197_(
                                                        () -> net.minecraft.network.chat.Component
                                                                .m_237115_("message.dorf4mod.job.list_empty"),
                                                        false);
                                    }
                                    return 1;
                                }))
                        .then(net.minecraft.commands.Commands.m_82127_("set")
                                .requires(source -> source.m_6761_(2))
                                .then(net.minecraft.commands.Commands.m_82129_("spieler",
                                        net.minecraft.commands.arguments.EntityArgument.m_91466_())
                                        .then(net.minecraft.commands.Commands.m_82129_("beruf",
                                                com.mojang.brigadier.arguments.StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // Suggestions are read from
                                                    // JobManager.getConfiguredJobIds each time they are
                                                    // requested. They only help typing: beruf is a free
                                                    // word, so any value reaches executes.
                                                    java.util.List<String> ids = JobManager.getConfiguredJobIds();
                                                    return net.minecraft.commands.SharedSuggestionProvider.m_82967_(
                                                            ids.toArray(new String[0]), builder);
                                                })
                                                .executes(ctx -> {
                                                    // The target is resolved with EntityArgument, so it
                                                    // must be an online player that the spieler selector
                                                    // matches.
                                                    net.minecraft.server.level.ServerPlayer target = net.minecraft.commands.arguments.EntityArgument
                                                            .m_91474_(ctx, "spieler");
                                                    String jobId = com.mojang.brigadier.arguments.StringArgumentType
                                                            .getString(ctx, "beruf");
                                                    // "keiner" in any letter case means no job and skips
                                                    // the config check. Any other id must be found by
                                                    // JobConfig.getById, or the command fails with 0.
                                                    // For example, "KEINER" passes, and "baecker" passes
                                                    // only if the config has that id.
                                                    if (!jobId.equalsIgnoreCase("keiner")
                                                            && com.example.examplemod.server.JobConfig
                                                                    .getById(jobId).isEmpty()) {
                                                        ctx.getSource()
                                                                .m_81352_(net.minecraft.network.chat.Component
                                                                        .m_237113_("§cDieser Job existiert nicht in der Config!"));
                                                        return 0;
                                                    }
                                                    // PlayerJob.fromId gets the raw argument. The name
                                                    // shown in the feedback is taken from the config
                                                    // entry's anzeigename, not from the job.dorf4mod
                                                    // translation used by info.
                                                    PlayerJob job = PlayerJob.fromId(jobId);
                                                    // Without a rolle argument the target is always set
                                                    // as a non-boss (false), which the message labels
                                                    // Mitarbeiter.
                                                    JobService.setJob(target, job, false);
                                                    // The get() call relies on the getById check above
                                                    // having found this id, because the only id that
                                                    // skips that check is keiner.
                                                    String jobName = jobId.equalsIgnoreCase("keiner") ? "Keiner"
                                                            : com.example.examplemod.server.JobConfig
                                                                    .getById(jobId).get().anzeigename;
                                                    ctx.getSource()
                                                            .m_288197_(
                                                                    () -> net.minecraft.network.chat.Component
                                                                            .m_237113_("§aJob für "
                                                                                    + target.m_36316_().getName()
                                                                                    + " auf " + jobName
                                                                                    + " (Mitarbeiter) gesetzt!"),
                                                                    true);
                                                    return 1;
                                                })
                                                .then(net.minecraft.commands.Commands.m_82129_("rolle",
                                                        com.mojang.brigadier.arguments.StringArgumentType
                                                                .word())
                                                        .suggests((ctx, builder) -> net.minecraft.commands.SharedSuggestionProvider
                                                                .m_82967_(new String[] { "chef", "mitarbeiter" },
                                                                        builder))
                                                        .executes(ctx -> {
                                                            net.minecraft.server.level.ServerPlayer target = net.minecraft.commands.arguments.EntityArgument
                                                                    .m_91474_(ctx, "spieler");
                                                            String jobId = com.mojang.brigadier.arguments.StringArgumentType
                                                                    .getString(ctx, "beruf");
                                                            // This repeats the job validation of the
                                                            // two-argument form, because Brigadier runs only the
                                                            // executes of the deepest matched node.
                                                            if (!jobId.equalsIgnoreCase("keiner")
                                                                    && com.example.examplemod.server.JobConfig
                                                                            .getById(jobId).isEmpty()) {
                                                                ctx.getSource()
                                                                        .m_81352_(net.minecraft.network.chat.Component
                                                                                .m_237113_("§cDieser Job existiert nicht in der Config!"));
                                                                return 0;
                                                            }
                                                            PlayerJob job = PlayerJob.fromId(jobId);
                                                            String rolle = com.mojang.brigadier.arguments.StringArgumentType
                                                                    .getString(ctx, "rolle");
                                                            // Only "chef" in any letter case sets boss. Every
                                                            // other rolle text, including "mitarbeiter" or a
                                                            // typo, becomes false, since the suggestions do not
                                                            // restrict what may be typed.
                                                            boolean isBoss = rolle.equalsIgnoreCase("chef");
                                                            JobService.setJob(target, job, isBoss);
                                                            String jobName = jobId.equalsIgnoreCase("keiner")
                                                                    ? "Keiner"
                                                                    : com.example.examplemod.server.JobConfig
                                                                            .getById(jobId).get().anzeigename;
                                                            ctx.getSource()
                                                                    .m_288197_(
                                                                            () -> net.minecraft.network.chat.Component
                                                                                    .m_237113_("§aJob für "
                                                                                            + target
                                                                                                    .m_36316_()
                                                                                                    .getName()
                                                                                            + " auf " + jobName
                                                                                            + (isBoss ? " (Chef)"
                                                                                                    : " (Mitarbeiter)")
                                                                                            + " gesetzt!"),
                                                                            true);
                                                            return 1;
                                                        }))))));

        // acceptjob takes no arguments. A source that is not a player makes it return 0 without
        // any message, unlike the dorf4sim handlers.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("acceptjob")
                        .executes(ctx -> {
                            net.minecraft.server.level.ServerPlayer player;
                            try {
                                player = ctx.getSource().m_81375_();
                            } catch (Exception e) {
                                return 0;
                            }

                            // PlayerJob.NONE from getPendingInvite means there is no invite.
                            // Otherwise the invited job is applied as a non-boss before the invite
                            // is cleared, so if setJob throws, the invite is still pending.
                            PlayerJob invite = JobManager.getPendingInvite(player.m_20148_());
                            if (invite == PlayerJob.NONE) {
                                ctx.getSource()
                                        .m_81352_(net.minecraft.network.chat.Component
                                                .m_237113_("§cDu hast keine offene Job-Einladung!"));
                                return 0;
                            }

                            JobService.setJob(player, invite, false);
                            JobManager.clearPendingInvite(player.m_20148_());

                            ctx.getSource()
                                    .m_288197_(
                                            () -> net.minecraft.network.chat.Component.m_237113_(
                                                    "§aDu bist nun " + net.minecraft.network.chat.Component.m_237115_(
                                                            "job.dorf4mod." + invite.getId()).getString() + "!"),
                                            false);
                            return 1;
                        }));

        // The whole dorf4bank command needs m_6761_(2). With a spieler argument it shows that
        // player's balance, and without one it shows the caller's own.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("dorf4bank")
                        .requires(source -> source.m_6761_(2))
                        .then(net.minecraft.commands.Commands.m_82129_("spieler",
                                net.minecraft.commands.arguments.EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    net.minecraft.server.level.ServerPlayer target = net.minecraft.commands.arguments.EntityArgument
                                            .m_91474_(ctx, "spieler");
                                    // The balance is read once and captured by the feedback
                                    // lambda, and EconomyService.formatBalance turns it into text.
                                    double balance = EconomyService.getBalance(target);
                                    ctx.getSource()
                                            .m_288197_(
                                                    () -> net.minecraft.network.chat.Component
                                                            .m_237113_("§b" + target.m_36316_().getName() + "§f: §e"
                                                                    + EconomyService.formatBalance(balance)),
                                                    false);
                                    return 1;
                                }))
                        .executes(ctx -> {
                            // Only the no-argument form needs a player source; a console caller
                            // gets "Nur für Spieler." and 0.
                            net.minecraft.server.level.ServerPlayer player;
                            try {
                                player = ctx.getSource().m_81375_();
                            } catch (Exception e) {
                                ctx.getSource()
                                        .m_81352_(net.minecraft.network.chat.Component.m_237113_("Nur für Spieler."));
                                return 0;
                            }
                            double balance = EconomyService.getBalance(player);
                            ctx.getSource()
                                    .m_288197_(
                                            () -> net.minecraft.network.chat.Component
                                                    .m_237113_("§bDein Kontostand: §e"
                                                            + EconomyService.formatBalance(balance)),
                                            false);
                            return 1;
                        }));

        // The m_6761_(2) requirement at the root covers the char, revive and company subtrees
        // alike.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("dorf4admin")
                        .requires(source -> source.m_6761_(2))
                        .then(net.minecraft.commands.Commands.m_82127_("char")
                                .then(net.minecraft.commands.Commands.m_82127_("list")
                                        .executes(ctx -> {
                                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§6=== Charakter-Liste ==="), false);
                                            // listed holds the UUIDs printed in the online pass,
                                            // so the later pass over getAllUuids skips them and
                                            // each character is printed once. Online players
                                            // without a character are not printed at all.
                                            java.util.Set<java.util.UUID> listed = new java.util.HashSet<>();
                                            // Online players first
                                            for (net.minecraft.server.level.ServerPlayer online : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
                                                java.util.UUID uuid = online.m_20148_();
                                                if (com.example.examplemod.server.CharacterManager.hasCharacter(uuid)) {
                                                    com.example.examplemod.server.CharacterManager.Character c = com.example.examplemod.server.CharacterManager.getCharacter(uuid);
                                                    String mcName = online.m_36316_().getName();
                                                    ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§7" + mcName + " §f→ §e" + c.getFullName() + " §a(online)"), false);
                                                    listed.add(uuid);
                                                }
                                            }
                                            // Offline characters
                                            com.example.examplemod.server.CharacterManager.getAllUuids().forEach(uuid -> {
                                                if (!listed.contains(uuid)) {
                                                    com.example.examplemod.server.CharacterManager.Character c = com.example.examplemod.server.CharacterManager.getCharacter(uuid);
                                                    // The name of an offline character is looked up with
                                                    // m_11002_ on m_129927_. When nothing is found, the
                                                    // first 8 characters of the UUID string plus "..."
                                                    // are shown. For example,
                                                    // 123e4567-e89b-12d3-a456-426614174000 becomes
                                                    // "123e4567...".
                                                    java.util.Optional<com.mojang.authlib.GameProfile> profile = ctx.getSource().m_81377_().m_129927_().m_11002_(uuid);
                                                    String mcName = profile.map(com.mojang.authlib.GameProfile::getName).orElse(uuid.toString().substring(0, 8) + "...");
                                                    ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§7" + mcName + " §f→ §e" + c.getFullName() + " §8(offline)"), false);
                                                }
                                            });
                                            return 1;
                                        }))
                                .then(net.minecraft.commands.Commands.m_82127_("delete")
                                        .then(net.minecraft.commands.Commands.m_82129_("spieler", com.mojang.brigadier.arguments.StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // spieler is a plain word, not an entity selector,
                                                    // so the target is found by name through m_10996_ on
                                                    // m_129927_ and need not be online. An empty
                                                    // Optional ends the command with 0.
                                                    String playerName = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "spieler");
                                                    java.util.Optional<com.mojang.authlib.GameProfile> profile = ctx.getSource().m_81377_().m_129927_().m_10996_(playerName);
                                                    if (profile.isEmpty()) {
                                                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("§cSpieler '" + playerName + "' nicht gefunden!"));
                                                        return 0;
                                                    }
                                                    java.util.UUID targetUuid = profile.get().getId();
                                                    // The character is deleted before the feedback is
                                                    // sent. An online target gets the creation screen
                                                    // right away, and an offline one gets it at next
                                                    // login, because onPlayerLogin then finds no
                                                    // character.
                                                    com.example.examplemod.server.CharacterManager.deleteCharacter(targetUuid);
                                                    ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§aCharakter von §e" + profile.get().getName() + " §awurde gelöscht."), true);
                                                    // If online, send them the creation screen
                                                    net.minecraft.server.level.ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11259_(targetUuid);
                                                    if (target != null) {
                                                        com.example.examplemod.network.NetworkHandler.sendToPlayer(target, new com.example.examplemod.network.packet.OpenCharacterCreationPacket());
                                                    }
                                                    return 1;
                                                })))
                                .then(net.minecraft.commands.Commands.m_82127_("rename")
                                        .then(net.minecraft.commands.Commands.m_82129_("spieler", com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .then(net.minecraft.commands.Commands.m_82129_("vorname", com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .then(net.minecraft.commands.Commands.m_82129_("nachname", com.mojang.brigadier.arguments.StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // rename resolves the player by name the same way as
                                                    // delete. vorname and nachname are single words, so
                                                    // a name containing a space cannot be given here.
                                                    String playerName = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "spieler");
                                                    java.util.Optional<com.mojang.authlib.GameProfile> profile = ctx.getSource().m_81377_().m_129927_().m_10996_(playerName);
                                                    if (profile.isEmpty()) {
                                                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("§cSpieler '" + playerName + "' nicht gefunden!"));
                                                        return 0;
                                                    }
                                                    java.util.UUID targetUuid = profile.get().getId();
                                                    String vorname = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "vorname");
                                                    String nachname = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "nachname");
                                                    // Keep existing age if present, otherwise default 18
                                                    com.example.examplemod.server.CharacterManager.Character existing = com.example.examplemod.server.CharacterManager.getCharacter(targetUuid);
                                                    int alter = existing != null ? existing.alter : 18;
                                                    // setCharacter runs whether or not a character
                                                    // existed, so rename can also create one for a
                                                    // player who has none, at age 18.
                                                    com.example.examplemod.server.CharacterManager.setCharacter(targetUuid, vorname, nachname, alter);
                                                    ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§aCharakter von §e" + profile.get().getName() + " §aauf §e" + vorname + " " + nachname + " §aumbenannt."), true);
                                                    return 1;
                                                }))))))

                        .then(net.minecraft.commands.Commands.m_82127_("revive")
                                .then(net.minecraft.commands.Commands.m_82129_("spieler",
                                        net.minecraft.commands.arguments.EntityArgument.m_91466_())
                                        .executes(ctx -> {
                                            // revive refuses a target that is not in coma.
                                            // Otherwise the coma flag is cleared, the target's
                                            // m_21233_() value is passed to its m_21153_, and both
                                            // the admin and the target are told.
                                            net.minecraft.server.level.ServerPlayer target = net.minecraft.commands.arguments.EntityArgument
                                                    .m_91474_(ctx, "spieler");
                                            if (!ComaManager.isInComa(target)) {
                                                ctx.getSource()
                                                        .m_81352_(net.minecraft.network.chat.Component
                                                                .m_237113_("§cDieser Spieler ist nicht bewusstlos!"));
                                                return 0;
                                            }
                                            
                                            ComaManager.setComa(target, false, null);
                                            target.m_21153_(target.m_21233_());
                                            ctx.getSource()
                                                    .m_288197_(
                                                            () -> net.minecraft.network.chat.Component.m_237113_(
                                                                    "§aSpieler §e" + target.m_36316_().getName()
                                                                            + " §aerfolgreich wiederbelebt!"),
                                                            true);
                                            target.m_213846_(net.minecraft.network.chat.Component
                                                    .m_237113_("§aDu wurdest von einem Admin wiederbelebt!"));
                                            return 1;
                                        })))

                        .then(net.minecraft.commands.Commands.m_82127_("company")
                                .then(net.minecraft.commands.Commands.m_82127_("list")
                                        .executes(ctx -> {
                                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§6=== Firmen-Liste ==="), false);
                                            // The balance is cast to int only for display, which
                                            // cuts off toward zero. For example, 1234.99 shows as
                                            // 1234€ and -5.7 shows as -5€.
                                            for (com.example.examplemod.server.CompanyManager.Company company : com.example.examplemod.server.CompanyManager.getAllCompanies()) {
                                                ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§7" + company.name + " §f→ §e" + (int) company.balance + "€"), false);
                                            }
                                            return 1;
                                        }))
                                .then(net.minecraft.commands.Commands.m_82127_("delete")
                                        .then(net.minecraft.commands.Commands.m_82129_("name", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    String name = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "name");
                                                    // "Zentralbank" is refused in any letter case before
                                                    // CompanyManager is called. The boolean from
                                                    // deleteCompany then chooses the message and the 0
                                                    // or 1 return.
                                                    if (name.equalsIgnoreCase("Zentralbank")) {
                                                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("§cDie Zentralbank kann nicht gelöscht werden!"));
                                                        return 0;
                                                    }
                                                    boolean deleted = com.example.examplemod.server.CompanyManager.deleteCompany(name);
                                                    if (deleted) {
                                                        ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_("§aFirma §e" + name + " §awurde gelöscht."), true);
                                                    } else {
                                                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("§cFirma '" + name + "' nicht gefunden!"));
                                                    }
                                                    return deleted ? 1 : 0;
                                                })))));

        // The top-level revive also needs m_6761_(2). Without an argument it revives the caller,
        // and with spieler it acts like dorf4admin revive.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("revive")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> {
                            // Unlike the dorf4sim handlers, m_81375_ is called without a try block
                            // here, so whatever it throws for a source that is not a player goes
                            // back to the dispatcher.
                            net.minecraft.server.level.ServerPlayer target = ctx.getSource()
                                    .m_81375_();
                            if (!ComaManager.isInComa(target)) {
                                ctx.getSource().m_81352_(
                                        net.minecraft.network.chat.Component.m_237113_("§cDu bist nicht bewusstlos!"));
                                return 0;
                            }
                            
                            // The order matches the admin revive: the flag is cleared before
                            // m_21153_ is called. There is no separate message to the target,
                            // because the target is the caller.
                            ComaManager.setComa(target, false, null);
                            target.m_21153_(target.m_21233_());
                            ctx.getSource()
                                    .m_288197_(
                                            () -> net.minecraft.network.chat.Component
                                                    .m_237113_("§aDu hast dich erfolgreich wiederbelebt!"),
                                            true);
                            return 1;
                        })
                        .then(net.minecraft.commands.Commands.m_82129_("spieler",
                                net.minecraft.commands.arguments.EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    net.minecraft.server.level.ServerPlayer target = net.minecraft.commands.arguments.EntityArgument
                                            .m_91474_(ctx, "spieler");
                                    if (!ComaManager.isInComa(target)) {
                                        ctx.getSource().m_81352_(net.minecraft.network.chat.Component
                                                .m_237113_("§cDieser Spieler ist nicht bewusstlos!"));
                                        return 0;
                                    }
                                    
                                    ComaManager.setComa(target, false, null);
                                    target.m_21153_(target.m_21233_());
                                    ctx.getSource()
                                            .m_288197_(
                                                    () -> net.minecraft.network.chat.Component.m_237113_(
                                                            "§aSpieler §e" + target.m_36316_().getName()
                                                                    + " §aerfolgreich wiederbelebt!"),
                                                    true);
                                    target.m_213846_(net.minecraft.network.chat.Component
                                            .m_237113_("§aDu wurdest von einem Admin wiederbelebt!"));
                                    return 1;
                                })));

        // werbung has no permission requirement, so any player can post an advertisement, paid
        // from their own balance.
        event.getDispatcher().register(
                net.minecraft.commands.Commands.m_82127_("werbung")
                        .then(net.minecraft.commands.Commands.m_82129_("text",
                                com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    net.minecraft.server.level.ServerPlayer player = ctx.getSource()
                                            .m_81375_();
                                    // The price is fixed at 100.0. The check uses strict
                                    // less-than, so a balance of exactly 100 is accepted and ends
                                    // at 0, while 99.99 is refused.
                                    double cost = 100.0;

                                    if (EconomyService.getBalance(player) < cost) {
                                        ctx.getSource().m_81352_(
                                                net.minecraft.network.chat.Component
                                                        .m_237113_("§cDu hast nicht genug Geld! Werbung kostet §e100€§c."));
                                        return 0;
                                    }

                                    // The charge is made by passing a negative amount to
                                    // addBalance. It happens before the broadcast, so a player is
                                    // never shown as having advertised without paying.
                                    EconomyService.addBalance(player, -cost);

                                    String text = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx,
                                            "text");
                                    net.minecraft.network.chat.Component msg = net.minecraft.network.chat.Component
                                            .m_237113_("§e[Werbung] §f" + player.m_36316_().getName()
                                                    + "§7: §a" + text);

                                    // The message goes to every player in the m_11314_ list of
                                    // player.f_8924_'s m_6846_, including the sender, who then
                                    // also gets the cost confirmation.
                                    for (net.minecraft.server.level.ServerPlayer p : player.f_8924_.m_6846_()
                                            .m_11314_()) {
                                        p.m_213846_(msg);
                                    }

                                    ctx.getSource().m_288197_(
                                            () -> net.minecraft.network.chat.Component
                                                    .m_237113_("§aWerbung erfolgreich gesendet! (-100€)"),
                                            false);
                                    return 1;
                                })));
    }

    /**
     * This acts only when the level's f_46443_ is false. Blocks are matched by their registry id
     * string: any id containing "atm", such as "bank:atm_machine", plus two exact ids. Every match
     * is cancelled with SUCCESS, so the block's own use never runs; ATM ids get no further action
     * here.
     */
    @SubscribeEvent
    public static void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().f_46443_) {
            net.minecraft.world.level.block.state.BlockState state = event.getLevel().m_8055_(event.getPos());
            String blockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();
            if (blockId.contains("atm") || blockId.equals("kuronomy:block_pass_reader") || blockId.equals("hospitals:epos_cashier_system")) {
                event.setCanceled(true);
                // Both hands' events are cancelled, but the work below runs only for MAIN_HAND, so
                // one click triggers the terminal logic once.
                event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);

                if (event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND) {
                    if (blockId.equals("kuronomy:block_pass_reader")) {
                        // The cast to ServerPlayer relies on this branch running only when
                        // f_46443_ is false, as checked above.
                        net.minecraft.server.level.ServerPlayer player = (net.minecraft.server.level.ServerPlayer) event
                                .getEntity();
                        BankTerminalManager.handleGeldpresserRequest(player);
                    } else if (blockId.equals("hospitals:epos_cashier_system")) {
                        net.minecraft.server.level.ServerPlayer player = (net.minecraft.server.level.ServerPlayer) event.getEntity();
                        net.minecraft.world.item.ItemStack handItem = player.m_21120_(event.getHand());
                        
                        // Only CREDIT_CARD and COMPANY_BANK_CARD in the hand used open payment.
                        // Any other item, or an empty hand, gets the yellow hint.
                        if (handItem.m_41720_() == com.example.examplemod.ExampleMod.CREDIT_CARD.get() || handItem.m_41720_() == com.example.examplemod.ExampleMod.COMPANY_BANK_CARD.get()) {
                            // The dimension key's location string, together with the block
                            // position, is the key CashierManager uses. It is built the same way
                            // as in onBlockBreak, so lookup and removal match.
                            String dim = player.m_9236_().m_46472_().m_135782_().toString();
                            String company = com.example.examplemod.server.CashierManager.getCompany(event.getPos(), dim);
                            // A null or blank company means no company is stored for this position
                            // and dimension, so the player gets an error and no screen.
                            if (company == null || company.isBlank()) {
                                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cDieses Kassensystem ist nicht mit einer Firma verknüpft!"));
                            } else {
                                // Nothing is charged here. The packet only opens the payment
                                // screen with the position and the company name.
                                com.example.examplemod.network.NetworkHandler.sendToPlayer(player, new com.example.examplemod.network.packet.OpenCashierPaymentPacket(event.getPos(), company));
                            }
                        } else {
                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eTipp: Halte eine Bankkarte oder Firmenkarte in der Hand, um zu bezahlen."));
                        }
                    }
                }
            }
        }
    }

    /**
     * This applies only to players on the server side. While in coma, every hit is cancelled
     * except sources tagged DamageTypeTags.f_268738_, and the early return keeps an unconscious
     * player from being put into coma again.
     */
    @SubscribeEvent
    public static void onLivingDamage(net.minecraftforge.event.entity.living.LivingDamageEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            if (ComaManager.isInComa(player)) {
                if (!event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
                    event.setCanceled(true);
                }
                return; 
            }

            // A hit is intercepted when m_21223_ minus the damage amount is zero or less. For
            // example, 4.0 with 4.0 damage gives 0 and is cancelled, while 3.5 damage leaves 0.5
            // and passes through. Sources tagged f_268738_ are applied normally.
            if (player.m_21223_() - event.getAmount() <= 0) {
                if (event.getSource().m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) {
                    return; 
                }
                event.setCanceled(true);
                // The hit is cancelled and m_21153_(1.0f) is called before setComa. The cause
                // passed to ComaManager is the plain text of the source's m_6157_ message for this
                // player.
                player.m_21153_(1.0f);
                String cause = event.getSource().m_6157_(player).getString();
                
                ComaManager.setComa(player, true, cause);
            }
        }
    }

    /**
     * On a server-side player death, the player's m_150109_ is cleared, a timed ban is added, and
     * the player is disconnected through f_8906_ with the same reason text that is stored in the
     * ban entry.
     */
    @SubscribeEvent
    public static void onLivingDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            player.m_150109_().m_6211_(); // Clear inventory

            String reason = "Du bist gestorben";
            
            // Ban for one hour through the server's ban list (the ban command takes no duration and would ban for good)
            java.util.Date now = new java.util.Date();
            // One Date, now, is both the creation time and the base of the expiry, so the window
            // is exactly 3,600,000 ms from the moment of death. The entry's source is the literal
            // "Server".
            player.m_20194_().m_6846_().m_11295_().m_11381_(new net.minecraft.server.players.UserBanListEntry(player.m_36316_(), now, "Server",
                    new java.util.Date(now.getTime() + 3_600_000L), reason));
            // The disconnect comes after the ban has been added, so an attempt to rejoin during
            // the hour meets the ban entry.
            player.f_8906_.m_9942_(net.minecraft.network.chat.Component.m_237113_(reason));
        }
    }

    /**
     * This acts on the server when a player right-clicks another ServerPlayer while holding a
     * non-empty DnaStabItem. The scan reports the target's Minecraft name and their character's
     * full name, or a grey "(Kein Charakter)" when CharacterManager has none.
     */
    @SubscribeEvent
    public static void onEntityInteract(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (!event.getLevel().f_46443_ && event.getTarget() instanceof net.minecraft.server.level.ServerPlayer targetPlayer) {
            net.minecraft.server.level.ServerPlayer interactor = (net.minecraft.server.level.ServerPlayer) event
                    .getEntity();
            net.minecraft.world.item.ItemStack item = interactor.m_21120_(event.getHand());
            if (!item.m_41619_() && item.m_41720_() instanceof DnaStabItem) {
                PlayerJob job = JobManager.getJob(interactor.m_20148_());
                // Access is granted for job id "polizei" or "police", compared exactly and
                // case-sensitively, so "Polizei" does not match, or when m_20310_(2) holds for the
                // interactor.
                if ("polizei".equals(job.getId()) || "police".equals(job.getId()) || interactor.m_20310_(2)) {
                    String mcName = targetPlayer.m_36316_().getName();
                    CharacterManager.Character character = CharacterManager.getCharacter(targetPlayer.m_20148_());
                    String charName = character != null ? character.getFullName() : "§7(Kein Charakter)";

                    interactor.m_213846_(Component.m_237113_("§b[DNA-Scan] §7MC-Name: §f" + mcName + " §7| Charakter: §e" + charName));

                    // Both branches cancel the interaction, so the DnaStabItem never reaches the
                    // normal entity interaction. Only the allowed branch also sets SUCCESS as the
                    // result.
                    event.setCanceled(true);
                    event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
                } else {
                    interactor.m_213846_(Component.m_237113_("§cNur Polizisten können DNA-Scans durchführen!"));
                    event.setCanceled(true);
                }
            }
        }
    }

    /**
     * Only when m_5776_ is false. Placing a GELDPRESSER raises the static count in
     * BankTycoonManager and saves it at once. A player who places an epos_cashier_system gets a
     * setup screen listing the company names.
     */
    @SubscribeEvent
    public static void onBlockPlace(net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (!event.getLevel().m_5776_()) {
            if (event.getPlacedBlock().m_60734_() == com.example.examplemod.ExampleMod.GELDPRESSER.get()) {
                BankTycoonManager.geldpresserCount++;
                BankTycoonManager.save();
            }

            String blockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(event.getPlacedBlock().m_60734_()).toString();
            if (blockId.equals("hospitals:epos_cashier_system")) {
                if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                    // The company names are collected when the block is placed and sent as a fixed
                    // list with the position, so companies created later are not in that screen.
                    java.util.List<String> companies = com.example.examplemod.server.CompanyManager.getAllCompanies()
                            .stream().map(c -> c.name).collect(java.util.stream.Collectors.toList());
                    com.example.examplemod.network.NetworkHandler.sendToPlayer(player,
                            new com.example.examplemod.network.packet.OpenCashierSetupPacket(event.getPos(), companies));
                }
            }
        }
    }

    /**
     * Only when m_5776_ is false. Breaking a GELDPRESSER lowers the count and saves it, and
     * breaking a cashier system removes its CashierManager record for that position and dimension.
     */
    @SubscribeEvent
    public static void onBlockBreak(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        if (!event.getLevel().m_5776_()) {
            if (event.getState().m_60734_() == com.example.examplemod.ExampleMod.GELDPRESSER.get()) {
                // Math.max keeps the count from going below zero. For example, a count of 0 stays
                // 0 rather than becoming -1, and 3 becomes 2.
                BankTycoonManager.geldpresserCount = Math.max(0, BankTycoonManager.geldpresserCount - 1);
                BankTycoonManager.save();
            }

            String blockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_()).toString();
            if (blockId.equals("hospitals:epos_cashier_system")) {
                // The cast to ServerLevel relies on this branch being reached only when m_5776_ is
                // false. The dimension string is built the same way as in onRightClickBlock, so
                // the removal hits the same key that the lookup uses.
                String dim = ((net.minecraft.server.level.ServerLevel) event.getLevel()).m_46472_().m_135782_().toString();
                com.example.examplemod.server.CashierManager.removeCashier(event.getPos(), dim);
            }
        }
    }
}
