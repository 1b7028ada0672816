// Stand-in for Minecraft 1.20.1 net.minecraft.client.MouseHandler (only what dorf4mod calls).
package net.minecraft.client;

public class MouseHandler {
    private boolean leftPressed;

    /** isLeftPressed */
    public boolean m_91560_() {
        return leftPressed;
    }

    public void setLeftPressed(boolean pressed) {
        this.leftPressed = pressed;
    }
}
