// Stand-in for Forge 47 net.minecraftforge.fml.DistExecutor (only what dorf4mod calls).
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** Der Host ist ein physischer Client (Einzelspieler mit integriertem Server). */
    private static final Dist DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Forge compares against the real physical side.
        if (dist == DIST) {
            toRun.get().run();
        }
    }
}
