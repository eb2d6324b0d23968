// Stand-in for Forge's DeferredRegister: entries queued by a mod and added during their registry's RegisterEvent.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredEventBus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ret = new RegistryObject<>(id, registryKey);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        @SuppressWarnings("unchecked")
        RegistryObject<T> key = (RegistryObject<T>) ret;
        entries.put(key, sup);
        return ret;
    }

    /** Adds a RegisterEvent listener on the mod bus that registers the queued entries. */
    public void register(IEventBus bus) {
        if (registeredEventBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registeredEventBus = true;
        // Only the RegisterEvent listener is added; Forge also listens for NewRegistryEvent when
        // the register creates its own registry.
        bus.addListener(this::addEntries);
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        seenRegisterEvent = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            Supplier<? extends T> sup = e.getValue();
            // Entries are added without updating their RegistryObjects, since each RegistryObject
            // here looks itself up on every get.
            event.register(registryKey, e.getKey().getId(), () -> sup.get());
        }
    }
}
