/*
 * Declares a smithing recipe whose slot tests accept an empty template, a PropertyWeapon base and
 * a reagent that WeaponProperty.byReagent recognises. It reports the PROPERTY_SMITHING serializer
 * and the id it was built with.
 */
package com.er.weapon;

import com.er.registry.ERRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

public class PropertySmithingRecipe implements SmithingRecipe {

    /**
     * The id given at construction, returned unchanged by m_6423_.
     */
    private final ResourceLocation id;

    public PropertySmithingRecipe(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public boolean m_266166_(ItemStack stack) {
        // The template test passes only for an empty stack.
        return stack.m_41619_();
    }

    @Override
    public boolean m_266343_(ItemStack stack) {
        return stack.m_41720_() instanceof PropertyWeapon;
    }

    @Override
    public boolean m_266253_(ItemStack stack) {
        // Any item for which byReagent returns a non-null property counts as an addition.
        return WeaponProperty.byReagent(stack.m_41720_()) != null;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return false;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Reports a fit for every grid size.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ERRecipes.PROPERTY_SMITHING.get();
    }
}
