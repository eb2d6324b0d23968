// Stand-in for the host API type net.minecraft.client.renderer.texture.TextureAtlas: sprites by name, with the missing sprite as fallback.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    // LOCATION_BLOCKS
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    // The missing texture's sprite name.
    public static final ResourceLocation MISSING = new ResourceLocation("missingno");

    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();
    private final TextureAtlasSprite missingSprite;

    public TextureAtlas(ResourceLocation location) {
        this.missingSprite = new TextureAtlasSprite(location, new SpriteContents(MISSING, 16, 16), 16, 16, 0, 0);
    }

    // getSprite: unknown names give the missing sprite
    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        return texturesByName.getOrDefault(name, missingSprite);
    }

    // Stand-in for stitching: puts the sprite in the atlas under its contents' name.
    public void add(TextureAtlasSprite sprite) {
        texturesByName.put(sprite.m_245424_().m_246162_(), sprite);
    }
}
