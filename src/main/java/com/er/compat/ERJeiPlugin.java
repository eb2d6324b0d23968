/*
 * Builds JEI's view of weapon property crafting and hides some items from its ingredient list. At
 * recipe registration it walks every weapon in the roster and, for each property whose preview
 * result is not empty, adds a shapeless display recipe. That recipe takes the weapon, the
 * property's reagent, and for elemental properties one further fixed item. Once the JEI runtime
 * exists, it collects retired skinned weapons and hidden enchantment books and removes them in a
 * single call.
 */
package com.er.compat;

import com.er.registry.ERCreativeTabs;
import com.er.registry.ERItems;
import com.er.weapon.ElementalRoster;
import com.er.weapon.PropertyCraftingRecipe;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * JEI integration: shows the weapon property crafting recipes and hides retired weapons and hidden
 * enchantment books.
 */
@JeiPlugin
public final class ERJeiPlugin implements IModPlugin {

    /**
     * Identifies this plugin to JEI; it uses the same namespace as the display recipe ids built
     * below.
     */
    private static final ResourceLocation UID = new ResourceLocation("er_animations", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    /** One shapeless display recipe for every weapon and property that can be applied to it. */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // These recipes are handed only to JEI's crafting category, so they are for display.
        List<CraftingRecipe> display = new ArrayList<>();
        for (RegistryObject<Item> baseObj : ERItems.ALL_WEAPONS) {
            Item base = baseObj.get();
            if (!(base instanceof PropertyWeapon weapon) || weapon.fixedProperty() != null) {
                continue; // weapons with a fixed property cannot take another
            }
            for (WeaponProperty property : WeaponProperty.values()) {
                // A property is shown if it is either forgeable or elemental, so elemental
                // properties appear even when not forgeable.
                if (!property.availableForForging() && !property.elemental()) {
                    continue;
                }
                // An empty preview means the property does not apply to this weapon; skipping it
                // keeps recipes with no output out of JEI.
                ItemStack result = PropertyCraftingRecipe.preview(base, property);
                if (result.m_41619_()) {
                    continue;
                }
                NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
                ingredients.add(Ingredient.m_43929_(new ItemLike[]{base}));
                ingredients.add(Ingredient.m_43929_(new ItemLike[]{property.reagent()}));
                // Elemental recipes therefore have three ingredients and all others have two.
                if (property.elemental()) {
                    ingredients.add(Ingredient.m_43929_(new ItemLike[]{Items.f_42418_}));
                }
                // For example, a weapon registered with path "blade" and a property with id "x"
                // gives er_animations:jei/property/blade_x.
                ResourceLocation id = new ResourceLocation("er_animations",
                        "jei/property/" + itemPath(base) + "_" + property.id());
                display.add(new ShapelessRecipe(id, "", CraftingBookCategory.EQUIPMENT, result, ingredients));
            }
        }
        registration.addRecipes(RecipeTypes.CRAFTING, display);
    }

    private static String itemPath(Item item) {
        // Only the path is used and the namespace is dropped; an item with no registry key becomes
        // "unknown".
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        return key == null ? "unknown" : key.m_135815_();
    }

    /** Removes retired skinned weapons from the JEI ingredient list. */
    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Copied into an ArrayList because Stream.toList() is unmodifiable and the hidden books
        // are appended below.
        List<ItemStack> hidden = new ArrayList<>(ERItems.SKINNED_WEAPONS.stream()
                .map(item -> item.get())
                .filter(ElementalRoster::isRetired)
                .map(ItemStack::new)
                .toList());
        // Also remove enchanted books that carry one of the hidden enchantments.
        IIngredientManager ingredientManager = runtime.getIngredientManager();
        // Scans every item stack JEI knows about, so enchanted books from any source are checked.
        ingredientManager.getAllIngredients(VanillaTypes.ITEM_STACK).stream()
                .filter(ERCreativeTabs::hiddenEnchantmentBook)
                .forEach(hidden::add);
        // Skips the removal call entirely when there is nothing to hide.
        if (!hidden.isEmpty()) {
            ingredientManager.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
        }
    }
}
