/*
 * Keeps the yaw that movement follows while free look orbits. The first orbit call latches a
 * heading, and later calls return it until a non-orbit call ends the orbit.
 */
package com.er.camera;

/** Movement direction rules. */
public final class MovementPolicy {
    private MovementPolicy() {}

    /**
     * Free-look orbit: while it lasts, movement keeps the heading it had when it began, so the view
     * can circle without steering. Under a lock that heading is the body's, otherwise the view's.
     */
    public static final class Orbit {
        private boolean orbiting;
        private double heading;

        public void reset() {
            orbiting = false;
        }

        /**
         * Example: an orbit starts unlocked with view yaw 30; turning the view to 120 still
         * returns 30 until orbit is false.
         */
        public double movementYaw(float nativeYaw, float playerYaw, boolean locked, boolean orbit) {
            if (!orbit) {
                orbiting = false;
                return nativeYaw;
            }
            if (!orbiting) {
                orbiting = true;
                // When locked, the body's yaw is the one latched.
                heading = locked ? playerYaw : nativeYaw;
            }
            return heading;
        }
    }
}
