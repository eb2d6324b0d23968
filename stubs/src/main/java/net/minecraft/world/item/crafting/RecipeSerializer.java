// Stand-in for the host API type net.minecraft.world.item.crafting.RecipeSerializer: reads a recipe from JSON or the network.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** SHAPED_RECIPE */
    RecipeSerializer<ShapedRecipe> f_44076_ = Registry.m_122965_(BuiltInRegistries.RECIPE_SERIALIZER,
            new ResourceLocation("crafting_shaped"), new ShapedRecipe.Serializer());

    /** SHAPELESS_RECIPE */
    RecipeSerializer<ShapelessRecipe> f_44077_ = Registry.m_122965_(BuiltInRegistries.RECIPE_SERIALIZER,
            new ResourceLocation("crafting_shapeless"), new ShapelessRecipe.Serializer());

    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);

    /** fromNetwork */
    T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

    /** toNetwork */
    void m_6178_(FriendlyByteBuf buf, T recipe);
}
