/*
 * Keeps scratch buffer sources, one per render type, in separate depth and color maps. callers
 * draw through the source() and depth() views. Closing submits every depth source before any color
 * source. After a successful close, the scratch sources go to a static pool capped at 32 for reuse
 * by later instances. After a failed close, they are dropped instead.
 */
package com.er.camera.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Per-render-type scratch buffer sources for a depth and a color pass. Closing submits both
 * passes and returns the scratch sources to a small shared pool unless submitting failed.
 */
public final class CameraFadeBuffers implements AutoCloseable {
	private record Scratch(MultiBufferSource.BufferSource source) {}
	/**
	 * The pool is shared by every instance. close pushes to the front and acquire takes from the
	 * front, so the most recently returned scratch is reused first.
	 */
	private static final ArrayDeque<Scratch> POOL = new ArrayDeque<>();
	/**
	 * LinkedHashMap keeps first-use order, so submission follows the order in which render types
	 * were first requested.
	 */
	private final Map<RenderType, Scratch> depth = new LinkedHashMap<>();
	private final Map<RenderType, Scratch> color = new LinkedHashMap<>();

	private static Scratch acquire() {
		var available = POOL.pollFirst();
		// When the pool is empty, a new source gets a BufferBuilder with an initial capacity of
		// 32768.
		return available != null ? available : new Scratch(MultiBufferSource.m_109898_(new BufferBuilder(32768)));
	}

	private VertexConsumer buffer(Map<RenderType, Scratch> map, RenderType type) {
		// computeIfAbsent gives one scratch per render type per pass. The same type used in both
		// depth and color gets two separate scratch sources.
		return map.computeIfAbsent(type, t -> acquire()).source().m_6299_(type);
	}
	public MultiBufferSource source() { return type -> buffer(this.color, type); }
	public MultiBufferSource depth() { return type -> buffer(this.depth, type); }

	@Override
	public void close() {
		var healthy = false;
		try {
			for (var scratch : this.depth.values()) scratch.source().m_109911_();
			for (var scratch : this.color.values()) scratch.source().m_109911_();
		} catch (Throwable e) {
			for (var map : java.util.List.of(this.depth, this.color)) {
				for (var scratch : map.values()) if (healthy && POOL.size() < 32) POOL.addFirst(scratch);
				map.clear();
			}
			throw e;
		}
		healthy = true;
		for (var map : java.util.List.of(this.depth, this.color)) {
			// Pooling stops at 32. With 31 already pooled and three scratch sources here, only the
			// first is kept.
			for (var scratch : map.values()) if (healthy && POOL.size() < 32) POOL.addFirst(scratch);
			map.clear();
		}
	}
}
