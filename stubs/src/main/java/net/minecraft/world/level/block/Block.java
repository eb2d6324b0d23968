// Stand-in for the host API type net.minecraft.world.level.block.Block: only what the mod calls.
package net.minecraft.world.level.block;

/**
 * No members here, unlike the game's Block.
 */
public class Block {
}
