// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen (only what dorf4mod calls).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }

    /** init: called by Minecraft.m_91152_ (setScreen) with the window size. */
    public void m_6575_(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) {
        if (widget instanceof Renderable r) f_169369_.remove(r);
        children.remove(widget);
        if (focused == widget) m_7522_(null);
    }

    protected void m_169413_() {
        f_169369_.clear();
        children.clear();
        m_7522_(null);
    }

    public List<? extends GuiEventListener> m_6702_() { return children; }

    /** Host-facing: the children in order, so the host can number them. */
    public List<GuiEventListener> hostWidgets() { return children; }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    protected void m_264313_(GuiEventListener listener) { m_7522_(listener); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(f_169369_)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * This stub draws nothing here, while Minecraft's renderBackground darkens the screen over a
     * world or draws the dirt background.
     */
    public void m_280273_(GuiGraphics graphics) {}

    public void m_86600_() {}

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                if (children.contains(child)) m_7522_(child);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            // Each hovered child is tried until one takes the scroll, while Minecraft offers it
            // only to the first hovered child.
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Escape and the focused child handle keys here, while Minecraft's Screen also moves
        // focus with Tab and the arrow keys.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    public boolean m_6913_() { return true; }

    public boolean m_7043_() { return true; }

    /** onClose; hat ein Paket schon einen anderen Bildschirm geöffnet (im Spiel käme es erst danach an), bleibt der offen. */
    public void m_7379_() { if (f_96541_.f_91080_ == this) f_96541_.m_91152_(null); }

    public void m_7861_() {}
}
