// Stand-in for the host API type net.minecraft.client.particle.SpriteSet: the sprites of one particle type.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
    // get(age, lifetime)
    TextureAtlasSprite m_5819_(int age, int lifetime);
}
