// Stand-in host for Minecraft 1.20.1 with Forge 47: loads dorf4mod the way Forge does and runs an integrated server with one client, driven from the console or from tests.
package host;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import de.maxhenkel.voicechat.VoicechatServer;
import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Host {
    /** Inhalte anderer Mods, die dorf4mod über ihre Id sucht: als einfache Blöcke und Items. */
    private static final List<String> OTHER_BLOCKS = List.of("kuronomy:block_pass_reader", "kuronomy:atm", "hospitals:epos_cashier_system");
    private static final List<String> OTHER_ITEMS = List.of("toughasnails:purified_water_bottle",
            "marbledsfirstaid:medkit", "marbledsfirstaid:medical_bag", "marbledsfirstaid:first_aid_kit",
            "marbledsfirstaid:bandages", "marbledsfirstaid:band-aid_box", "marbledsfirstaid:band-aid",
            "marbledsfirstaid:pain_pills", "marbledsfirstaid:curative_pills", "marbledsfirstaid:panacea_pills",
            "marbledsfirstaid:morphine", "marbledsfirstaid:eye_drops", "marbledsfirstaid:antidote",
            "marbledsfirstaid:tonic", "marbledsfirstaid:elixir", "marbledsfirstaid:adrenaline_syringe",
            "marbledsfirstaid:morphine_syringe", "marbledsfirstaid:stimpack");
    private static final List<String> STAND_IN_PACKAGES = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "de/maxhenkel/", "host/");

    private static final Map<String, List<String>> RECEIVED = new LinkedHashMap<>();
    private static List<VoicechatPlugin> voicechatPlugins;

    private final Path worldFolder;
    private final MinecraftServer server;
    private final VoicechatServer voicechat;
    private final Minecraft minecraft = Minecraft.m_91087_();
    private List<String> lastDrawn = List.of();
    private int mouseX;
    private int mouseY;
    private boolean stopped;

    // ── Ausgabe ───────────────────────────────────────────────────────────────

    /** Was ein Spieler erhält: gedruckt als [NAME] text oder [NAME art] text, ohne §-Formatierung, und gemerkt. */
    public static synchronized void print(String player, String kind, String text) {
        String line = text.replaceAll("§.", "");
        RECEIVED.computeIfAbsent(player, name -> new ArrayList<>()).add(kind == null ? line : kind + ": " + line);
        System.out.println("[" + player + (kind == null ? "" : " " + kind) + "] " + line);
    }

    /** Alles, was der Spieler bisher erhalten hat (Chat als Text, sonst "art: text"). */
    public static synchronized List<String> received(String player) {
        return new ArrayList<>(RECEIVED.getOrDefault(player, List.of()));
    }

    // ── Laden wie Forge ───────────────────────────────────────────────────────

    /** Lädt die Mod einmal je JVM: Klassen lesen, @Mod bauen, Abonnenten registrieren, Registries füllen, Setup. */
    private static synchronized void loadMods() throws ReflectiveOperationException, IOException, URISyntaxException {
        if (voicechatPlugins != null) return;
        voicechatPlugins = new ArrayList<>();
        ForgeRegistries.BLOCKS.getKey(Blocks.AIR);
        ForgeRegistries.ITEMS.getKey(Items.f_41852_);
        for (String id : OTHER_BLOCKS) {
            Block block = new Block(BlockBehaviour.Properties.m_284310_());
            ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
            ForgeRegistries.ITEMS.register(new ResourceLocation(id), new BlockItem(block, new Item.Properties()));
        }
        for (String id : OTHER_ITEMS) {
            ForgeRegistries.ITEMS.register(new ResourceLocation(id), new Item(new Item.Properties()));
        }

        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Host.class.getClassLoader();
        Enumeration<URL> modFiles = loader.getResources("META-INF/mods.toml");
        while (modFiles.hasMoreElements()) {
            Path root = Path.of(modFiles.nextElement().toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                    if (STAND_IN_PACKAGES.stream().noneMatch(name::startsWith)) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    }
                }
            }
        }

        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        IEventBus modBus = context.getModEventBus();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
            if (type.isAnnotationPresent(ForgeVoicechatPlugin.class)) {
                voicechatPlugins.add((VoicechatPlugin) type.getConstructor().newInstance());
            }
        }
        for (ForgeRegistry<?> registry : List.copyOf(ForgeRegistry.all())) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
    }

    /** Lädt die Mod (einmal je JVM), öffnet den Titelbildschirm und startet den integrierten Server mit diesem Weltordner. */
    public Host(Path worldFolder) throws Exception {
        loadMods();
        minecraft.m_91152_(new TitleScreen());
        this.worldFolder = worldFolder;
        Files.createDirectories(worldFolder.resolve("playerdata"));
        server = new MinecraftServer(worldFolder);
        ServerLifecycleHooks.setCurrentServer(server);
        server.m_129783_().load(worldFolder.resolve("blocks.dat"));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        voicechat = new VoicechatServer(server, voicechatPlugins);
        voicechat.serverStarted();
        render();
    }

    public MinecraftServer server() {
        return server;
    }

    public Minecraft client() {
        return minecraft;
    }

    // ── Spieler ───────────────────────────────────────────────────────────────

    public ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException("Spieler nicht online: " + name);
        return player;
    }

    /** Der Spieler, den der Client spielt. */
    public ServerPlayer self() {
        ServerPlayer player = minecraft.serverPlayer();
        if (player == null) throw new IllegalStateException("Niemand ist beigetreten (join NAME)");
        return player;
    }

    /** Spieler auf diesem Client: die Client-Kopie, wenn der Client ihn spielt. */
    private Player sided(ServerPlayer player, boolean client) {
        return client ? minecraft.clientPlayer(player) : player;
    }

    public ServerPlayer join(String name, boolean op) throws IOException {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        UserBanListEntry ban = server.m_6846_().m_11295_().find(profile);
        if (ban != null) {
            print(name, "abgewiesen", ban.describe());
            return null;
        }
        if (op) server.setProfilePermissions(profile, 4);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        loadPlayer(player);
        server.m_6846_().m_11314_().add(player);
        server.m_129927_().m_10991_(profile);
        if (minecraft.serverPlayer() == null) minecraft.play(server, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        render();
        return player;
    }

    public void leave(String name) throws IOException {
        ServerPlayer player = player(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer(player);
        server.m_6846_().m_11314_().remove(player);
        if (minecraft.serverPlayer() == player) {
            if (server.m_6846_().m_11314_().isEmpty()) minecraft.disconnect();
            else minecraft.play(server, server.m_6846_().m_11314_().get(0));
        }
        render();
    }

    /** Der Client spielt ab jetzt diesen Spieler. */
    public void as(String name) {
        minecraft.play(server, player(name));
        render();
    }

    /** Nach dem Tod: ein neuer Spieler mit demselben Profil, PlayerEvent.Clone und PlayerRespawnEvent. */
    public void respawn() {
        ServerPlayer old = self();
        if (!old.m_21224_()) throw new IllegalStateException(old.m_36316_().getName() + " ist nicht tot");
        ServerPlayer fresh = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        if (old.getPersistentData().m_128441_("PlayerPersisted")) {
            fresh.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted").m_6426_());
        }
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        players.set(players.indexOf(old), fresh);
        minecraft.play(server, fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        render();
    }

    private Path playerFile(ServerPlayer player) {
        return worldFolder.resolve("playerdata").resolve(player.m_20148_() + ".dat");
    }

    /**
     * Unlike Minecraft, which saves the whole player entity, only ForgeData, the non-empty
     * inventory slots, health and the id and amplifier of each active effect are written, so
     * position, experience, game mode and effect durations are lost on leave.
     */
    private void savePlayer(ServerPlayer player) throws IOException {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("ForgeData", player.getPersistentData());
        ListTag inventory = new ListTag();
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) {
                CompoundTag entry = stack.m_41739_(new CompoundTag());
                entry.m_128405_("Slot", slot);
                inventory.add(entry);
            }
        }
        tag.m_128365_("Inventory", inventory);
        tag.m_128350_("Health", player.m_21223_());
        ListTag effects = new ListTag();
        for (MobEffectInstance effect : player.m_21220_()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", effect.m_19544_().toString());
            entry.m_128405_("Amplifier", effect.m_19564_());
            effects.add(entry);
        }
        tag.m_128365_("ActiveEffects", effects);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(playerFile(player)))) {
            Tag.write(tag, out);
        }
    }

    private void loadPlayer(ServerPlayer player) throws IOException {
        if (!Files.exists(playerFile(player))) return;
        CompoundTag tag;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(playerFile(player)))) {
            tag = (CompoundTag) Tag.read(in);
        }
        player.setPersistentData(tag.m_128469_("ForgeData"));
        ListTag inventory = tag.m_128437_("Inventory", Tag.TAG_COMPOUND);
        for (int i = 0; i < inventory.size(); i++) {
            CompoundTag entry = inventory.m_128728_(i);
            player.m_150109_().m_6836_(entry.m_128451_("Slot"), ItemStack.m_41712_(entry));
        }
        player.m_21153_(tag.m_128457_("Health"));
        ListTag effects = tag.m_128437_("ActiveEffects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag entry = effects.m_128728_(i);
            // Each restored effect gets 999999 ticks with ambient and particles both false, unlike
            // Minecraft, which stores each effect's remaining duration and visibility and restores
            // those.
            player.m_7292_(new MobEffectInstance(MobEffect.byName(entry.m_128461_("Id")), 999999, entry.m_128451_("Amplifier"), false, false));
        }
    }

    // ── Chat und Befehle ──────────────────────────────────────────────────────

    /** Ein Befehl des Spielers, den der Client spielt (mit oder ohne /). */
    public void command(String command) {
        server.m_129892_().m_230957_(CommandSourceStack.of(self()), command);
        render();
    }

    /** Ein Befehl der Serverkonsole. */
    public void console(String command) {
        server.m_129892_().m_230957_(server.m_129893_(), command);
        render();
    }

    /** Chat: ServerChatEvent, dann an alle. */
    public void say(String text) {
        ServerPlayer player = self();
        // The broadcast always sends the typed text. A handler that replaces the event's message
        // changes nothing here, unlike Forge, where the changed message is what the players
        // receive. Only cancelling the event has an effect.
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player))) {
            for (ServerPlayer other : server.m_6846_().m_11314_()) {
                other.m_213846_(Component.m_237113_("<" + player.m_36316_().getName() + "> " + text));
            }
        }
        render();
    }

    // ── Gegenstände ───────────────────────────────────────────────────────────

    private Item item(String id) {
        ResourceLocation key = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(key)) throw new IllegalArgumentException("Unbekanntes Item: " + id);
        return ForgeRegistries.ITEMS.getValue(key);
    }

    public void give(String id, int count) {
        ItemStack stack = new ItemStack(item(id), count);
        if (!self().m_150109_().m_36054_(stack)) self().m_36176_(stack, false);
        render();
    }

    /** Nimmt ein Crafting-Ergebnis, das ein Rezept der Mods ergibt: ItemCraftedEvent, dann ins Inventar; ohne Rezept eine Absage, leerer Stapel. */
    public ItemStack craft(String id) throws IOException, URISyntaxException {
        // Only the result id is checked against the mods' recipe files. No ingredients are
        // required or taken from the inventory, unlike crafting in the game, and vanilla recipes
        // are not found because only data folders on the classpath are read.
        if (!recipeResults().contains(id)) {
            System.out.println("Kein Rezept ergibt " + id);
            return ItemStack.f_41583_;
        }
        ItemStack result = new ItemStack(item(id));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(self(), result));
        ItemStack taken = result.m_41777_();
        if (!self().m_150109_().m_36054_(result)) self().m_36176_(result, false);
        render();
        return taken;
    }

    /** Die Ergebnisse (result.item) der Rezepte in data/MODID/recipes/*.json auf dem Klassenpfad. */
    private static Set<String> recipeResults() throws IOException, URISyntaxException {
        Set<String> results = new HashSet<>();
        Enumeration<URL> dataFolders = Host.class.getClassLoader().getResources("data");
        while (dataFolders.hasMoreElements()) {
            try (Stream<Path> files = Files.walk(Path.of(dataFolders.nextElement().toURI()), 3)) {
                for (Path file : files.filter(f -> f.getParent().endsWith("recipes") && f.toString().endsWith(".json")).toList()) {
                    results.add(JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("result").get("item").getAsString());
                }
            }
        }
        return results;
    }

    /** Wählt den Platz der Schnellleiste auf dem Client, der ihn dem Server meldet. */
    public void slot(int slot) {
        self().m_150109_().f_35977_ = slot;
        minecraft.f_91074_.m_150109_().f_35977_ = slot;
    }

    public void sneak(boolean down) {
        self().m_20260_(down);
    }

    /** Die Tooltip-Zeilen eines Stapels, wie der Client sie zeigt. */
    public List<String> tooltip(ItemStack stack) {
        return stack.m_41651_(minecraft.f_91074_, TooltipFlag.f_256752_).stream().map(c -> c.getString().replaceAll("§.", "")).toList();
    }

    public List<String> inventory() {
        List<String> lines = new ArrayList<>();
        ServerPlayer player = self();
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41619_()) continue;
            lines.add("Platz " + slot + (slot == player.m_150109_().f_35977_ ? " (Hand)" : "") + ": " + stack
                    + (stack.m_41783_() == null ? "" : " " + stack.m_41783_()));
            for (String line : tooltip(stack)) lines.add("    " + line);
        }
        return lines;
    }

    /** Die Tabs des Kreativinventars mit Symbol und Items. */
    public List<String> creative() {
        List<String> lines = new ArrayList<>();
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            for (Object value : registry.getValues()) {
                if (value instanceof CreativeModeTab tab) {
                    lines.add(tab.m_40786_().getString() + " (Symbol: " + tab.m_40787_().m_41720_() + ")");
                    for (ItemStack stack : tab.m_261235_()) lines.add("    " + stack.m_41720_() + " - " + stack.m_41786_().getString());
                }
            }
        }
        return lines;
    }

    // ── Handlungen: erst auf dem Client, dann auf dem Server, wie im Spiel ───

    /** Rechtsklick mit dem Item in der Haupthand. */
    public void use() {
        for (boolean client : new boolean[] {true, false}) {
            Player player = sided(self(), client);
            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            if (stack.m_41619_()) continue;
            InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            if (!client && result.m_19095_() != stack) self().m_21008_(InteractionHand.MAIN_HAND, result.m_19095_());
        }
        render();
    }

    /** Rechtsklick auf einen Spieler: PlayerInteractEvent.EntityInteract, sonst das Item. */
    public void useOn(String name) {
        for (boolean client : new boolean[] {true, false}) {
            Player player = sided(self(), client);
            Player target = sided(player(name), client);
            PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
            if (MinecraftForge.EVENT_BUS.post(event)) continue;
            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            if (!stack.m_41619_()) stack.m_41720_().m_6880_(stack, player, target, InteractionHand.MAIN_HAND);
        }
        render();
    }

    /** Setzt einen Block wie ein Spieler: Zustand fürs Platzieren, dann BlockEvent.EntityPlaceEvent (abgebrochen: rückgängig). */
    public void place(String id, int x, int y, int z) {
        ResourceLocation key = new ResourceLocation(id);
        if (!ForgeRegistries.BLOCKS.containsKey(key)) throw new IllegalArgumentException("Unbekannter Block: " + id);
        Block block = ForgeRegistries.BLOCKS.getValue(key);
        BlockPos pos = new BlockPos(x, y, z);
        ServerLevel level = server.m_129783_();
        BlockState previous = level.m_8055_(pos);
        // The state comes from an empty placement context, and no item is needed in the hand or
        // used up, unlike a real placement, which takes one block item and uses the clicked face
        // and the player's facing.
        BlockState state = block.m_5573_(new BlockPlaceContext());
        level.m_7731_(pos, state, 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, self()))) {
            level.m_7731_(pos, previous, 3);
        }
        render();
    }

    /** Rechtsklick auf einen Block: PlayerInteractEvent.RightClickBlock, sonst die Block-Aktion. */
    public void click(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        for (boolean client : new boolean[] {true, false}) {
            Player player = sided(self(), client);
            Level level = player.m_9236_();
            if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos))) continue;
            BlockState state = level.m_8055_(pos);
            state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult());
        }
        render();
    }

    /** Baut einen Block ab: BlockEvent.BreakEvent, dann Luft. */
    public void breakBlock(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        ServerLevel level = server.m_129783_();
        // On success the block simply becomes air. No loot is dropped, unlike breaking a block in
        // survival in the game.
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos)))) {
            level.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
        }
        render();
    }

    public void damage(float amount, boolean bypass) {
        self().m_6469_(new DamageSource("generic", bypass ? Set.of(DamageTypeTags.f_268738_) : Set.of()), amount);
        render();
    }

    /** Das Fadenkreuz liegt auf diesem Spieler. */
    public void look(String name) {
        minecraft.f_91076_ = minecraft.clientPlayer(player(name));
    }

    /** Drückt eine Tastenbelegung; der nächste Client-Tick verarbeitet sie. */
    public void key(String name) {
        KeyMapping mapping = minecraft.f_91066_.keyMappings.stream().filter(k -> k.m_90860_().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unbekannte Taste: " + name));
        mapping.click();
        tick(1);
    }

    public void mic(String name, String text) {
        voicechat.microphone(player(name), text.getBytes(StandardCharsets.UTF_8));
    }

    // ── Bildschirme ───────────────────────────────────────────────────────────

    public Screen screen() {
        return minecraft.f_91080_;
    }

    /** Nach jedem Schritt des Servers: die Clients erhalten dessen Inventare, dann ein Bild; merkt sich die gezeichneten Texte. */
    public List<String> render() {
        minecraft.receiveInventories();
        GuiGraphics graphics = minecraft.render(mouseX, mouseY);
        lastDrawn = graphics.drawnTexts.stream().map(t -> t.replaceAll("§.", "")).toList();
        return lastDrawn;
    }

    /** Die Texte des letzten Bildes (HUD und Bildschirm). */
    public List<String> drawn() {
        return lastDrawn;
    }

    public List<GuiEventListener> widgets() {
        Screen screen = screen();
        if (screen == null) throw new IllegalStateException("Kein Bildschirm offen");
        return screen.hostWidgets();
    }

    public AbstractWidget widget(int index) {
        return (AbstractWidget) widgets().get(index);
    }

    /** Die Nummer des ersten sichtbaren Widgets mit dieser Beschriftung (ohne §-Codes), sonst -1. */
    public int find(String label) {
        List<GuiEventListener> widgets = widgets();
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i) instanceof AbstractWidget w && w.f_93624_
                    && w.m_6035_().getString().replaceAll("§.", "").trim().equals(label)) {
                return i;
            }
        }
        return -1;
    }

    public List<String> describeScreen() {
        List<String> lines = new ArrayList<>();
        Screen screen = screen();
        if (screen == null) {
            lines.add("kein Bildschirm offen");
        } else {
            lines.add(screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
            List<GuiEventListener> widgets = screen.hostWidgets();
            for (int i = 0; i < widgets.size(); i++) {
                if (widgets.get(i) instanceof AbstractWidget w) {
                    String label = w instanceof EditBox box ? "Eingabe \"" + box.m_94155_() + "\"" : w.m_6035_().getString();
                    lines.add("  " + i + ": " + label.replaceAll("§.", "") + " @" + w.m_252754_() + "," + w.m_252907_() + " "
                            + w.m_5711_() + "x" + w.m_93694_() + (w.f_93623_ ? "" : " inaktiv") + (w.f_93624_ ? "" : " unsichtbar")
                            + (w.m_93696_() ? " fokussiert" : ""));
                } else {
                    lines.add("  " + i + ": " + widgets.get(i).getClass().getSimpleName());
                }
            }
        }
        render();
        lines.add("  gezeichnet: " + String.join(" | ", lastDrawn));
        return lines;
    }

    /** Klick auf die Mitte von Widget N. */
    public void press(int index) {
        AbstractWidget widget = widget(index);
        mouse(widget.m_252754_() + widget.m_5711_() / 2, widget.m_252907_() + widget.m_93694_() / 2);
    }

    /** Linksklick an dieser Stelle des Bildschirms. */
    public void mouse(int x, int y) {
        Screen screen = screen();
        if (screen == null) throw new IllegalStateException("Kein Bildschirm offen");
        mouseX = x;
        mouseY = y;
        minecraft.f_91067_.setLeftPressed(true);
        try {
            screen.m_6375_(x, y, 0);
        } finally {
            minecraft.f_91067_.setLeftPressed(false);
        }
        render();
    }

    /** Fokus auf Widget N, dann jedes Zeichen einzeln. */
    public void type(int index, String text) {
        Screen screen = screen();
        screen.m_7522_(widgets().get(index));
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
        render();
    }

    public void keycode(int code) {
        Screen screen = screen();
        if (screen != null) screen.m_7933_(code, 0, 0);
        render();
    }

    public void close() {
        Screen screen = screen();
        if (screen != null) screen.m_7379_();
        render();
    }

    // ── Zeit ──────────────────────────────────────────────────────────────────

    /** N Ticks: Server-Tick, Client-Tick, ein Bild. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Time advances only through tick, one server tick and one client tick per count,
            // unlike a running server, which ticks by itself about twenty times a second.
            server.m_5705_();
            minecraft.tick();
            render();
        }
    }

    /** ServerStoppingEvent, dann Welt, Spieler und Profile speichern. */
    public void stop() throws IOException {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.m_129783_().save(worldFolder.resolve("blocks.dat"));
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            leave(player.m_36316_().getName());
        }
        server.m_129927_().m_11005_();
        minecraft.disconnect();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    // ── Konsole ───────────────────────────────────────────────────────────────

    /** Führt eine Konsolenzeile aus; false nach stop. */
    public boolean run(String line) throws Exception {
        String[] words = line.trim().split(" ", 2);
        String verb = words[0];
        String rest = words.length > 1 ? words[1].trim() : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split(" ");
        if (verb.startsWith("/")) {
            command(line.trim());
            return true;
        }
        switch (verb) {
            case "" -> { }
            case "join" -> join(args[0], args.length > 1 && args[1].equals("op"));
            case "leave" -> leave(args[0]);
            case "as" -> as(args[0]);
            case "players" -> server.m_6846_().m_11314_().forEach(p -> System.out.println("  " + p.m_36316_().getName()
                    + (p == minecraft.serverPlayer() ? " (Client)" : "") + (p.m_20310_(2) ? " (op)" : "")));
            case "console" -> console(rest);
            case "say" -> say(rest);
            case "give" -> give(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1);
            case "craft" -> craft(args[0]);
            case "slot" -> slot(Integer.parseInt(args[0]));
            case "inv" -> inventory().forEach(l -> System.out.println("  " + l));
            case "creative" -> creative().forEach(l -> System.out.println("  " + l));
            case "sneak" -> sneak(args[0].equals("on"));
            case "use" -> use();
            case "useon" -> useOn(args[0]);
            case "place" -> place(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
            case "click" -> click(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
            case "break" -> breakBlock(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
            case "damage" -> damage(Float.parseFloat(args[0]), args.length > 1 && args[1].equals("bypass"));
            case "respawn" -> respawn();
            case "look" -> look(args[0]);
            case "key" -> key(args[0]);
            case "screen" -> describeScreen().forEach(System.out::println);
            case "press" -> press(Integer.parseInt(args[0]));
            case "mouse" -> mouse(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
            case "type" -> type(Integer.parseInt(args[0]), rest.contains(" ") ? rest.substring(rest.indexOf(' ') + 1) : "");
            case "keycode" -> keycode(Integer.parseInt(args[0]));
            case "close" -> close();
            case "tick" -> tick(args.length > 0 ? Integer.parseInt(args[0]) : 1);
            case "mic" -> mic(args[0], rest.substring(rest.indexOf(' ') + 1));
            case "stop" -> {
                stop();
                return false;
            }
            default -> System.out.println("Unbekanntes Verb: " + verb);
        }
        return true;
    }

    /** Start: Weltordner als erstes Argument (Standard run/world), dann eine Zeile je Befehl von der Standardeingabe. */
    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            System.out.println("> " + line);
            try {
                running = host.run(line);
            } catch (Exception e) {
                System.out.println("Fehler: " + e);
            }
        }
        host.stop();
    }
}
