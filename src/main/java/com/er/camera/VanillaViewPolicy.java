/*
 * Stateless helpers for steering the player from a detached view. They give the world heading of
 * the movement input, a rate-limited body turn toward it, and the input rotated so the game's
 * player-relative movement follows the view.
 */
package com.er.camera;

/** Fallback camera rules for steering the player from the view. */
public final class VanillaViewPolicy {
    private VanillaViewPolicy() {}

    /** The yaw of the movement input seen from the view: forward keeps it, a left strafe gives 90 less. */
    public static double heading(double baseYaw, double forward, double strafe) {
        // Through atan2(strafe, forward), forward and strafe both 1 give 45 less, and pure
        // backward input (forward -1) gives 180 less.
        return baseYaw - Math.toDegrees(Math.atan2(strafe, forward));
    }

    /** One body turn toward the target the short way, by at most rate of a full turn (0.05 gives 18 degrees). */
    public static double turn(double currentYaw, double targetYaw, double rate) {
        double step = rate * 360;
        // Example: current 170, target -170 and rate 0.05 give a wrapped error of 20, capped at
        // 18, so the result is 188.
        return currentYaw + CameraPolicy.clamp(CameraPolicy.wrap(targetYaw - currentYaw), -step, step);
    }

    /**
     * Input {x, z} turned from the view's yaw into the player's, so the game's own rotation by the
     * player's yaw ends up moving relative to the view.
     */
    public static double[] input(double x, double z, double cameraYaw, double playerYaw) {
        // Rotates by the difference between the view yaw and the player yaw; equal yaws return the
        // input unchanged.
        double angle = Math.toRadians(cameraYaw - playerYaw);
        double sin = Math.sin(angle), cos = Math.cos(angle);
        return new double[] {x * cos - z * sin, z * cos + x * sin};
    }
}
