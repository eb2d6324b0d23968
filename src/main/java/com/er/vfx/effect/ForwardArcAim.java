/*
 * Aims forward crescents. direction keeps the horizontal heading of the body's forward and takes
 * only the vertical part of the locked aim, then rescales so the result stays unit length.
 * centeredOrigin projects a launch point onto the line through the entity along that heading.
 */
package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Aim of forward crescents: they fly along the body's facing, not the head's, keeping only the
 * aim's pitch, and start on the body's forward line.
 */
public final class ForwardArcAim {
    private ForwardArcAim() {}

    /** The body's forward heading tilted by the (locked) aim's pitch; a unit vector. */
    public static Vec3 direction(LivingEntity caster) {
        Vec3 forward = WeaponDirection.bodyForward(caster);
        // The aim's y is clamped to [-1, 1] so the square root below never goes negative.
        double y = Math.max(-1.0, Math.min(1.0, AimLock.lookOr(caster).f_82480_));
        // Horizontal parts are scaled by sqrt(1 - y²), so a unit, level forward gives a unit
        // result: y = 0.6 scales them by 0.8.
        double flat = Math.sqrt(1.0 - y * y);
        return new Vec3(forward.f_82479_ * flat, y, forward.f_82481_ * flat);
    }

    /**
     * Moves {@code origin} sideways onto the line through {@code entityPos} along the horizontal
     * {@code bodyForward}, keeping its distance ahead and its height.
     */
    public static Vec3 centeredOrigin(Vec3 origin, Vec3 entityPos, Vec3 bodyForward) {
        double fx = bodyForward.f_82479_, fz = bodyForward.f_82481_;
        double length = Math.sqrt(fx * fx + fz * fz);
        // With no horizontal heading there is no line to project onto, so the origin is returned
        // unchanged.
        if (length < 1.0E-6) return origin;
        fx /= length;
        fz /= length;
        // How far ahead the origin lies along the heading. With the entity at x 0, z 0, heading +z
        // and an origin at (0.5, y, 2), ahead is 2 and the result is (0, y, 2).
        double ahead = (origin.f_82479_ - entityPos.f_82479_) * fx + (origin.f_82481_ - entityPos.f_82481_) * fz;
        return new Vec3(entityPos.f_82479_ + fx * ahead, origin.f_82480_, entityPos.f_82481_ + fz * ahead);
    }
}
