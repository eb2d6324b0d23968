// Stand-in for the host API type net.minecraft.world.item.Tier: a tool material (Forge adds the block tag).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/**
 * This omits the game's speed, level and enchantability getters.
 */
public interface Tier {
    /** getUses */
    int m_6609_();

    /** getAttackDamageBonus */
    float m_6631_();

    /** getRepairIngredient */
    Ingredient m_6282_();
}
