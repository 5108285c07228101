// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // A class: its static @SubscribeEvent methods listen.
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    // True when the event was canceled.
    boolean post(Event event);
}
