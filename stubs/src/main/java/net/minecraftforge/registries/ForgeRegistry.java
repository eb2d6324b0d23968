// Stand-in for Forge's ForgeRegistry: the Forge view over a game Registry, which keeps the entries.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> registry;
    private final ResourceLocation defaultKey;

    public ForgeRegistry(ResourceKey<Registry<V>> key, Registry<V> registry, ResourceLocation defaultKey) {
        this.key = key;
        this.registry = registry;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public void register(String name, V value) {
        ResourceLocation id = name.indexOf(':') >= 0 ? new ResourceLocation(name)
                : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), name);
        register(id, value);
    }

    @Override
    public void register(ResourceLocation id, V value) {
        // Goes straight into the game registry with no lock check; Forge's registry rejects
        // additions once it is locked.
        Registry.m_122965_(registry, id, value);
    }

    @Override
    public V getValue(ResourceLocation id) {
        V value = id == null ? null : registry.m_7745_(id);
        return value != null || defaultKey == null ? value : registry.m_7745_(defaultKey);
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation id = registry.m_7981_(value);
        return id != null ? id : defaultKey;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return registry.m_6566_();
    }

    @Override
    public Collection<V> getValues() {
        return registry.stream().toList();
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        for (V v : registry.stream().toList()) {
            registry.m_7854_(v).ifPresent(k -> out.add(new AbstractMap.SimpleImmutableEntry<>(k, v)));
        }
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + "]";
    }
}
