// Stand-in for Minecraft 1.20.1 net.minecraft.Util (only what dorf4mod calls).
package net.minecraft;

public class Util {

    /** getMillis */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
