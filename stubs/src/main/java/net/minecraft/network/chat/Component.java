// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component (only what dorf4mod calls).
package net.minecraft.network.chat;

public interface Component {

    /** Der Text, Übersetzungsschlüssel aufgelöst (aus den en_us.json der geladenen Mods). */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
