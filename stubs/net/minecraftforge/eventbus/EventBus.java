// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

// Listeners run by priority, NORMAL before LOWEST, then in the order they were added; each gets the events of its
// parameter type and its subclasses. Once an event is canceled, the listeners after it don't get it.
public class EventBus implements IEventBus {
    // type null: a lambda, whose parameter type reflection can't read.
    private record Listener(Class<?> type, EventPriority priority, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    // A class: its static @SubscribeEvent methods.
    @Override
    public void register(Object target) {
        for (Method m : ((Class<?>) target).getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s != null && Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                add(new Listener(m.getParameterTypes()[0], s.priority(), e -> invoke(m, e)));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(null, EventPriority.NORMAL, (Consumer<Event>) listener));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (event.isCanceled()) break;
            if (l.type == null) {
                offer(l, event);
            } else if (l.type.isInstance(event)) {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }

    // A lambda is offered every event: a ClassCastException thrown by its own cast of the parameter (its frame is
    // hidden, so the top frame is this method, or there is none once the JVM omits the trace of a hot cast) means the
    // event is not of its type.
    private static void offer(Listener l, Event event) {
        try {
            l.call.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length > 0 && (!trace[0].getClassName().equals(EventBus.class.getName())
                    || !trace[0].getMethodName().equals("offer"))) throw e;
        }
    }

    private static void invoke(Method m, Event event) {
        try {
            m.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
