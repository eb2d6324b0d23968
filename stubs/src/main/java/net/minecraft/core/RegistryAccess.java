// Stand-in for the host API type net.minecraft.core.RegistryAccess: looks registries up by key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /** Sees the built-in registries plus the given (data-driven) ones, e.g. damage types. */
    public RegistryAccess(Registry<?>... extra) {
        for (Registry<?> r : extra) registries.put(r.m_123023_(), r);
    }

    /** registry: a given one first, else the built-in one of that key. */
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) r = BuiltInRegistries.REGISTRY.m_7745_(key.m_135782_());
        return Optional.ofNullable((Registry<E>) r);
    }

    /** registryOrThrow */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
