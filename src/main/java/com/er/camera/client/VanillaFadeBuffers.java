/*
 * Acts as a buffer source that hands out consumers writing every vertex with one fixed alpha. Each
 * requested type is redirected to a translucent variant. When a depth type exists, vertices are
 * also written to a depth buffer. Closing releases the owned buffers.
 */
package com.er.camera.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public final class VanillaFadeBuffers implements MultiBufferSource, AutoCloseable {
   private final CameraFadeBuffers buffers = new CameraFadeBuffers();
   private final float alpha;

   public VanillaFadeBuffers(float alpha) {
      this.alpha = alpha;
   }

   @Override
   public VertexConsumer m_6299_(RenderType type) {
      RenderType depth = CameraVisibility.depthType(type);
      RenderType translucent = CameraVisibility.translucent(type);
      CameraAlphaVertex visible = new CameraAlphaVertex(this.buffers.source().m_6299_(translucent), this.alpha, false);
      // With no depth type, only the translucent consumer is returned.
      return depth == null
         ? visible
         : VertexMultiConsumer.m_86168_(new CameraAlphaVertex(this.buffers.depth().m_6299_(depth), this.alpha, false), visible);
   }

   @Override
   public void close() {
      this.buffers.close();
   }
}
