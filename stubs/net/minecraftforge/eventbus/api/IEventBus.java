// Stand-in for Forge's IEventBus (HOST.md).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Listens for the event type that the consumer takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Listens with each static @SubscribeEvent method of the class. */
    void register(Class<?> type);

    /** Hands the event to each listener whose event type it is an instance of. */
    void post(Event event);
}
