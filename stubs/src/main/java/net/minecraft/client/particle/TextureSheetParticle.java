// Stand-in for the host API type net.minecraft.client.particle.TextureSheetParticle: a quad showing one sprite of a set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    // setSprite
    protected void m_108337_(TextureAtlasSprite sprite) {
    }

    // setSpriteFromAge
    public void m_108339_(SpriteSet sprites) {
        // setSprite has an empty body here, so this call changes nothing; in the game, setSprite
        // stores the sprite that the particle draws.
        if (!f_107220_) m_108337_(sprites.m_5819_(f_107224_, f_107225_));
    }
}
