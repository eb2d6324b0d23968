/*
 * Registers the mod's four custom recipe serializers in the er_animations namespace through a
 * single deferred register. Two of them are dedicated serializer classes, and the other two wrap a
 * recipe constructor in the standard simple crafting serializer. The entries are only created once
 * register has attached the deferred register to the mod bus.
 */
package com.er.registry;

import com.er.weapon.ConfiguredShapedSerializer;
import com.er.weapon.PropertyCraftingRecipe;
import com.er.weapon.PropertySmithingSerializer;
import com.er.weapon.ReverseGripRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Recipe serializers.
 */
public final class ERRecipes {

    private ERRecipes() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "er_animations");

    public static final RegistryObject<PropertySmithingSerializer> PROPERTY_SMITHING =
            SERIALIZERS.register("property_smithing", PropertySmithingSerializer::new);

    /**
     * The recipe is built through its constructor reference, so no dedicated serializer class is
     * needed for it.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<PropertyCraftingRecipe>>
            PROPERTY_CRAFTING = SERIALIZERS.register("property_crafting",
            () -> new SimpleCraftingRecipeSerializer<>(PropertyCraftingRecipe::new));

    public static final RegistryObject<ConfiguredShapedSerializer> CONFIGURED_SHAPED =
            SERIALIZERS.register("configured_shaped", ConfiguredShapedSerializer::new);

    /**
     * This entry follows the same constructor-wrapping pattern as property_crafting.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<ReverseGripRecipe>>
            REVERSE_GRIP = SERIALIZERS.register("reverse_grip",
            () -> new SimpleCraftingRecipeSerializer<>(ReverseGripRecipe::new));

    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
