/*
 * Checks the rules the weapon code relies on by calling the real registries and config: health
 * restored by a rally hit, the claymore recipe's config switch, per-animation ground shatter
 * overrides against the global switch, and weapon family inference for items from other mods.
 * Every test that changes shared config or assignment state sets it back in a finally block,
 * because all tests read the same config data through TestWorld.game().
 */
package com.er.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.er.TestWorld;
import com.er.config.GroundShatterConfig;
import com.er.registry.ERItems;
import com.er.registry.ERRecipes;
import com.er.weapon.AssemblyAssignment;
import com.er.weapon.RallyMath;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;

/** The rules the weapon jobs rest on: rally amounts, recipe and shatter switches, family inference. */
class WeaponRulesTest {
    static {
        // Runs when the class loads, ahead of every test, so the game that the tests take
        // registries and config from exists first.
        TestWorld.game();
    }

    @Test
    void rallyRestoresAShareOfTheLossCappedByPoolAndMissingHealth() {
        // No strength, an empty pool or full health restores nothing.
        assertEquals(0, RallyMath.restore(10, 10, 10, 0, 0, false));
        assertEquals(0, RallyMath.restore(10, 0, 10, 0.1, 3, false));
        assertEquals(0, RallyMath.restore(10, 10, 0, 0.1, 0, false));
        // 10 lost at strength 0.1: 1 per hit, twice that on an empowered hit (0.2 / 0.1).
        assertEquals(1.0, RallyMath.restore(10, 10, 10, 0.1, 0, false), 1e-9);
        assertEquals(2.0, RallyMath.restore(10, 10, 10, 0.1, 0, true), 1e-9);
        // Never more than what is left in the pool or missing from health.
        assertEquals(0.5, RallyMath.restore(10, 0.5, 10, 0.5, 5, false), 1e-9);
        // The same 5 from strength 0.5 is cut to the 0.25 of health still missing.
        assertEquals(0.25, RallyMath.restore(10, 10, 0.25, 0.5, 0, false), 1e-9);
    }

    @Test
    void configuredRecipeCraftsOnlyWhileSwitchedOn() throws Exception {
        JsonObject json = WeaponJobsTest.json("/data/er_animations/recipes/claymore.json");
        // Parses the claymore recipe JSON through the configured serializer; the recipe must
        // report that same serializer instance back.
        ShapedRecipe recipe = ERRecipes.CONFIGURED_SHAPED.get().m_6729_(new ResourceLocation("er_animations", "claymore"), json);
        assertSame(ERRecipes.CONFIGURED_SHAPED.get(), recipe.m_7707_());
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        // Slots run row by row from 0, so this fills top middle, centre and both bottom corners
        // with one item, and the next line puts another item in the bottom middle.
        for (int slot : new int[]{1, 4, 6, 8}) grid.m_6836_(slot, new ItemStack(Items.f_42416_));
        grid.m_6836_(7, new ItemStack(Items.f_42647_));
        // Matching and assembly get a null level, so the recipe must not need one.
        assertTrue(recipe.m_5818_(grid, null));
        assertSame(ERItems.CLAYMORE.get(), recipe.m_5874_(grid, null).m_41720_());
        // The switch is turned off only inside try, and finally turns it back on so later tests
        // still find the recipe enabled.
        try {
            set("er_animations-recipes.toml", "crafting.weapon_recipes", false);
            assertFalse(recipe.m_5818_(grid, null));
        } finally {
            set("er_animations-recipes.toml", "crafting.weapon_recipes", true);
        }
    }

    @Test
    void groundShatterSwitchesGoPerAnimationThenGlobal() {
        try {
            set(SHATTER, "ground_shatter.overrides", List.of("er_animations:a=false", "er_animations:b=true", "er_animations:a=true"));
            set(SHATTER, "ground_shatter.additional_forward_shatter", false);
            assertEquals(Boolean.TRUE, GroundShatterConfig.override("er_animations:a"));
            // An animation with no entry has no override, so the result is null, not false.
            assertNull(GroundShatterConfig.override("er_animations:c"));
            // b's own override outranks the global false, while c, having none, falls back to it.
            assertTrue(GroundShatterConfig.additional("er_animations:b"));
            assertFalse(GroundShatterConfig.additional("er_animations:c"));
        } finally {
            set(SHATTER, "ground_shatter.overrides", List.of());
            set(SHATTER, "ground_shatter.additional_forward_shatter", true);
        }
    }

    @Test
    void foreignFamiliesMatchTheLongestNameFirstThenSpeed() {
        try {
            assertEquals("greataxe", AssemblyAssignment.family("m:iron_greataxe", "iron_greataxe", 0.8));
            // A name match decides before speed: ice_greatsword stays greatsword at 1.6, the speed
            // that gives plain sword for an unmatched name below.
            assertEquals("greatsword", AssemblyAssignment.family("m:ice_greatsword", "ice_greatsword", 1.6));
            // butcher_knife maps to dagger, so name matching covers words other than the family's
            // own name.
            assertEquals("dagger", AssemblyAssignment.family("m:butcher_knife", "butcher_knife", 1.0));
            // With no name match the speed decides: 1.6 gives sword and 1.2 gives greatsword.
            assertEquals("sword", AssemblyAssignment.family("m:thing", "thing", 1.6));
            assertEquals("greatsword", AssemblyAssignment.family("m:slab", "slab", 1.2));
            // Turning sword stats off for an item must show through usesSwordStats; reset in
            // finally undoes it for later tests.
            AssemblyAssignment.applySwordStats(Items.f_42416_, false);
            assertFalse(AssemblyAssignment.usesSwordStats(Items.f_42416_));
        } finally {
            AssemblyAssignment.reset();
        }
    }

    private static final String SHATTER = "er_animations-ground-shatter.toml";

    /**
     * Writes straight into the loaded config data of the named file; nothing undoes this by
     * itself, which is why each test restores its values.
     */
    private static void set(String file, String path, Object value) {
        TestWorld.game().config(file).getConfigData().set(path, value);
    }
}
