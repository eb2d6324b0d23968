// Stand-in for the host API type net.minecraft.world.level.BlockGetter: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockHitResult m_45547_(ClipContext context);
}
