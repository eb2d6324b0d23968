/*
 * Geometry for horizontal heavy swings: a roll test, an eye point lowered by HEIGHT_DROP, and a
 * flat sweep box between two blade positions.
 */
package com.er.weapon;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HorizontalHeavyArc {
	public static final double HEIGHT_DROP = 0.3;
	public static final double HALF_HEIGHT = 0.1;

	private HorizontalHeavyArc() {}

	public static boolean isFlatRoll(float degrees) {
		// True only near 90, -90 or 270 degrees, within 0.001; NaN and infinities give false.
		return Float.isFinite(degrees)
				&& Math.abs(Math.abs(Math.IEEEremainder(degrees, 180.0)) - 90.0) < 0.001;
	}

	public static Vec3 lower(Vec3 eye) {
		return eye.m_82492_(0.0, HEIGHT_DROP, 0.0);
	}

	public static AABB sweep(Vec3 previous, Vec3 current, double reach) {
		return new AABB(previous, current).m_82377_(reach + 0.2, HALF_HEIGHT, reach + 0.2);
	}
}
