/*
 * Gives VFX code vertex consumers on entity render types, either textured or flat-coloured. flat
 * wraps the buffer in Flat, which takes only position, colour and light and then writes the entity
 * layout's fixed texture coordinate, overlay and normal itself. textured returns the buffer as it
 * is, for callers that write full vertices, such as VfxDraw.vertex.
 */
package com.er.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Buffers for procedural VFX on the entity render types, which shader packs draw like any mob.
 * Flat colour goes through a plain white texture.
 */
public final class ShaderSafe {
    /**
     * A plain white texture, so the vertex colour alone decides the drawn colour.
     */
    private static final ResourceLocation WHITE = new ResourceLocation("er_animations", "textures/vfx/white.png");

    private ShaderSafe() {}

    /**
     * A consumer for position, colour and light only; the entity layout's texture coordinate,
     * overlay and normal are filled in when the light is written.
     */
    public static VertexConsumer flat(MultiBufferSource buffers, boolean opaque) {
        // opaque selects the other entity render type; otherwise the translucent one is used, the
        // same type that textured uses.
        return new Flat(buffers.m_6299_(opaque ? RenderType.m_110464_(WHITE) : RenderType.m_110473_(WHITE)));
    }

    /** Translucent, textured; vertices as {@link VfxDraw#vertex} writes them. */
    public static VertexConsumer textured(MultiBufferSource buffers, ResourceLocation texture) {
        return buffers.m_6299_(RenderType.m_110473_(texture));
    }

    /**
     * The three empty overrides drop any texture coordinate, int pair or normal a caller writes,
     * because the light call below writes fixed ones. Passing them through would write those
     * elements twice.
     */
    private record Flat(VertexConsumer out) implements VertexConsumer {
        @Override public VertexConsumer m_5483_(double x, double y, double z) { out.m_5483_(x, y, z); return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { out.m_6122_(r, g, b, a); return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() { out.m_5752_(); }
        /**
         * Forwarded unchanged, so a default colour set on the wrapper reaches the buffer.
         */
        @Override public void m_7404_(int r, int g, int b, int a) { out.m_7404_(r, g, b, a); }
        @Override public void m_141991_() { out.m_141991_(); }

        /** Light is the last element a flat vertex writes, so the rest of the entity layout follows it here. */
        @Override
        public VertexConsumer m_7120_(int u, int v) {
            // Written in the entity layout's order after position and colour: the centre of the
            // white texture, no overlay, the caller's light, then an upward normal. Callers must
            // therefore write position, then colour, then light, and then end the vertex.
            out.m_7421_(0.5F, 0.5F).m_86008_(OverlayTexture.f_118083_).m_7120_(u, v).m_5601_(0.0F, 1.0F, 0.0F);
            return this;
        }
    }
}
