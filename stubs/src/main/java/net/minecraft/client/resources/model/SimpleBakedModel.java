// Stand-in for the host API type net.minecraft.client.resources.model.SimpleBakedModel: a plain model with its particle sprite.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SimpleBakedModel implements BakedModel {
    private final TextureAtlasSprite particleIcon;
    private final List<BakedQuad> unculledFaces;

    public SimpleBakedModel(TextureAtlasSprite particleIcon) {
        // With this constructor the model has no faces at all, so every getQuads call returns an
        // empty list.
        this(particleIcon, List.of());
    }

    public SimpleBakedModel(TextureAtlasSprite particleIcon, List<BakedQuad> unculledFaces) {
        this.particleIcon = particleIcon;
        this.unculledFaces = unculledFaces;
    }

    // getQuads: the stand-in keeps only unculled faces, so a side asks for none
    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) {
        return side == null ? unculledFaces : List.of();
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return particleIcon;
    }
}
