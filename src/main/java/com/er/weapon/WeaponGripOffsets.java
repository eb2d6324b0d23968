/*
 * Maps item registry ids to grip offset vectors, read once from a bundled JSON file when the class
 * is initialised. Each JSON entry needs an er_animations: key and an array of three finite
 * numbers; otherwise loading throws IllegalStateException and the class fails to initialise.
 * Lookups by stack or id return the zero vector for empty stacks and unknown ids.
 */
package com.er.weapon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Grip translations for this mod's weapon items, loaded from a bundled resource. Other items get a
 * zero offset.
 */
public final class WeaponGripOffsets {
    private static final Map<String, Vec3> VALUES = load();

    private WeaponGripOffsets() {
    }

    public static Vec3 of(ItemStack stack) {
        // The string form of the item's registry key, namespace:path, is the lookup key.
        return stack.m_41619_() ? Vec3.f_82478_
                : forId(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
    }

    static Vec3 forId(String id) {
        return VALUES.getOrDefault(id, Vec3.f_82478_);
    }

    private static Map<String, Vec3> load() {
        Map<String, Vec3> loaded = new HashMap<>();
        try (InputStream stream = WeaponGripOffsets.class
                .getResourceAsStream("/assets/er_animations/weapon_grip_offsets.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing weapon grip offsets");
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream,
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (var entry : root.entrySet()) {
                JsonArray xyz = entry.getValue().getAsJsonArray();
                // Any malformed entry fails the whole load rather than being skipped.
                if (!entry.getKey().startsWith("er_animations:") || xyz.size() != 3) {
                    throw new IllegalStateException("Invalid own weapon grip: " + entry.getKey());
                }
                double x = xyz.get(0).getAsDouble();
                double y = xyz.get(1).getAsDouble();
                double z = xyz.get(2).getAsDouble();
                if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
                    throw new IllegalStateException("Nonfinite weapon grip: " + entry.getKey());
                }
                loaded.put(entry.getKey(), new Vec3(x, y, z));
            }
            // An immutable copy, so the shared map cannot change after loading.
            return Map.copyOf(loaded);
        } catch (IOException error) {
            throw new IllegalStateException("Cannot read weapon grip offsets", error);
        }
    }
}
