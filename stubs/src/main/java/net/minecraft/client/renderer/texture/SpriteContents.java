// Stand-in for the host API type net.minecraft.client.renderer.texture.SpriteContents: a sprite's name and pixel size, no image data.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation m_246162_() {
        return name;
    }

    public int m_246492_() {
        return width;
    }

    public int m_245330_() {
        return height;
    }

    // createTicker: the stand-in has no animation metadata, so there is no ticker (mixin target)
    public SpriteTicker createTicker() {
        return null;
    }
}
