// Stand-in for the host API type net.minecraft.world.level.storage.loot.providers.number.NumberProvider: only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Only the integer form here; the game's provider also gives a float.
 */
public interface NumberProvider {
    /** getInt: the number for this roll. */
    int getInt(LootContext context);
}
