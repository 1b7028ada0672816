// Stand-in for Forge 47 net.minecraftforge.eventbus.api.IEventBus (only what dorf4mod calls).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods: static ones of a Class, instance ones of an object. */
    void register(Object target);

    /** The event type is the listener's parameter type. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls every listener whose type the event has; true when the event was canceled. */
    boolean post(Event event);
}
