// Stand-in for the host API type yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener: only what the mod calls.
package yesman.epicfight.world.capabilities.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModLoader;

import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;

/** The weapon types (capability builders) by id, gathered from the mods by the preset event. */
public class WeaponTypeReloadListener {
    private static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> PRESETS = new HashMap<>();

    /**
     * Epic Fight's common setup: posts WeaponCapabilityPresetRegistryEvent to every mod bus and keeps
     * every type the mods put in it (the stand-in has none of Epic Fight's own).
     */
    public static void registerDefaultWeaponTypes() {
        WeaponCapabilityPresetRegistryEvent event = new WeaponCapabilityPresetRegistryEvent(new HashMap<>());
        ModLoader.get().postEvent(event);
        PRESETS.putAll(event.getTypeEntry());
    }

    /** The weapon type under the id, or null. */
    public static Function<Item, CapabilityItem.Builder> get(ResourceLocation id) {
        return PRESETS.get(id);
    }
}
