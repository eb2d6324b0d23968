/*
 * Writes one complete entity-layout vertex for ShaderSafe.textured buffers. The position is
 * transformed by the pose matrix, and the packed colour is split into channels, followed by the
 * given UV, no overlay, full light and an upward normal. The vertex is then ended.
 */
package com.er.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;

/** Vertex writing for the VFX buffers of {@link ShaderSafe}. */
public final class VfxDraw {
    /** Full brightness, so world light never darkens the effect. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private VfxDraw() {}

    /** One full-bright textured vertex; rgb is packed 0xRRGGBB. */
    public static void vertex(VertexConsumer vc, Matrix4f pose, float x, float y, float z,
                              float u, float v, int rgb, float alpha) {
        // Each channel is shifted out and divided by 255: 0x80FF00 gives r 0.502, g 1.0 and b 0.0,
        // and alpha is passed through unchanged.
        vc.m_252986_(pose, x, y, z)
                .m_85950_(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                .m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
    }
}
