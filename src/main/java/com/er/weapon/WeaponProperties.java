package com.er.weapon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class WeaponProperties {
    private static final String TAG = "er_property";

    private WeaponProperties() {}

    /**
     * The item's property: its first visual enhancement, or, for items not yet migrated to
     * enhancements, the legacy property.
     */
    public static WeaponProperty get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        WeaponProperty firstVisual = WeaponEnhancements.firstVisual(stack);
        // Once a stack is migrated, the legacy tag is ignored, so a migrated stack with no visual
        // enhancement yields null.
        if (firstVisual != null || WeaponEnhancements.migrated(stack)) return firstVisual;
        return legacyProperty(stack);
    }

    /**
     * The legacy property of a {@link PropertyWeapon}: fixed by the weapon class, else read
     * from the item tag, else PLAIN. RAW reads as SIMPLE.
     */
    static WeaponProperty legacyProperty(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        if (stack.m_41720_() instanceof PropertyWeapon weapon) {
            // A property fixed by the weapon class wins over the stored tag.
            WeaponProperty fixed = weapon.fixedProperty();
            // RAW never leaves this method. It is reported as SIMPLE whether fixed or stored.
            if (fixed != null) return fixed == WeaponProperty.RAW ? WeaponProperty.SIMPLE : fixed;
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_(TAG)) {
                WeaponProperty stored = WeaponProperty.byId(tag.m_128461_(TAG));
                // An unrecognised stored id degrades to PLAIN rather than null.
                return stored == null ? WeaponProperty.PLAIN
                                      : stored == WeaponProperty.RAW ? WeaponProperty.SIMPLE : stored;
            }
            return WeaponProperty.PLAIN;
        }
        // Items that are not PropertyWeapon have no legacy property.
        return null;
    }

    public static void set(ItemStack stack, WeaponProperty property) {
        if (property == null) {
            // Clearing touches only an existing tag, so no empty tag is created.
            if (stack.m_41782_()) stack.m_41783_().m_128473_(TAG);
            return;
        }
        stack.m_41784_().m_128359_(TAG, property.id());
    }

    public static boolean isPropertyWeapon(Item item) {
        return item instanceof PropertyWeapon;
    }
}
