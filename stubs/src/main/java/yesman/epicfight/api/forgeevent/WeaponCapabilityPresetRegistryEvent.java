// Stand-in for the host API type yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent: only what the mod calls.
package yesman.epicfight.api.forgeevent;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** Mod-bus event: listeners put weapon-type presets (id to a builder factory per item) in the map. */
public class WeaponCapabilityPresetRegistryEvent extends Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> typeEntry;

    public WeaponCapabilityPresetRegistryEvent(Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> typeEntry) {
        this.typeEntry = typeEntry;
    }

    public Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> getTypeEntry() {
        return typeEntry;
    }
}
