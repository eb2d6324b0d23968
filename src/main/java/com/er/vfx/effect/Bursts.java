/*
 * Server-side burst helpers. sphere spawns particles one at a time through VfxDensity.send, each
 * along a direction from randomDirection. groundNear finds the surface under a point with a block
 * ray. The named shape methods all funnel into shaped, which fills a VfxEntity builder and spawns
 * it. They return the entity so a caller can still change its intensity.
 */
package com.er.vfx.effect;

import com.er.vfx.VfxDensity;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Server-side burst effects: particle spheres and the shaped {@link VfxEntity} flashes. */
public final class Bursts {
    private Bursts() {}

    /** How far below a point the ground is looked for. */
    private static final double GROUND_REACH = 4.0;

    /**
     * {@code count} particles starting on a sphere of {@code radius} around {@code at}, each moving
     * straight out at {@code speed}; a negative speed pulls them inward.
     */
    public static void sphere(ServerLevel level, Vec3 at, double radius, ParticleOptions particle,
                              int count, double speed) {
        // A count of zero or less sends nothing.
        for (int i = 0; i < count; i++) {
            Vec3 dir = randomDirection(level);
            Vec3 from = at.m_82549_(dir.m_82490_(radius));
            // Each particle is sent alone, starting on the sphere, with its unit outward direction
            // and the speed. A negative speed therefore points it back toward the centre.
            VfxDensity.send(level, particle, from.f_82479_, from.f_82480_, from.f_82481_, 0,
                    dir.f_82479_, dir.f_82480_, dir.f_82481_, speed);
        }
    }

    /** A unit vector spread evenly over the sphere. */
    public static Vec3 randomDirection(ServerLevel level) {
        RandomSource random = level.f_46441_;
        // A uniform height in [-1, 1) combined with a uniform angle spreads points evenly over the
        // sphere.
        double z = random.m_188500_() * 2.0 - 1.0;
        double turn = random.m_188500_() * Math.PI * 2.0;
        // r = sqrt(1 - z²) keeps the vector unit length: z = 0.6 gives r = 0.8.
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(r * Math.cos(turn), z, r * Math.sin(turn));
    }

    /** The height of the first block surface up to 4 blocks below {@code at}, else at's own height. */
    public static double groundNear(ServerLevel level, Vec3 at) {
        // The ray starts 0.5 above the point, so a surface level with it, or just above it, is
        // still found. It ends 4 blocks below.
        HitResult hit = level.m_45547_(new ClipContext(at.m_82520_(0, 0.5, 0), at.m_82492_(0, GROUND_REACH, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        // On a miss the point's own height is returned, so callers always get a usable y.
        return hit.m_6662_() == HitResult.Type.MISS ? at.f_82480_ : hit.m_82450_().f_82480_;
    }

    /**
     * A fully opaque, unturned CORE effect.
     */
    public static VfxEntity core(ServerLevel level, Vec3 at, double inner, double outer, int rgb, int life) {
        return shaped(level, at, VfxStyle.CORE, inner, outer, rgb, 1f, 0f, life);
    }

    /**
     * A SHELL effect whose opacity is chosen by the caller.
     */
    public static VfxEntity shell(ServerLevel level, Vec3 at, double inner, double outer, int rgb,
                                  float alpha, int life) {
        return shaped(level, at, VfxStyle.SHELL, inner, outer, rgb, alpha, 0f, life);
    }

    /**
     * The only shape here that passes a yaw, which turns the flat ring.
     */
    public static VfxEntity halo(ServerLevel level, Vec3 at, double inner, double outer, float yaw,
                                 int rgb, float alpha, int life) {
        return shaped(level, at, VfxStyle.HALO, inner, outer, rgb, alpha, yaw, life);
    }

    /** A ground ring running from {@code fromRadius} to {@code toRadius}; {@code alpha} is its opacity. */
    public static VfxEntity shockRing(ServerLevel level, Vec3 centre, double fromRadius, double toRadius,
                                      int rgb, float alpha, int life) {
        return shaped(level, centre, VfxStyle.SHOCK_RING, fromRadius, toRadius, rgb, alpha, 0f, life);
    }

    /**
     * Like shockRing, but with the ragged ROUGH_RING style.
     */
    public static VfxEntity roughRing(ServerLevel level, Vec3 centre, double fromRadius, double toRadius,
                                      int rgb, float alpha, int life) {
        return shaped(level, centre, VfxStyle.ROUGH_RING, fromRadius, toRadius, rgb, alpha, 0f, life);
    }

    /** Returns the spawned effect so callers can set its intensity. */
    private static VfxEntity shaped(ServerLevel level, Vec3 at, VfxStyle style, double inner, double outer,
                                    int rgb, float alpha, float yaw, int life) {
        // The outer radius is narrowed to float for the builder, while inner is narrowed inside
        // the builder. Intensity is left at its default of 1.
        return VfxEntity.of(level, at, style).inner(inner).radius((float) outer)
                .color(rgb).alpha(alpha).yaw(yaw).lifetime(life).spawn();
    }
}
