// Stand-in for the host API type net.minecraft.client.resources.model.BakedModel: the baked model facts the mod reads.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface BakedModel {
    // isCustomRenderer
    boolean m_7521_();

    // getParticleIcon
    TextureAtlasSprite m_6160_();
}
