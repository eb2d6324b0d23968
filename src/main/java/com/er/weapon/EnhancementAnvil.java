/*
 * Handles anvil updates where the right slot holds an Items.f_42690_ book and no output is set
 * yet. First every er_animations enchantment on the book is checked against the weapon, and any
 * incompatible one cancels the whole event. Then, if the book carries exactly one projectile
 * enhancement the weapon already has, the weapon's level of it is raised.
 */
package com.er.weapon;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.registries.ForgeRegistries;

final class EnhancementAnvil {
    private EnhancementAnvil() {}

    static void combine(AnvilUpdateEvent event) {
        ItemStack weapon = event.getLeft();
        ItemStack book = event.getRight();
        // Returns if the left slot is empty, the right slot is not that book, or an output already
        // exists.
        if (weapon.m_41619_() || !book.m_150930_(Items.f_42690_)
                || !event.getOutput().m_41619_()) return;
        // Two such books are left to the default anvil handling.
        if (weapon.m_150930_(Items.f_42690_)) {
            return;
        }

        Map<Enchantment, Integer> entries = EnchantmentHelper.m_44831_(book);
        // Validation runs before the size check, so an incompatible entry cancels the event even
        // on a multi-entry book.
        for (Enchantment enchantment : entries.keySet())
            if (!validate(event, weapon, propertyOf(enchantment))) return;
        if (entries.size() != 1) return;
        Map.Entry<Enchantment, Integer> entry = entries.entrySet().iterator().next();
        WeaponProperty property = propertyOf(entry.getKey());
        if (property == null || !WeaponEnhancements.projectile(property)) return;
        int current = WeaponEnhancements.level(weapon, property);
        int added = entry.getValue();
        // Only a level the weapon already has can be raised; 0 means it lacks the enhancement, and
        // 255 is the ceiling.
        if (current == 0 || current >= 255) return;

        ItemStack output = weapon.m_41777_();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(output);
        // Example: current 3 plus a level-2 book gives 5, and the sum is capped at 255.
        enchantments.put(entry.getKey(), Math.min(255, current + added));
        EnchantmentHelper.m_44865_(enchantments, output);
        if (event.getName() != null && !event.getName().isBlank())
            output.m_41714_(Component.m_237113_(event.getName()));
        // The cost is 2 plus the added levels, capped at 37; for example, adding 2 costs 4.
        event.setCost(2 + Math.min(35, added));
        event.setMaterialCost(1);
        event.setOutput(output);
    }

    private static boolean validate(AnvilUpdateEvent event, ItemStack weapon, WeaponProperty property) {
        if (EnhancementProjectile.compatible(weapon, property)) return true;
        event.setCanceled(true);
        return false;
    }

    private static WeaponProperty propertyOf(Enchantment enchantment) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        return key != null && key.m_135827_().equals("er_animations")
                ? WeaponProperty.byId(key.m_135815_()) : null;
    }
}
