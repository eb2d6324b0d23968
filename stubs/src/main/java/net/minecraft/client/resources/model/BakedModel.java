// Stand-in for the host API type net.minecraft.client.resources.model.BakedModel: the baked model facts the mod reads.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    // getQuads: the faces on a side, or the unculled ones for a null side
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand);

    // isCustomRenderer
    boolean m_7521_();

    // getParticleIcon
    TextureAtlasSprite m_6160_();
}
