// Stand-in for the host API type net.minecraft.client.renderer.texture.TextureAtlasSprite: a sprite's place in its atlas and its UVs.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight,
            int x, int y) {
        // The atlas location, x and y are not kept, unlike in the game's sprite, which has getters
        // for them.
        this.contents = contents;
        this.u0 = (float) x / (float) atlasWidth;
        this.u1 = (float) (x + contents.m_246492_()) / (float) atlasWidth;
        this.v0 = (float) y / (float) atlasHeight;
        this.v1 = (float) (y + contents.m_245330_()) / (float) atlasHeight;
    }

    public float m_118409_() {
        return u0;
    }

    public float m_118410_() {
        return u1;
    }

    public float m_118411_() {
        return v0;
    }

    public float m_118412_() {
        return v1;
    }

    // contents
    public SpriteContents m_245424_() {
        return contents;
    }
}
