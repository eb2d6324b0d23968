/*
 * Turns a bow's draw time, or a loaded crossbow, into the arrow's flight values, and turns a
 * crossbow charge into reload ticks. Every method is a pure static factory with no shared state.
 * The bow's speed and damage both scale with one clamped power value, and a perfect release adds
 * its bonus on top.
 */
package com.er.ranged;

/**
 * Flight of a ranged-mode arrow: speed in blocks per tick, gravity subtracted per tick (no air
 * drag), and the speed its hit damage is computed from. Loaded arrows keep a shot only within speed
 * (0, 20], gravity [0, 1] and damageSpeed (0, 100].
 */
public record RangedShot(double speed, double gravity, double damageSpeed, boolean perfect) {
    /**
     * Seconds to a full draw, the same 0.65 s as the draw clock and the HUD bar.
     */
    private static final double FULL_DRAW = 0.65D;
    /**
     * A release up to this long after a full draw is perfect.
     */
    private static final double PERFECT_UNTIL = 0.95D;

    /**
     * Speed and damage grow with the draw up to a full draw. Example: 0.325 s gives speed 2.25 and
     * damageSpeed 1.5; a perfect release at 0.8 s gives 4.0 and 3.75.
     */
    public static RangedShot bow(final double drawSeconds) {
        // The ratio is clamped to 0..1, so a negative draw counts as no draw and anything past a
        // full draw counts as a full draw.
        final double power = Math.max(0.0D, Math.min(1.0D, drawSeconds / FULL_DRAW));
        // The perfect window is inclusive at both ends: 0.65 s and 0.95 s are perfect, and 1.0 s
        // is not.
        final boolean perfect = drawSeconds >= FULL_DRAW && drawSeconds <= PERFECT_UNTIL;
        // The 0.1 floor keeps a tap from dealing nothing. A 0 s draw gives speed 0.5 and
        // damageSpeed 0.1, and a 1.0 s draw gives 4.0 and 3.0 because it falls outside the perfect
        // window.
        return new RangedShot(0.5D + 3.5D * power, 0.03D, Math.max(0.1D, 3.0D * power) * (perfect ? 1.25D : 1.0D), perfect);
    }

    /**
     * A loaded crossbow always fires the same fast, flat shot.
     */
    public static RangedShot crossbow() {
        return new RangedShot(5.0D, 0.02D, 3.5D, false);
    }

    /**
     * Reload ticks for a vanilla charge duration (25, less with Quick Charge), at least one tick.
     */
    public static int reloadTicks(final int chargeTicks) {
        // A charge of 0 or a negative charge still gives 1 tick.
        return Math.max(1, chargeTicks);
    }
}
