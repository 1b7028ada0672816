// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: the one client of the host, playing one player of the integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import host.Host;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /**
     * The screen is always sized to this fixed 640 by 360, while Minecraft passes the window's
     * GUI-scaled size.
     */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** crosshairPickEntity */
    @Nullable
    public Entity f_91076_;
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();

    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final Map<UUID, LocalPlayer> clientPlayers = new HashMap<>();
    private final Map<UUID, List<Runnable>> pendingPackets = new HashMap<>();
    private MinecraftServer server;
    private ClientPacketListener connection;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getSkinManager */
    public SkinManager m_91109_() {
        return skinManager;
    }

    /** getConnection */
    @Nullable
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** setScreen: ScreenEvent.Opening darf den Bildschirm ersetzen oder verhindern */
    public void m_91152_(@Nullable Screen screen) {
        // Unlike Minecraft, a null screen while the player is dying opens no death screen; only
        // the title-screen fallback is kept.
        if (screen == null && f_91073_ == null) {
            screen = new TitleScreen();
        }
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(screen);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            screen = event.getNewScreen();
        }
        Screen old = f_91080_;
        if (old != null && screen != old) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, WIDTH, HEIGHT);
        }
    }

    // ── Host ──────────────────────────────────────────────────────────────────

    /** Der Client spielt jetzt diesen Spieler: zurückgehaltene Pakete kommen an, beim ersten Mal meldet er sich an. */
    public void play(MinecraftServer server, ServerPlayer player) {
        boolean firstLogin = f_91073_ == null;
        this.server = server;
        if (firstLogin) {
            f_91073_ = new ClientLevel(this, server.m_129783_());
            connection = new ClientPacketListener(server);
        }
        if (f_91074_ == null || f_91074_.serverPlayer() != player) {
            m_91152_(null);
            f_91076_ = null;
        }
        f_91074_ = clientPlayer(player);
        if (firstLogin) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
        List<Runnable> pending = pendingPackets.remove(player.m_20148_());
        if (pending != null) {
            pending.forEach(Runnable::run);
        }
    }

    /** Der Client verlässt den Server: zurück zum Titelbildschirm. */
    public void disconnect() {
        f_91074_ = null;
        f_91073_ = null;
        connection = null;
        f_91076_ = null;
        pendingPackets.clear();
        clientPlayers.clear();
        m_91152_(null);
    }

    /** Die Client-Kopie eines Spielers des Servers. */
    public LocalPlayer clientPlayer(ServerPlayer player) {
        LocalPlayer local = clientPlayers.get(player.m_20148_());
        if (local == null || local.serverPlayer() != player) {
            local = new LocalPlayer(f_91073_, player);
            clientPlayers.put(player.m_20148_(), local);
        }
        return local;
    }

    /** Nach einem Schritt des Servers: jede Client-Kopie erhält das Inventar ihres Spielers (wie die Slot-Pakete im Spiel). */
    public void receiveInventories() {
        clientPlayers.values().forEach(LocalPlayer::receiveInventory);
    }

    @Nullable
    public ServerPlayer serverPlayer() {
        return f_91074_ == null ? null : f_91074_.serverPlayer();
    }

    /** Ein Paket für den Client eines Spielers: sofort, wenn der Client ihn spielt, sonst zurückgehalten. */
    public void receive(ServerPlayer target, String packetName, Runnable handling) {
        if (serverPlayer() == target) {
            handling.run();
        } else {
            Host.print(target.m_36316_().getName(), "packet", packetName);
            pendingPackets.computeIfAbsent(target.m_20148_(), id -> new ArrayList<>()).add(handling);
        }
    }

    /** Ein Client-Tick: START, der Bildschirm, END. */
    public void tick() {
        // Only the open screen ticks between the two events, unlike Minecraft's tick, which also
        // advances the level, the player and input.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Ein Bild: die anderen Spieler, die HUD-Überlagerungen, dann der offene Bildschirm. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91073_ != null && f_91074_ != null) {
            for (AbstractClientPlayer other : f_91073_.m_6907_()) {
                if (other.m_20148_().equals(f_91074_.m_20148_())) continue;
                PoseStack pose = new PoseStack();
                MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, pose));
                MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(other, pose));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new Window(WIDTH, HEIGHT), graphics));
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0f);
        }
        return graphics;
    }
}
