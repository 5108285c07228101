// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

// Keeps its listeners but calls none yet.
public class EventBus implements IEventBus {
    public final List<Consumer<? extends Event>> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    @Override
    public boolean post(Event event) {
        return event.isCanceled();
    }
}
