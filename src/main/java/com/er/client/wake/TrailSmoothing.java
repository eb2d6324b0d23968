/*
 * Relaxes recently added trail edges in place. Each selected edge's start and end points move
 * toward the midpoint of its two neighbours by the clamped strength.
 */
package com.er.client.wake;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.client.particle.AbstractTrailParticle;

/** Evens out the newest trail edges so the ribbon bends without kinks. */
public final class TrailSmoothing {
    private TrailSmoothing() {}

    /**
     * Pulls each of the newest {@code newCount} edges toward the midpoint of its neighbours by
     * {@code strength} (0..1). The newest edge has no newer neighbour and stays on the blade.
     */
    public static void smooth(List<AbstractTrailParticle.TrailEdge> edges, int newCount, float strength) {
        if (strength <= 0.0F || newCount <= 0) return;
        double s = Math.min(1.0F, strength);
        int last = edges.size() - 1;
        // The oldest new edge still needs an older neighbour, so index 0 is never moved.
        for (int i = Math.max(1, edges.size() - newCount); i < last; i++) {
            AbstractTrailParticle.TrailEdge prev = edges.get(i - 1), edge = edges.get(i), next = edges.get(i + 1);
            edge.start = edge.start.m_165921_(midpoint(prev.start, next.start), s);
            edge.end = edge.end.m_165921_(midpoint(prev.end, next.end), s);
        }
    }

    private static Vec3 midpoint(Vec3 a, Vec3 b) {
        return a.m_82549_(b).m_82490_(0.5);
    }
}
