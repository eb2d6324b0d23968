/*
 * Builds a Forge config spec with one boolean in the crafting section and exposes it through
 * weaponRecipes.
 */
package com.er.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config {@code er_animations-recipes.toml}: switches for the mod's configured crafting
 * recipes (type er_animations:configured_shaped).
 */
public final class ERRecipeConfig {

    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue WEAPON_RECIPES;

    private ERRecipeConfig() {}

    /** Read when a recipe is matched, so a change applies without reloading the recipes. */
    public static boolean weaponRecipes() { return !SPEC.isLoaded() || WEAPON_RECIPES.get(); }

    static {
        // The static block builds SPEC once, when the class loads; both final fields must be
        // assigned here.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Crafting-table recipes.").push("crafting");
        // Before the config file is loaded, weaponRecipes reports true, which matches this
        // default.
        WEAPON_RECIPES = b.comment(
                "True: the weapons have their crafting-table recipes (the default).",
                "False: those recipes match nothing.")
                .define("weapon_recipes", true);
        b.pop();
        SPEC = b.build();
    }
}
