/*
 * Pins a poise and a stance on the current thread for the duration of a thrower callback, so that
 * code running inside it can read them back.
 */
package com.er.compat;

import java.util.function.BooleanSupplier;

/**
 * The fixed poise and stance an enhancement projectile's impact deals, pinned while the weapon
 * arts throw one in its place, so their projectile hits as hard as this mod's own slash
 * ({@code SlashProjectile.withFixedPoise}). The arts read {@link #poise()} and {@link #stance()}
 * while the throw runs.
 */
public final class PropertyProjectileImpact {
    private PropertyProjectileImpact() {}

    private record Impact(double poise, double stance) {}

    private static final ThreadLocal<Impact> CURRENT = new ThreadLocal<>();

    /** Runs {@code thrower} with the impact pinned; returns whether it threw a projectile. */
    public static boolean cast(double poise, double stance, BooleanSupplier thrower) {
        // The outer value is saved so that nested casts restore it; for example, a cast of (5, 2)
        // inside one of (8, 3) reads (5, 2), and (8, 3) is back in place once the inner cast
        // returns.
        Impact outer = CURRENT.get();
        CURRENT.set(new Impact(poise, stance));
        try {
            return thrower.getAsBoolean();
        } finally {
            // The finally block restores the outer value even when the thrower throws.
            if (outer == null) CURRENT.remove(); else CURRENT.set(outer);
        }
    }

    /** The pinned poise, or 0 outside a throw. */
    public static double poise() {
        Impact impact = CURRENT.get();
        return impact == null ? 0.0 : impact.poise();
    }

    /** The pinned stance, or 0 outside a throw. */
    public static double stance() {
        Impact impact = CURRENT.get();
        return impact == null ? 0.0 : impact.stance();
    }
}
