// Stand-in for the host API type net.minecraft.world.item.enchantment.Enchantments: the vanilla enchantments the stand-in uses, registered under their ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Only QUICK_CHARGE is registered here, not every vanilla enchantment.
 */
public final class Enchantments {
    /** QUICK_CHARGE: shortens the crossbow's charge (CrossbowItem reads it). */
    public static final Enchantment QUICK_CHARGE = Registry.m_122965_(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("quick_charge"),
            new Enchantment(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, new EquipmentSlot[] {EquipmentSlot.MAINHAND}) {
                @Override public int m_6586_() { return 3; }
                @Override public int m_6183_(int level) { return 12 + (level - 1) * 20; }
                @Override public int m_6175_(int level) { return 50; }
            });

    private Enchantments() {
    }
}
