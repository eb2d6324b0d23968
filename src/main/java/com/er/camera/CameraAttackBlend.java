/*
 * Records when attack input or an attack animation was last seen, to report whether the
 * head-easing window is open. It also gives the share of a remaining head angle to turn in one
 * frame.
 */
package com.er.camera;

/**
 * The window in which the head is eased during attacks: open while attack input or an attack
 * animation is seen, and for a short hold after.
 */
public final class CameraAttackBlend {
    /** Seconds the window stays open after the last attack input or animation. */
    private static final double HOLD = 0.3;
    /** The head turns at least this many degrees per second, else eases with this time constant in seconds. */
    private static final double MIN_SPEED = 180, TIME_CONSTANT = 0.06;

    /**
     * NaN means nothing has been seen since the last reset, so update reports the window closed.
     */
    private double lastSeen = Double.NaN;

    public record Progress(boolean active) {}

    public void reset() {
        lastSeen = Double.NaN;
    }

    public Progress update(boolean input, boolean attack, double now) {
        if (input || attack) lastSeen = now;
        // The window includes exactly HOLD after the last sighting: seen at 1.0, it is still open
        // at 1.3.
        return new Progress(!Double.isNaN(lastSeen) && now - lastSeen <= HOLD);
    }

    /** Fraction of an angle to turn this frame, 0..1; under half a degree it finishes. */
    public static double turnFraction(double angleDegrees, double dt) {
        if (angleDegrees < 0.5) return 1;
        // The exponential step wins for large angles and the MIN_SPEED floor for small ones. For
        // 10 degrees with dt 0.016 the easing gives 2.34 degrees, but the floor gives 2.88.
        double step = Math.max(angleDegrees * (1 - Math.exp(-dt / TIME_CONSTANT)), MIN_SPEED * dt);
        return CameraPolicy.clamp(step / angleDegrees, 0, 1);
    }
}
