// Stand-in for Forge's RegistryManager: finds the registry for a key (game registries and Forge's own).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    /**
     * Only ACTIVE exists here; Forge also keeps FROZEN and VANILLA managers.
     */
    public static final RegistryManager ACTIVE = new RegistryManager();

    /** Registries Forge adds that the game's root registry does not hold. */
    private final Map<ResourceLocation, Registry<?>> forgeOnly = new LinkedHashMap<>();
    private final Map<ResourceLocation, ForgeRegistry<?>> wrappers = new LinkedHashMap<>();

    /** A Forge view of the registry with this key (wrapping the game registry), or null if unknown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistry<?> r = wrappers.get(key.m_135782_());
        if (r == null) {
            Registry<V> vanilla = (Registry<V>) getVanillaRegistry(key.m_135782_());
            if (vanilla == null) return null;
            r = new ForgeRegistry<>((ResourceKey) key, vanilla, null);
            wrappers.put(key.m_135782_(), r);
        }
        return (ForgeRegistry<V>) r;
    }

    synchronized <V> ForgeRegistry<V> wrap(ResourceKey<Registry<V>> key, Registry<V> vanilla, ResourceLocation defaultKey) {
        ForgeRegistry<V> r = new ForgeRegistry<>(key, vanilla, defaultKey);
        wrappers.put(key.m_135782_(), r);
        return r;
    }

    /** Creates a registry that exists only on Forge's side. */
    synchronized <V> ForgeRegistry<V> createForgeOnly(ResourceKey<Registry<V>> key) {
        Registry<V> registry = new MappedRegistry<>(key);
        forgeOnly.put(key.m_135782_(), registry);
        return wrap(key, registry, null);
    }

    /** The registry holding entries for this registry name: the game's root registry first, then Forge's own. */
    public synchronized Registry<?> getVanillaRegistry(ResourceLocation name) {
        Registry<?> r = BuiltInRegistries.REGISTRY.m_7745_(name);
        return r != null ? r : forgeOnly.get(name);
    }

    /** Every registry name, in RegisterEvent order: blocks, items, the other game registries, then Forge's. */
    public synchronized List<ResourceLocation> getRegistryNames() {
        List<ResourceLocation> names = new ArrayList<>();
        ResourceLocation block = new ResourceLocation("block");
        ResourceLocation item = new ResourceLocation("item");
        List<ResourceLocation> game = new ArrayList<>(BuiltInRegistries.REGISTRY.m_6566_());
        if (game.remove(block)) names.add(block);
        if (game.remove(item)) names.add(item);
        names.addAll(game);
        names.addAll(forgeOnly.keySet());
        return names;
    }
}
