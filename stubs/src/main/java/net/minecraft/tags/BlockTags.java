// Stand-in for the host API type net.minecraft.tags.BlockTags: the block tag names the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** NEEDS_DIAMOND_TOOL */
    public static final TagKey<Block> f_144284_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("needs_diamond_tool"));

    private BlockTags() {
    }
}
