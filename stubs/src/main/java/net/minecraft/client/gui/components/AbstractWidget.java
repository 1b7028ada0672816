// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.AbstractWidget (only what dorf4mod calls).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable {
    private int x, y;
    protected int f_93618_, f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected boolean f_93622_;
    private boolean focused;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.f_93618_ = width; this.f_93619_ = height; this.message = message;
    }

    public int m_252754_() { return x; }
    public void m_252865_(int x) { this.x = x; }
    public int m_252907_() { return y; }
    public void m_253211_(int y) { this.y = y; }
    public int m_5711_() { return f_93618_; }
    public void m_93674_(int width) { this.f_93618_ = width; }
    public int m_93694_() { return f_93619_; }
    public void setHeight(int height) { this.f_93619_ = height; }
    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    @Override public boolean m_93696_() { return focused; }
    @Override public void m_93692_(boolean focused) { this.focused = focused; }

    protected boolean inside(double mx, double my) {
        return mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    @Override
    public boolean m_5953_(double mx, double my) { return f_93623_ && f_93624_ && inside(mx, my); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = inside(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public void m_5716_(double mouseX, double mouseY) {}

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !inside(mouseX, mouseY)) return false;
        // No click sound plays here, unlike Minecraft, which plays the button-press sound before
        // calling onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }
}
