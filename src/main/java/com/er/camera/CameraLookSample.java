/*
 * Stateless tests on the current input flags. They say whether the view is being turned by hand
 * and whether the model should turn toward its direction of travel.
 */
package com.er.camera;

/** Which kind of look or facing the current input asks for. */
public final class CameraLookSample {
    private CameraLookSample() {}

    /** The view is turned by hand: an active camera that no lock drives, or free look under a lock. */
    public static boolean manual(boolean active, boolean hasCamera, boolean locked, boolean freeLook) {
        // A lock on its own blocks manual look; free look lifts that block.
        return active && hasCamera && (!locked || freeLook);
    }

    /**
     * The model faces its travel direction: moving outside strafe, with no lock (unless free look)
     * and nothing busy (an action, guard, attack or innate input).
     */
    public static boolean travel(boolean strafe, boolean moving, boolean locked, boolean freeLook, boolean busy) {
        // busy folds several inputs into one flag, and any one of them rules out travel facing.
        return moving && !strafe && (!locked || freeLook) && !busy;
    }
}
