/*
 * Stateless rules for fading the body by the camera's distance to its box, and for shrinking the
 * shoulder offset when the side path is blocked.
 */
package com.er.camera;

/** How much of the body shows and how far the shoulder may go. */
public final class VisibilityPolicy {
    private VisibilityPolicy() {}

    /** The body never fades below this. */
    private static final double FLOOR = 0.2;
    /** Fading starts this close to the body's box; aiming starts earlier, since the body blocks the aim. */
    private static final double NEAR = 0.5, AIM_NEAR = 0.8;

    /** Opaque beyond the fade distance, then linearly down to the floor at the box itself. */
    public static double alpha(double cameraToBoxDistance, boolean aiming) {
        double near = aiming ? AIM_NEAR : NEAR;
        // Example: 0.25 blocks from the box while not aiming gives 0.2 + 0.8 * 0.5 = 0.6; aiming
        // at the same distance gives 0.2 + 0.8 * 0.3125 = 0.45.
        return FLOOR + (1 - FLOOR) * CameraPolicy.clamp(cameraToBoxDistance / near, 0, 1);
    }

    /**
     * The shoulder offset shrinks by how much shorter the clear path to the shouldered point is
     * than the clear path to the centred point: a side blocked halfway gives half the offset.
     */
    public static double shoulder(double target, double clearToRequested, double clearToFocal) {
        // With no clear path to the centred point there is nothing to compare, so the offset is 0.
        // The ratio is capped at 1, so a clearer side never enlarges the offset.
        if (clearToFocal <= 1e-6) return 0;
        return target * CameraPolicy.clamp(clearToRequested / clearToFocal, 0, 1);
    }
}
