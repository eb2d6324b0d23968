// Stand-in for Forge's RegistryObject: a named reference that resolves once its registry holds the entry.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    /** The entry; throws if the registry does not hold it (yet). */
    @Override
    public T get() {
        // Looks the entry up anew on each call; Forge caches it on registry updates and also
        // offers isPresent for absent entries.
        return Objects.requireNonNull(lookup(), () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        Registry<?> registry = RegistryManager.ACTIVE.getVanillaRegistry(registryKey.m_135782_());
        return registry == null ? null : (T) registry.m_7745_(name);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
