// Stand-in for the host API type net.minecraft.client.resources.model.ModelManager: baked models and texture atlases by location.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private BakedModel missingModel;

    // getModel: the model baked under this location, else the missing model
    public BakedModel m_119422_(ResourceLocation location) {
        return bakedRegistry.getOrDefault(location, m_119409_());
    }

    // getMissingModel: a plain model showing the block atlas's missing sprite
    public BakedModel m_119409_() {
        if (missingModel == null) {
            // Here the missing model has no quads, only the missing sprite for particles;
            // Minecraft's missing model is a baked cube textured with that sprite.
            missingModel = new SimpleBakedModel(m_119428_(TextureAtlas.f_118259_).m_118316_(TextureAtlas.MISSING));
        }
        return missingModel;
    }

    // getAtlas: atlases are created empty on first use
    public TextureAtlas m_119428_(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }
}
