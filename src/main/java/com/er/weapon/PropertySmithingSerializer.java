/*
 * Builds a PropertySmithingRecipe from only the id it is given, whether the recipe comes from a
 * JSON file or from the network, and writes nothing back.
 */
package com.er.weapon;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Serializer of {@link PropertySmithingRecipe}. The recipe carries nothing but its id, so the
 * JSON needs only its type and the network form is empty.
 */
public class PropertySmithingSerializer implements RecipeSerializer<PropertySmithingRecipe> {

    @Override
    public PropertySmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
        // The JSON body is never read, so extra fields in a recipe file have no effect on the
        // result.
        return new PropertySmithingRecipe(id);
    }

    @Override
    public PropertySmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        // Nothing is read from the buffer, which matches m_6178_ writing nothing; if either side
        // began to carry data, the other would have to change with it.
        return new PropertySmithingRecipe(id);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, PropertySmithingRecipe recipe) {
    }
}
