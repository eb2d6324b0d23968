// Stand-in for the host API type net.minecraft.core.Registry: a ResourceLocation <-> value map.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** key: this registry's own key. */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey: the id of a registered value, or null. */
    ResourceLocation m_7981_(T value);

    /** getResourceKey */
    Optional<ResourceKey<T>> m_7854_(T value);

    /** get(ResourceLocation): null when absent. */
    T m_7745_(ResourceLocation id);

    /** get(ResourceKey): null when absent. */
    T m_6246_(ResourceKey<T> key);

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** byNameCodec: a value as its id. */
    default Codec<T> m_194605_() {
        // Values are always encoded by id here; Minecraft's codec writes the value's int id when
        // the ops are compressed, and it carries each entry's lifecycle.
        return ResourceLocation.f_135803_.flatXmap(
                id -> {
                    T value = m_7745_(id);
                    return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + m_123023_() + ": " + id);
                },
                value -> {
                    ResourceLocation id = m_7981_(value);
                    return id != null ? DataResult.success(id) : DataResult.error(() -> "Unknown registry element in " + m_123023_() + ": " + value);
                });
    }

    /** Adds a value under an id; throws if the id or the value is taken. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    Stream<T> stream();

    /** register(registry, id, value) */
    @SuppressWarnings("unchecked")
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.m_135785_((ResourceKey<? extends Registry<V>>) registry.m_123023_(), id), value);
        return value;
    }
}
