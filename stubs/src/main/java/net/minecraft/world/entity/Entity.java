// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity (only what dorf4mod calls).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    protected final UUID uuid;
    private Level level;
    private CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y = 64;
    private double z;
    /** tickCount */
    public int f_19797_;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public int m_19879_() {
        return id;
    }

    public Level m_9236_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return false;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** setPose: der Host zeigt keine Haltung */
    public void m_20124_(Pose pose) {
    }

    /** getName */
    public abstract Component m_7755_();

    /** getDisplayName */
    public Component m_5446_() {
        // Returns the plain name; Minecraft adds team formatting and a hover event.
        return m_7755_();
    }

    /** getScoreboardName */
    public String m_6302_() {
        return uuid.toString();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
    }

    /** kill */
    public abstract void m_6074_();

    /** tick */
    public void m_8119_() {
        f_19797_++;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setPersistentData(CompoundTag data) {
        this.persistentData = data;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // Always empty here; Forge returns what the attached capability providers offer.
        return LazyOptional.empty();
    }
}
