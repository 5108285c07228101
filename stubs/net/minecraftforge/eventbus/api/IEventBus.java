// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    // True when the event was canceled.
    boolean post(Event event);
}
