// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping (only what dorf4mod calls).
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** Ein Tastendruck, wie ihn die Tastatur meldet. */
    public void click() {
        clickCount++;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
