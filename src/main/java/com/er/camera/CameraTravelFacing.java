/*
 * Eases the drawn model yaw toward the view while attacking and toward the native yaw otherwise,
 * keeping a shown yaw and a time between calls. The first call with movement or an attack starts
 * from the native yaw; observe instead starts from a yaw shown elsewhere. Once idle and back
 * within half a degree of native, it lets go and reports oriented as false.
 */
package com.er.camera;

/**
 * The shown model yaw outside aiming: while attacking it eases toward the view, while travelling
 * toward the native (travel) heading, and afterwards back onto the native yaw, where it lets go.
 */
public final class CameraTravelFacing {
    /** Seconds to ease toward an attack heading, and toward travel or back. */
    private static final double ATTACK = 0.05, TRAVEL = 0.1;

    private boolean ready;
    private double shown, time;

    public record Frame(double yaw, boolean oriented) {}

    public void reset() {
        ready = false;
    }

    /** Records a yaw shown by someone else (aiming), so the next frames ease from it. */
    public void observe(double shownYaw, double now) {
        shown = shownYaw;
        time = now;
        ready = true;
    }

    public Frame update(double nativeYaw, double desiredYaw, boolean moving, boolean attack, double now) {
        if (!ready) {
            if (!moving && !attack) return new Frame(nativeYaw, false);
            observe(nativeYaw, now);
        }
        // The time gap is clamped to 0..0.1 s, as in the other easing classes, so a pause does not
        // snap the model.
        double dt = CameraPolicy.clamp(now - time, 0, 0.1);
        time = now;
        double target = attack ? desiredYaw : nativeYaw;
        // Kept within half a turn of the native yaw so the easing takes the short way.
        shown = nativeYaw + CameraPolicy.wrap(shown - nativeYaw);
        shown = CameraPolicy.smooth(shown, shown + CameraPolicy.wrap(target - shown), attack ? ATTACK : TRAVEL, dt);
        // Idle and within half a degree: the state resets, so later idle calls return the native
        // yaw without easing.
        if (!moving && !attack && Math.abs(CameraPolicy.wrap(shown - nativeYaw)) < 0.5) {
            ready = false;
            return new Frame(nativeYaw, false);
        }
        return new Frame(shown, true);
    }
}
