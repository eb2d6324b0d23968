/*
 * A recipe serializer whose recipes can be switched off by configuration. Reading from JSON or
 * from the network delegates to the vanilla shaped serializer, then wraps the result in an
 * anonymous ShapedRecipe. That wrapper checks ERRecipeConfig.weaponRecipes() on every match. It
 * also reports CONFIGURED_SHAPED as its serializer, so synced recipes come back through this class
 * and are wrapped again on the client. Writing uses the vanilla shaped format unchanged.
 */
package com.er.weapon;

import com.er.config.ERRecipeConfig;
import com.er.registry.ERRecipes;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * Shaped crafting recipes that {@link ERRecipeConfig} can switch off. The JSON is a plain shaped
 * recipe; while weapon_recipes is false such a recipe matches nothing.
 */
public class ConfiguredShapedSerializer implements RecipeSerializer<ShapedRecipe> {

    @Override
    public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
        return configured(RecipeSerializer.f_44076_.m_6729_(id, json));
    }

    @Override
    public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        return configured(RecipeSerializer.f_44076_.m_8005_(id, buf));
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
        RecipeSerializer.f_44076_.m_6178_(buf, recipe);
    }

    /** The same recipe, gated by the config and serialised as er_animations:configured_shaped. */
    private static ShapedRecipe configured(ShapedRecipe shaped) {
        // Copies every part of the parsed recipe into the wrapping subclass, so only the match
        // check and the serializer differ.
        return new ShapedRecipe(shaped.m_6423_(), shaped.m_6076_(), shaped.m_245232_(), shaped.m_44220_(),
                shaped.m_44221_(), shaped.m_7527_(), shaped.m_8043_(null)) {
            @Override
            public boolean m_5818_(CraftingContainer container, Level level) {
                // The config is read on every match, so a change applies without reloading
                // recipes. When the config is off, the grid is never examined.
                return ERRecipeConfig.weaponRecipes() && super.m_5818_(container, level);
            }

            @Override
            public RecipeSerializer<?> m_7707_() {
                // Reporting this serializer makes the recipe sync through this class instead of
                // the vanilla one.
                return ERRecipes.CONFIGURED_SHAPED.get();
            }
        };
    }
}
