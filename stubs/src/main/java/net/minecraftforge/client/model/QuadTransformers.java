// Stand-in for Forge's QuadTransformers: the stock quad transformers the mod uses.
package net.minecraftforge.client.model;

public final class QuadTransformers {
    private QuadTransformers() {
    }

    /** Raises every vertex's block and sky light to the given level (0..15). */
    public static IQuadTransformer settingEmissivity(int emissivity) {
        // No 0..15 check here; Forge rejects other emissivity values with
        // IllegalArgumentException.
        return quad -> {
            int[] vertices = quad.m_111303_();
            for (int offset = IQuadTransformer.UV2; offset < vertices.length; offset += IQuadTransformer.STRIDE) {
                int light = vertices[offset];
                int block = Math.max(light & 0xFFFF, emissivity << 4);
                int sky = Math.max(light >>> 16, emissivity << 4);
                vertices[offset] = block | sky << 16;
            }
        };
    }

    public static IQuadTransformer settingMaxEmissivity() {
        return settingEmissivity(15);
    }
}
