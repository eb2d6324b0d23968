/*
 * An Epic Fight multi-OBB collider that keeps its construction parameters so it can report a
 * length and build copies with a moved center, caching one copy per offset.
 */
package com.er.weapon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.collider.MultiOBBCollider;

public final class SizedBox extends MultiOBBCollider {
    private final int segments;
    private final double vertexX, vertexY, vertexZ;
    private final double centerX, centerY, centerZ;
    /**
     * Shifted copies keyed by offset; computeIfAbsent on this concurrent map builds at most one
     * copy per offset, even across threads.
     */
    private final Map<Vec3, SizedBox> shifted = new ConcurrentHashMap<>();

    public SizedBox(int segments, double vertexX, double vertexY, double vertexZ,
                    double centerX, double centerY, double centerZ) {
        super(segments, vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
        this.segments = segments;
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    public double length() {
        // Twice vertexZ, so a vertexZ of 1.5 gives 3.0.
        return vertexZ * 2.0;
    }

    public SizedBox shifted(Vec3 offset) {
        if (offset.equals(Vec3.f_82478_)) {
            return this;
        }
        // The copy keeps the segment count and vertex sizes and adds the offset to the center;
        // each copy has its own cache.
        return shifted.computeIfAbsent(offset, o -> new SizedBox(segments, vertexX, vertexY, vertexZ,
                centerX + o.f_82479_, centerY + o.f_82480_, centerZ + o.f_82481_));
    }
}
