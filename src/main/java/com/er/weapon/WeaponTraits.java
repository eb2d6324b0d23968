/*
 * Maps weapon items to the trait they carry, falling back to the base item's trait for assembled
 * variants, and passes the result through LegendaryBalance before callers see it. The item table
 * is filled on the first lookup, and synchronisation makes that happen once even when threads
 * race.
 */
package com.er.weapon;

import com.er.registry.ERItems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Which trait a weapon is born with. The map is built lazily on first use, once the items are
 * registered.
 */
public final class WeaponTraits {

    private WeaponTraits() {}

    /**
     * The assigned trait, null included, goes to LegendaryBalance.trait together with the stack,
     * and its answer is what callers get.
     */
    public static WeaponTrait get(ItemStack stack) {
        return LegendaryBalance.trait(stack, assigned(stack));
    }

    /** The assigned trait before {@link LegendaryBalance} adjusts it; null if none. */
    static WeaponTrait assigned(ItemStack stack) {
        // Null and empty stacks return null before the table is touched, so no registry supplier
        // is resolved for them.
        if (stack == null || stack.m_41619_()) return null;
        Item item = stack.m_41720_();
        WeaponTrait trait = map().get(item);
        if (trait != null) return trait;
        // An assembled variant shares its base's trait.
        Item base = ERItems.baseOf(item);
        // The fallback goes only one level: a base item missing from the table gives null.
        return base == null ? null : map().get(base);
    }

    /**
     * Stays null until the first lookup; it is read and written only inside the synchronized
     * map().
     */
    private static Map<Item, WeaponTrait> map;

    private static synchronized Map<Item, WeaponTrait> map() {
        if (map == null) {
            // The table is built in a local map and assigned to the field only after every entry
            // is put, so no caller ever sees a partial table.
            Map<Item, WeaponTrait> m = new HashMap<>();
            m.put(ERItems.FLAMBERGE.get(), WeaponTrait.CUTTING);
            m.put(ERItems.BLOODHOUNDS_FANG.get(), WeaponTrait.CUTTING);
            m.put(ERItems.HEFTY_SCIMITAR.get(), WeaponTrait.HEAVY);
            m.put(ERItems.UCHIGATANA.get(), WeaponTrait.CUTTING);
            m.put(ERItems.BRICK_HAMMER.get(), WeaponTrait.HEAVY);
            m.put(ERItems.LOTHRIC_KNIGHT_SWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.BASTARD_SWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.DARK_MOON_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.GOLDEN_ORDER_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.GREATSWORD_OF_SOLITUDE.get(), WeaponTrait.HEAVY);
            m.put(ERItems.ORDOVISS_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.BLASPHEMOUS_BLADE.get(), WeaponTrait.HEAVY);
            m.put(ERItems.MOONKNIGHT_GREATSWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.ASTORA_COLOSSAL_GREATSWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.ZWEIHANDER.get(), WeaponTrait.LIGHT);
            m.put(ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.WATCHDOGS_COLOSSAL_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.MALIKETHS_BLACK_BLADE.get(), WeaponTrait.HEAVY);
            m.put(ERItems.MORGOTTS_CURSED_SWORD.get(), WeaponTrait.CUTTING);
            m.put(ERItems.DEATHS_POKER.get(), WeaponTrait.LIGHT);
            m.put(ERItems.HAND_OF_MALENIA.get(), WeaponTrait.CUTTING);
            // Items not listed above have no trait of their own.
            map = m;
        }
        return map;
    }
}
