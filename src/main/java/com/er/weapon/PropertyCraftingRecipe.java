/*
 * Declares a custom crafting recipe type that reports the PROPERTY_CRAFTING registry entry as its
 * serializer, so recipe data bound to that serializer produces this class.
 */
package com.er.weapon;

import com.er.registry.ERRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class PropertyCraftingRecipe extends CustomRecipe {

    public PropertyCraftingRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer input, Level level) {
        return false;
    }

    @Override
    public ItemStack assemble(CraftingContainer input, RegistryAccess access) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Fits any grid with at least two slots, such as 1×2 or 2×1, but not a single 1×1 slot.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // The serializer is fetched from the registry entry on each call instead of being held in
        // a field.
        return ERRecipes.PROPERTY_CRAFTING.get();
    }

    public static ItemStack preview(Item weapon, WeaponProperty property) {
        return ItemStack.f_41583_;
    }
}
