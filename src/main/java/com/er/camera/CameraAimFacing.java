/*
 * Eases a shown angle toward a desired one and reports how far the native angle must be offset to
 * display it. Between calls it keeps the shown angle, the last time and a ready flag, and each
 * call eases from the previous call's time. seed lets another source hand over its angle. After
 * reset, or once the angle has returned, the next inactive call returns 0 and no state is kept.
 */
package com.er.camera;

/**
 * A lagging shown angle that follows a desired one while active and falls back to the native
 * angle when not. The caller shows native - correction.
 */
public final class CameraAimFacing {
    /** Seconds of lag toward the desired angle, and back to the native one. */
    private static final double LAG = 0.08, RETURN = 0.12;

    /**
     * False until the first active call or a seed; while it is false nothing is eased.
     */
    private boolean ready;
    private double shown, time;

    public void reset() {
        ready = false;
    }

    /** Continues from an angle already on screen instead of starting at the native one. */
    public void seed(double shownAngle, double now) {
        shown = shownAngle;
        time = now;
        ready = true;
    }

    /**
     * The offset native - shown after easing shown toward desired (or native when inactive). It
     * starts at 0 and returns to exactly 0 once an inactive shown angle has caught up.
     */
    public double correction(double nativeAngle, double desiredAngle, boolean active, double now) {
        if (!ready) {
            if (!active) return 0;
            seed(nativeAngle, now);
        }
        // A long gap such as a pause advances at most 0.1 s, so the angle does not jump. A clock
        // that runs backwards gives 0, which smooth treats as no change.
        double dt = CameraPolicy.clamp(now - time, 0, 0.1);
        time = now;
        // Kept within half a turn of the native angle, so easing takes the short way.
        shown = nativeAngle + CameraPolicy.wrap(shown - nativeAngle);
        double target = active ? desiredAngle : nativeAngle;
        shown = CameraPolicy.smooth(shown, shown + CameraPolicy.wrap(target - shown), active ? LAG : RETURN, dt);
        double correction = CameraPolicy.wrap(nativeAngle - shown);
        // Within 0.01 degrees the easing is cut off, so the caller stops applying an offset
        // altogether.
        if (!active && Math.abs(correction) < 0.01) {
            ready = false;
            return 0;
        }
        return correction;
    }

    /** The model yaw that keeps the native head-to-body offset while the head points at the desired yaw. */
    public static double modelTarget(double desiredYaw, double nativeYaw, double nativeHeadYaw) {
        // Example: desired 90, native 10 and native head 30 give 70, which keeps the head 20
        // degrees from the body.
        return desiredYaw - CameraPolicy.wrap(nativeHeadYaw - nativeYaw);
    }
}
