// Stand-in for the host API type net.minecraft.client.renderer.item.ItemProperties: the registry of item model property functions.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, key -> new HashMap<>()).put(name, property);
    }

    // getProperty: the function registered for this item and name, or null
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        // Only per-item registrations are read. The game first checks generic properties and, for
        // damageable items, damage properties.
        Map<ResourceLocation, ItemPropertyFunction> own = PROPERTIES.get(item);
        return own == null ? null : own.get(name);
    }
}
