// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.Button (only what dorf4mod calls).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    public interface OnPress { void onPress(Button button); }
    /** Narration is not rebuilt; kept as a marker so the constructor signature fits. */
    public interface CreateNarration {}
    public static final CreateNarration f_252438_ = new CreateNarration() {};

    private final OnPress onPress;

    /**
     * The narration argument is ignored here, unlike Minecraft, which keeps it to narrate the
     * button.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void m_5691_() { onPress.onPress(this); }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(x, y, width, height, message, onPress, f_252438_); }
    }
}
