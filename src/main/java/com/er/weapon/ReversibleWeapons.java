/*
 * Maps reversible weapons between their base and reversed forms using a fixed table of item paths
 * in the er_animations namespace. counterpart resolves either direction, and target and baseOf
 * turn paths back into registry items. rebind rebuilds a stack as another item by rewriting the id
 * in its saved data, so count and tag carry over.
 */
package com.er.weapon;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ReversibleWeapons {

    /**
     * Keys are base paths and values are reversed paths; every value is distinct, so a reverse
     * scan finds at most one key.
     */
    private static final Map<String, String> PAIRS = Map.of(
            "falchion", "falchion_reversed",
            "falx", "falx_reversed",
            "grossmesser", "grossmesser_reversed",
            "scimitar", "scimitar_reversed",
            "wing_of_astel", "wing_of_astel_reversed",
            "dancers_enchanted_swords", "dancers_enchanted_swords_reversed",
            "eclipse_shotel", "eclipse_shotel_reversed");

    private ReversibleWeapons() {
    }

    public static boolean dancer(Item item) {
        String p = path(item);
        return p.equals("dancers_enchanted_swords") || p.equals("dancers_enchanted_swords_reversed");
    }

    public static Item target(Item held) {
        String pair = counterpart(path(held));
        if (pair == null) {
            return null;
        }
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("er_animations", pair));
    }

    /**
     * Only reversed inputs have a base; a base item or an unknown item returns null.
     */
    public static Item baseOf(Item held) {
        String p = path(held);
        String base = null;
        for (Map.Entry<String, String> e : PAIRS.entrySet()) {
            if (e.getValue().equals(p)) {
                base = e.getKey();
            }
        }
        if (base == null) {
            return null;
        }
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("er_animations", base));
    }

    public static CompoundTag retargetSaved(CompoundTag saved, String itemId) {
        // Works on a copy, so the caller's tag is unchanged.
        CompoundTag updated = saved.m_6426_();
        updated.m_128359_("id", itemId);
        return updated;
    }

    public static ItemStack rebind(ItemStack input, Item to) {
        // Only single-item stacks are rebound; any other stack, or a null target, gives the empty
        // stack.
        if (input.m_41619_() || input.m_41613_() != 1 || to == null) {
            return ItemStack.f_41583_;
        }
        // Saves the stack to a tag, then reloads it with the id replaced, so
        // er_animations:falchion becomes er_animations:falchion_reversed.
        CompoundTag saved = input.m_41739_(new CompoundTag());
        return ItemStack.m_41712_(retargetSaved(saved, BuiltInRegistries.f_257033_.m_7981_(to).toString()));
    }

    public static String counterpart(String path) {
        // Tries the forward lookup first, then scans the values. counterpart("falx") gives
        // "falx_reversed", counterpart("falx_reversed") gives "falx", and any other path gives
        // null.
        String forward = PAIRS.get(path);
        if (forward != null) {
            return forward;
        }
        for (Map.Entry<String, String> e : PAIRS.entrySet()) {
            if (e.getValue().equals(path)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static String path(Item item) {
        if (item == null) {
            return "";
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        // Items from other namespaces, or with no id, get an empty path that matches no table
        // entry, so every lookup here treats them as not reversible.
        return id == null || !"er_animations".equals(id.m_135827_()) ? "" : id.m_135815_();
    }
}
