// Stand-in for the host API type net.minecraft.world.level.block.state.BlockState: only what the mod calls.
package net.minecraft.world.level.block.state;

/**
 * No members here, unlike the game's BlockState.
 */
public class BlockState {
}
