/*
 * Decides where weapon arts start and what they aim at. castFrom stores a frame of origin and
 * extra pitch in a thread-local for exactly the length of one Runnable. origin() and pitch() read
 * that frame, falling back to the caster's eyes and 0 when none is set. A nested castFrom restores
 * the outer frame on the way out. ground and blade build aim and launch points from the eyes, the
 * locked aim and the body's forward.
 */
package com.er.vfx.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Where a weapon art leaves from and aims at. {@link #castFrom} pins an origin and a pitch for
 * the length of one cast, the same way {@link WeaponDirection#with} pins a direction.
 */
public final class ArtOrigin {
    private ArtOrigin() {}

    /** How far ahead the aim looks for the ground. */
    private static final double REACH = 24.0;

    /**
     * One pinned cast: the launch point and the extra pitch in degrees.
     */
    private record Frame(Vec3 origin, float pitch) {}

    /**
     * Thread-local, so a frame pinned on one thread is never seen by casts on another.
     */
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    /** The first block the caster's (locked) aim meets within 24 blocks, else the aim's far end. */
    public static Vec3 ground(LivingEntity caster) {
        Vec3 eye = caster.m_146892_();
        Vec3 end = eye.m_82549_(AimLock.lookOr(caster).m_82490_(REACH));
        HitResult hit = caster.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        // A miss returns the far end of the aim ray, 24 blocks out, so callers always get a point.
        return hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
    }

    /** The blade's launch point: {@code forward} blocks ahead of the eyes along the body, {@code drop} lower. */
    public static Vec3 blade(LivingEntity caster, double forward, double drop) {
        return caster.m_146892_().m_82549_(WeaponDirection.bodyForward(caster).m_82490_(forward))
                .m_82492_(0.0, drop, 0.0);
    }

    /** Runs {@code cast} with {@code origin} and an extra {@code pitch} (degrees, negative = up) pinned. */
    public static void castFrom(Vec3 origin, float pitch, Runnable cast) {
        Frame outer = CURRENT.get();
        CURRENT.set(new Frame(origin, pitch));
        try {
            cast.run();
        } finally {
            // Restoring the outer frame lets nested casts unwind correctly. Removing it when there
            // was none leaves no stale frame on the thread.
            if (outer == null) CURRENT.remove(); else CURRENT.set(outer);
        }
    }

    /** The pinned origin, or the caster's eyes outside a cast. */
    public static Vec3 origin(LivingEntity caster) {
        Frame frame = CURRENT.get();
        return frame != null ? frame.origin() : caster.m_146892_();
    }

    /** The pinned extra pitch in degrees, 0 outside a cast. */
    public static float pitch() {
        Frame frame = CURRENT.get();
        return frame != null ? frame.pitch() : 0F;
    }
}
