/*
 * Wraps a vertex consumer as a decorator. Every chained call returns this wrapper, so later calls
 * in a chain still pass through it. Only the two calls taking four ints change any data: their
 * fourth argument is scaled. The calls that return nothing are also suppressed when discard is
 * set.
 */
package com.er.camera.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Forwards vertices to the target consumer with their alpha scaled; when {@code discard} is set,
 * nothing is forwarded.
 */
public final class CameraAlphaVertex implements VertexConsumer {
	private final VertexConsumer target;
	/**
	 * The product is cast to int, which truncates. With a = 255 and alpha = 0.3, 76.5 becomes 76.
	 */
	private final float alpha;
	private final boolean discard;
	
	public CameraAlphaVertex(VertexConsumer target, float alpha, boolean discard) {
		this.target = target;
		this.alpha = alpha;
		this.discard = discard;
	}
	
	@Override
	public VertexConsumer m_5483_(double x, double y, double z) { if (!this.discard) this.target.m_5483_(x, y, z); return this; }
	/**
	 * Only the fourth component is scaled, and the first three pass through unchanged. With a =
	 * 200 and alpha = 0.5, the target receives 100.
	 */
	@Override
	public VertexConsumer m_6122_(int r, int g, int b, int a) { if (!this.discard) this.target.m_6122_(r, g, b, (int)(a * this.alpha)); return this; }
	@Override
	public VertexConsumer m_7421_(float u, float v) { if (!this.discard) this.target.m_7421_(u, v); return this; }
	@Override
	public VertexConsumer m_7122_(int u, int v) { if (!this.discard) this.target.m_7122_(u, v); return this; }
	@Override
	public VertexConsumer m_7120_(int u, int v) { if (!this.discard) this.target.m_7120_(u, v); return this; }
	@Override
	public VertexConsumer m_5601_(float x, float y, float z) { if (!this.discard) this.target.m_5601_(x, y, z); return this; }
	@Override
	public void m_5752_() { if (!this.discard) this.target.m_5752_(); }
	@Override
	public void m_7404_(int r, int g, int b, int a) { if (!this.discard) this.target.m_7404_(r, g, b, (int)(a * this.alpha)); }
	@Override
	public void m_141991_() { if (!this.discard) this.target.m_141991_(); }
}
