// Stand-in for the host API type net.minecraft.world.item.Rarity: item rarities.
package net.minecraft.world.item;

/**
 * The constants carry no chat color, unlike the game's enum.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
