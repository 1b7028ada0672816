// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag (only what dorf4mod calls).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    private Object value(String key) {
        return tags.get(key) instanceof Value v ? v.value() : null;
    }

    private Number number(String key) {
        return value(key) instanceof Number n ? n : 0;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type); 99 = any number */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return t.m_7060_() == type || (type == 99 && value(key) instanceof Number);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new Value(value));
    }

    public String m_128461_(String key) {
        return value(key) instanceof String s ? s : "";
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new Value((byte) (value ? 1 : 0)));
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new Value(value));
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new Value(value));
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new Value(value));
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new Value(value));
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType) */
    public ListTag m_128437_(String key, int type) {
        // The element type is ignored here, while Minecraft returns a new empty list when the
        // stored list holds another type.
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        // This compares printed text, and numbers print without a type suffix, so a byte 1 and an
        // int 1 under one key count as equal here, unlike Minecraft's map comparison.
        return o instanceof CompoundTag c && c.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
