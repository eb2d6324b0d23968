// Stand-in for Forge's IForgeRegistry: a registry as Forge presents it (id <-> value, with a default key).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Forge's interface also has lookups such as containsKey and getHolder; only these are here.
 */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    void register(String key, V value);

    void register(ResourceLocation key, V value);

    /** The value, or the default value (null if the registry has none) when the id is unknown. */
    V getValue(ResourceLocation key);

    /** The id, or the default key (null if the registry has none) when the value is unknown. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    Set<Map.Entry<ResourceKey<V>, V>> getEntries();
}
