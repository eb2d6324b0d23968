/*
 * Loads an elemental weapon roster from a classpath JSON once during class initialization. It
 * validates the data and keeps it as an immutable set of retained unique weapons, a set of
 * "base/property" smithing pairs, and a map from retired item paths to replacement paths. All
 * lookups key on item registry paths in the er_animations namespace; other items map to an empty
 * path. resolveAcquisitionStack uses the map to swap a retired stack for its replacement, carrying
 * the stack's saved data and count over.
 */
package com.er.weapon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Elemental weapon roster: retained unique weapons, smithing pairs and retired-item replacements. */
public final class ElementalRoster {
    private static final Set<String> UNIQUE;
    private static final Set<String> SMITHING_PAIRS;
    private static final Map<String, String> REPLACEMENTS;

    static {
        HashSet<String> unique = new HashSet<>();
        HashSet<String> pairs = new HashSet<>();
        HashMap<String, String> replacements = new HashMap<>();
        try (InputStream stream = ElementalRoster.class.getResourceAsStream(
                "/data/er_animations/roster/elemental.json")) {
            if (stream == null) throw new IllegalStateException("Missing elemental roster");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement value : root.getAsJsonArray("retained")) {
                JsonObject e = value.getAsJsonObject();
                String id = e.get("id").getAsString();
                if (!unique.add(id)) throw new IllegalStateException("Duplicate unique weapon " + id);
                // Example: baseId "a" with property "b" stores "a/b", the same form
                // permitsSmithing builds from the item path and property id.
                pairs.add(e.get("baseId").getAsString() + "/"
                        + e.get("property").getAsString());
            }
            for (Map.Entry<String, JsonElement> value
                    : root.getAsJsonObject("retired").entrySet()) {
                if (unique.contains(value.getKey()))
                    throw new IllegalStateException("Retired unique weapon " + value.getKey());
                replacements.put(value.getKey(), value.getValue().getAsString());
            }
            // Forbidding chains means resolveAcquisition needs only one lookup to reach a final
            // item.
            for (String target : replacements.values())
                if (replacements.containsKey(target))
                    throw new IllegalStateException("Chained retirement " + target);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read elemental roster", exception);
        }
        // The copies are immutable, so the roster cannot change after loading.
        UNIQUE = Set.copyOf(unique);
        SMITHING_PAIRS = Set.copyOf(pairs);
        REPLACEMENTS = Map.copyOf(replacements);
    }

    private ElementalRoster() {}

    /**
     * isUnique takes a raw registry path, while isRetained derives the path from the item first.
     */
    public static boolean isUnique(String registryPath) { return UNIQUE.contains(registryPath); }

    public static boolean isRetained(Item item) { return UNIQUE.contains(path(item)); }

    public static boolean isRetired(Item item) { return REPLACEMENTS.containsKey(path(item)); }

    /** Permit exact elemental base/property pairs plus every elementless property. */
    public static boolean permitsSmithing(Item plainBase, WeaponProperty property) {
        // A null property is refused. Any elementless property is allowed on any base, but an
        // elemental one only with an exact listed pair.
        if (property == null) return false;
        return !property.elemental() || SMITHING_PAIRS.contains(
                path(plainBase) + "/" + property.id());
    }

    /**
     * Crafting follows the same rules as smithing.
     */
    public static boolean permitsCrafting(Item plainBase, WeaponProperty property) {
        return permitsSmithing(plainBase, property);
    }

    public static Item resolveAcquisition(Item item) {
        String replacement = REPLACEMENTS.get(path(item));
        if (replacement == null) return item;
        // If the replacement id is not registered, or resolves to Items.f_41852_, the original
        // item is kept.
        Item result = ForgeRegistries.ITEMS.getValue(new ResourceLocation(
                "er_animations", replacement));
        return result == null || result == Items.f_41852_ ? item : result;
    }

    public static ItemStack resolveAcquisitionStack(ItemStack input) {
        // Null or empty input returns ItemStack.f_41583_.
        if (input == null || input.m_41619_()) return ItemStack.f_41583_;
        Item replacement = resolveAcquisition(input.m_41720_());
        ItemStack result;
        if (replacement == input.m_41720_()) {
            result = input.m_41777_();
        } else {
            // The stack is saved to a tag, its "id" is rewritten and the stack is reloaded, so the
            // tag data carries over to the replacement item. The count is then set again from the
            // input.
            CompoundTag saved = input.m_41739_(new CompoundTag());
            saved.m_128359_("id", ForgeRegistries.ITEMS.getKey(replacement).toString());
            result = ItemStack.m_41712_(saved);
            result.m_41764_(input.m_41613_());
        }
        WeaponProperty property = WeaponProperties.get(input);
        // FRENZY and VELVET are cleared on every result, even when the item is not replaced.
        // Replaced stacks with an elementless property get it set and stamped again; elemental
        // properties are not set again.
        if (property == WeaponProperty.FRENZY || property == WeaponProperty.VELVET) {
            WeaponProperties.set(result, null);
        } else if (replacement != input.m_41720_() && property != null && !property.elemental()) {
            WeaponProperties.set(result, property);
            MaterialProgression.stamp(result, property);
        }
        return result;
    }

    private static String path(Item item) {
        if (item == null) return "";
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Returns an empty path for a null item, an unregistered item or any namespace other than
        // er_animations.
        return id != null && "er_animations".equals(id.m_135827_()) ? id.m_135815_() : "";
    }
}
