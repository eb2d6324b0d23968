// Stand-in for the host API type net.minecraft.core.MappedRegistry: the Registry kept in plain maps, in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Function<T, Holder.Reference<T>> intrusiveHolder;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** With intrusive holders: each value makes its own holder (as items do), which is bound on registration. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<T, Holder.Reference<T>> intrusiveHolder) {
        this.key = key;
        this.intrusiveHolder = intrusiveHolder;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (value == null) throw new IllegalArgumentException("Null value for " + id);
        if (byLocation.containsKey(id.m_135782_())) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        // This stub throws here; Minecraft only logs a duplicate value, pausing in an IDE, and
        // goes on registering it.
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = intrusiveHolder != null ? intrusiveHolder.apply(value) : new Holder.Reference<>(id, value);
        holder.m_246870_(id);
        holder.m_247654_(value);
        byLocation.put(id.m_135782_(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    @Override
    public synchronized ResourceLocation m_7981_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.m_205785_().m_135782_();
    }

    @Override
    public synchronized Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::m_205785_);
    }

    @Override
    public synchronized T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byLocation.get(id);
        return h == null ? null : h.m_203334_();
    }

    @Override
    public T m_6246_(ResourceKey<T> id) {
        return id == null ? null : m_7745_(id.m_135782_());
    }

    @Override
    public synchronized boolean m_7804_(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public synchronized Stream<T> stream() {
        return byLocation.values().stream().map(Holder.Reference::m_203334_).toList().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
