// Stand-in for the host API type com.mojang.blaze3d.vertex.DefaultVertexFormat: the shared format instances.
package com.mojang.blaze3d.vertex;

/**
 * These formats carry only a name and no elements, unlike vanilla's.
 */
public class DefaultVertexFormat {
    // NEW_ENTITY
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    // POSITION_COLOR_TEX_LIGHTMAP
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_COLOR_TEX_LIGHTMAP");

    private DefaultVertexFormat() {
    }
}
