/*
 * Turns lock, aim, pose, shoulder and zoom inputs into a target framing on each update. The
 * shoulder offset, focus height and distance all ease toward it with one shared time constant. The
 * first update after a reset snaps to the target and reports dt 0; later updates ease over the
 * time since the previous one. collision keeps its own state and takes a dt, such as the one
 * update returns, for the outward recovery.
 */
package com.er.camera;

/**
 * Smoothed framing for one camera: shoulder offset, focus height over the eye and distance, eased
 * between the normal and the aiming framing, plus the wall-collision recovery.
 */
public final class CameraMotion {
    /** Pose heights: standing 1.8 blocks, crouching 1.5. */
    private static final double STANDING = 1.8, CROUCHING = 1.5;
    /** The zoom setting is an offset over this base distance. */
    private static final double BASE_DISTANCE = 1.0;
    /** Blocks of side offset per shoulder side, normal and aiming. */
    private static final double SIDE = 0.75, AIM_SIDE = 0.55;
    /** Aiming frames from just over the eye, whatever the height setting. */
    private static final double AIM_RISE = 0.1;
    /**
     * Extra blocks of distance while locked and while sprinting; both are added when both apply.
     */
    private static final double LOCK_BACK = 0.5, SPRINT_BACK = 0.5;
    /** Seconds to ease framing, and to recover outward after a wall. */
    private static final double EASE = 0.12, RECOVERY = 0.25;

    /**
     * ready covers the framing and the last time, clearReady covers the collision value; reset
     * clears both.
     */
    private boolean ready, clearReady;
    private double last, side, vertical, range, clear;

    public record Frame(double shoulder, double vertical, double distance, double dt) {}

    public void reset() {
        ready = false;
        clearReady = false;
    }

    /**
     * The focus sits height blocks over the feet, scaled by the pose (crouch and swim keep their own
     * framing), so a collision box that shrinks in a dodge does not lower it; a lock uses the raised
     * height. dt is the time since the last update, 0 at first and at most 0.1 s; the first update
     * snaps to the framing.
     */
    public Frame update(boolean locked, boolean aiming, boolean crouching, double poseHeight, double eyeHeight,
            int shoulder, int aimShoulder, double distance, double aimDistance, double height, double raisedHeight,
            double timeSeconds, boolean sprinting) {
        // Capped at 0.1 s so a stall does not jump the framing, and floored at 0 if time runs
        // backwards.
        double dt = ready ? CameraPolicy.clamp(timeSeconds - last, 0, 0.1) : 0;
        last = timeSeconds;
        // Scale relative to standing: crouching always uses 1.5/1.8 ≈ 0.83, and a pose height of
        // 0.6 gives 0.33.
        double scale = (crouching ? CROUCHING : poseHeight) / STANDING;
        double targetSide = aiming ? aimShoulder * AIM_SIDE : shoulder * SIDE;
        // The vertical offset is measured from the eye: height 1.8 while standing with the eye at
        // 1.62 gives 0.18 above the eye.
        double targetVertical = aiming ? AIM_RISE : (locked ? raisedHeight : height) * scale - eyeHeight;
        // Example: zoom 2 while locked and sprinting gives 1 + 2 + 0.5 + 0.5 = 4 blocks.
        double targetRange = aiming ? aimDistance
                : BASE_DISTANCE + distance + (locked ? LOCK_BACK : 0) + (sprinting ? SPRINT_BACK : 0);
        if (!ready) {
            side = targetSide;
            vertical = targetVertical;
            range = targetRange;
            ready = true;
        } else {
            side = CameraPolicy.smooth(side, targetSide, EASE, dt);
            vertical = CameraPolicy.smooth(vertical, targetVertical, EASE, dt);
            range = CameraPolicy.smooth(range, targetRange, EASE, dt);
        }
        return new Frame(side, vertical, range, dt);
    }

    /** The clear amount (a fraction or a distance): it drops at once to a nearer wall and recovers outward gradually. */
    public double collision(double value, double dt) {
        // A nearer value is taken at once so the camera does not linger inside a wall; only
        // outward changes ease.
        if (!clearReady || value < clear) {
            clear = value;
            clearReady = true;
        } else {
            clear = CameraPolicy.smooth(clear, value, RECOVERY, dt);
        }
        return clear;
    }
}
