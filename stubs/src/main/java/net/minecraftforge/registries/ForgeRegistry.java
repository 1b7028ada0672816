// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: ids to registered objects and back.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new LinkedHashMap<>();

    ForgeRegistry(ResourceLocation name, ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
        REGISTRIES.put(name, this);
    }

    /** Die Registry zu einem Registry-Schlüssel (z. B. Registries.CREATIVE_MODE_TAB). */
    @SuppressWarnings("unchecked")
    static <V> ForgeRegistry<V> of(ResourceKey<?> registryKey) {
        ForgeRegistry<?> registry = REGISTRIES.get(registryKey.m_135782_());
        return registry != null ? (ForgeRegistry<V>) registry : new ForgeRegistry<>(registryKey.m_135782_(), null);
    }

    /** Alle Registries in der Reihenfolge, in der Forge sie füllt (Blöcke vor Items). */
    public static Collection<ForgeRegistry<?>> all() {
        return REGISTRIES.values();
    }

    @Override
    public void register(ResourceLocation key, V value) {
        // Forge freezes registries after loading, while this stub accepts registrations at any
        // time.
        if (byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        }
        byKey.put(key, value);
        // Forge also throws when one value is registered under two keys, but here the later key
        // replaces the earlier in byValue, so getKey returns it.
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        V value = byKey.get(key);
        return value == null && defaultKey != null ? byKey.get(defaultKey) : value;
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation key = byValue.get(value);
        return key == null ? defaultKey : key;
    }

    @Override
    public Collection<V> getValues() {
        return byKey.values();
    }
}
