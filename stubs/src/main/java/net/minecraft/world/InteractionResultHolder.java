// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResultHolder (only what dorf4mod calls).
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    /** Der Host liest nur den Stapel, nicht die Art des Ergebnisses. */
    private InteractionResultHolder(T object) {
        this.object = object;
    }

    public T m_19095_() { return object; }

    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>(object); }
    /** fail */
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(object); }
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) { return new InteractionResultHolder<>(object); }
}
