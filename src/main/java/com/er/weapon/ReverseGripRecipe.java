/*
 * Crafting recipe that turns one reversible weapon into its other form, in either direction.
 * ingredient finds the lone qualifying stack, matches tests that one exists, and assemble rebinds
 * it to ReversibleWeapons.target.
 */
package com.er.weapon;

import com.er.registry.ERRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class ReverseGripRecipe extends CustomRecipe {

    public ReverseGripRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /**
     * Returns the single non-empty stack only if it is alone in the grid, has a count of exactly 1
     * and has a counterpart. A second item, a count of 2, an unpaired item or an empty grid all
     * yield empty.
     */
    private static ItemStack ingredient(CraftingContainer input) {
        ItemStack found = ItemStack.f_41583_;
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (!found.m_41619_() || stack.m_41613_() != 1
                    || ReversibleWeapons.target(stack.m_41720_()) == null) {
                return ItemStack.f_41583_;
            }
            found = stack;
        }
        return found;
    }

    @Override
    public boolean matches(CraftingContainer input, Level level) {
        return !ingredient(input).m_41619_();
    }

    @Override
    public ItemStack assemble(CraftingContainer input, RegistryAccess access) {
        ItemStack stack = ingredient(input);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // A lone falchion assembles into falchion_reversed and a lone falchion_reversed into
        // falchion, each keeping its tag.
        return ReversibleWeapons.rebind(stack, ReversibleWeapons.target(stack.m_41720_()));
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Any grid with at least one slot fits, since the recipe needs only one item.
        return width > 0 && height > 0;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ERRecipes.REVERSE_GRIP.get();
    }
}
