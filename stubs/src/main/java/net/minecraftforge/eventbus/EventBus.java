// Stand-in for Forge's event bus implementation: dispatch by event class and superclasses, by priority.
package net.minecraftforge.eventbus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> eventType, EventPriority priority, boolean receiveCanceled,
                            long order, Consumer<Event> call) {
    }

    private final String name;
    /** When set (the mod bus uses IModBusEvent), every listened and posted event must be of this type. */
    private final Class<?> markerType;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Object> registered = new ArrayList<>();
    private final Map<Class<?>, List<Listener>> cache = new HashMap<>();
    private long counter;

    public EventBus(String name, Class<?> markerType) {
        this.name = name;
        this.markerType = markerType;
    }

    @Override
    public synchronized void register(Object target) {
        for (Object r : registered) {
            if (r == target) return;
        }
        registered.add(target);
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
            SubscribeEvent sub = findAnnotation(type, m);
            if (sub == null) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments, or takes an argument that is not an Event subtype");
            }
            MethodHandle handle;
            try {
                m.setAccessible(true);
                handle = MethodHandles.lookup().unreflect(m);
                if (!isClass) handle = handle.bindTo(target);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot access listener " + m, e);
            }
            MethodHandle h = handle;
            add(target, params[0], sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    h.invoke(event);
                } catch (RuntimeException | Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            });
        }
    }

    /** The annotation may sit on an overridden declaration in a superclass or interface. */
    private static SubscribeEvent findAnnotation(Class<?> type, Method m) {
        SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
        if (sub != null || Modifier.isStatic(m.getModifiers())) return sub;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                sub = c.getDeclaredMethod(m.getName(), m.getParameterTypes()).getAnnotation(SubscribeEvent.class);
                if (sub != null) return sub;
            } catch (NoSuchMethodException ignored) {
                // not declared here
            }
        }
        return null;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        }
        addListenerOf(priority, receiveCanceled, type, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        addListenerOf(priority, receiveCanceled, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private void addListenerOf(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> consumer) {
        if (!Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Listener " + consumer + " takes an argument that is not an Event subtype: " + type);
        }
        Consumer<Event> call = (Consumer<Event>) consumer;
        synchronized (this) {
            add(consumer, type, priority, receiveCanceled, call);
        }
    }

    private void add(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
        if (markerType != null && !markerType.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Listener for event " + type.getName()
                    + " takes an argument that is not a subtype of the base type " + markerType.getName());
        }
        listeners.add(new Listener(owner, type, priority, receiveCanceled, counter++, call));
        cache.clear();
    }

    @Override
    public synchronized void unregister(Object target) {
        registered.removeIf(r -> r == target);
        if (listeners.removeIf(l -> l.owner() == target)) cache.clear();
    }

    @Override
    public boolean post(Event event) {
        if (markerType != null && !markerType.isInstance(event)) {
            throw new IllegalArgumentException("Cannot post event of type " + event.getClass().getName()
                    + " to this bus, it is not a subtype of " + markerType.getName());
        }
        for (Listener l : listenersFor(event.getClass())) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            // A listener's exception leaves post at once and skips the later listeners; Forge
            // first passes it to the bus's exception handler and then rethrows it.
            l.call().accept(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** Highest priority first; within a priority, superclass listeners first, then registration order. */
    private synchronized List<Listener> listenersFor(Class<?> eventClass) {
        return cache.computeIfAbsent(eventClass, c -> {
            List<Listener> out = new ArrayList<>();
            for (Listener l : listeners) {
                if (l.eventType().isAssignableFrom(c)) out.add(l);
            }
            out.sort(Comparator.comparingInt((Listener l) -> l.priority().ordinal())
                    .thenComparingInt(l -> depth(l.eventType()))
                    .thenComparingLong(Listener::order));
            return List.copyOf(out);
        });
    }

    private static int depth(Class<?> type) {
        int d = 0;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) d++;
        return d;
    }

    /** Listener counts per event class, for the launcher's report. */
    public synchronized Map<String, Integer> listenerCounts() {
        Map<String, Integer> out = new java.util.TreeMap<>();
        for (Listener l : listeners) out.merge(l.eventType().getName(), 1, Integer::sum);
        return out;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
