/*
 * Extends vanilla ShieldItem only to decide which materials repair it, through an Ingredient
 * supplier given at construction.
 */
package com.er.item;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.crafting.Ingredient;

/** A shield repaired with its own material. */
public class ERShieldItem extends ShieldItem {
    /** Resolved only when asked, so the repair item may be registered after this shield. */
    private final Supplier<Ingredient> repair;

    public ERShieldItem(Item.Properties props, Supplier<Ingredient> repair) {
        super(props);
        this.repair = repair;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack material) {
        return repair.get().test(material);
    }
}
