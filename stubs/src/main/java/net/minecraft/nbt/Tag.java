// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag (only what dorf4mod calls).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /**
     * This format is not Minecraft's NBT: a compound carries an entry count instead of an end tag,
     * every value and list element carries its own type byte, and an unknown type id is read as
     * text.
     */
    static void write(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.m_7060_());
        if (tag instanceof CompoundTag c) {
            out.writeInt(c.m_128431_().size());
            for (String key : c.m_128431_()) {
                out.writeUTF(key);
                write(c.m_128423_(key), out);
            }
        } else if (tag instanceof ListTag l) {
            out.writeInt(l.size());
            for (Tag element : l) {
                write(element, out);
            }
        } else {
            Object v = ((Value) tag).value();
            switch (tag.m_7060_()) {
                case 1 -> out.writeByte((Byte) v);
                case 3 -> out.writeInt((Integer) v);
                case 4 -> out.writeLong((Long) v);
                case 5 -> out.writeFloat((Float) v);
                case 6 -> out.writeDouble((Double) v);
                default -> out.writeUTF((String) v);
            }
        }
    }

    static Tag read(DataInput in) throws IOException {
        byte id = in.readByte();
        switch (id) {
            case TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) {
                    String key = in.readUTF();
                    c.m_128365_(key, read(in));
                }
                return c;
            }
            case TAG_LIST -> {
                ListTag l = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    l.add(read(in));
                }
                return l;
            }
            case 1 -> { return new Value(in.readByte()); }
            case 3 -> { return new Value(in.readInt()); }
            case 4 -> { return new Value(in.readLong()); }
            case 5 -> { return new Value(in.readFloat()); }
            case 6 -> { return new Value(in.readDouble()); }
            default -> { return new Value(in.readUTF()); }
        }
    }

    /** Ein Zahlen- oder Text-Tag (ByteTag, IntTag, LongTag, FloatTag, DoubleTag, StringTag). */
    record Value(Object value) implements Tag {
        @Override
        public byte m_7060_() {
            if (value instanceof Byte) return 1;
            if (value instanceof Integer) return 3;
            if (value instanceof Long) return 4;
            if (value instanceof Float) return 5;
            if (value instanceof Double) return 6;
            return TAG_STRING;
        }

        @Override
        public Tag m_6426_() {
            return this;
        }

        @Override
        public String toString() {
            return value instanceof String s ? "\"" + s + "\"" : String.valueOf(value);
        }
    }
}
