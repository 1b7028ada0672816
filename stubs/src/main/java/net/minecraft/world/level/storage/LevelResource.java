// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.LevelResource (only what dorf4mod calls).
package net.minecraft.world.level.storage;

public class LevelResource {
    /** ROOT: der Weltordner selbst */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    /** getId */
    public String m_78187_() {
        return id;
    }
}
