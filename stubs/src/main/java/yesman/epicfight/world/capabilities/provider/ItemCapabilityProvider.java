// Stand-in for the host API type yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider: only what the mod calls.
package yesman.epicfight.world.capabilities.provider;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** The item capability of each configured item. */
public class ItemCapabilityProvider {
    private static final Map<Item, CapabilityItem> CAPABILITIES = new HashMap<>();

    /** Forgets every capability; the item capabilities are loaded anew with the server's data. */
    public static void clear() {
        CAPABILITIES.clear();
    }

    /**
     * Epic Fight's table of vanilla weapons, added after the data packs' items; the stand-in has none
     * of Epic Fight's own weapon types to give them.
     */
    public static void addDefaultItems() {
    }

    public static void put(Item item, CapabilityItem capability) {
        CAPABILITIES.put(item, capability);
    }

    /** The item's capability, or null when it has none. */
    public static CapabilityItem get(Item item) {
        return CAPABILITIES.get(item);
    }
}
