/*
 * Decides whether a stored aim distance is kept when saved settings load, by comparing the stored
 * profile version with the current one.
 */
package com.er.camera;

/** Migration of the saved aim framing. */
public final class CameraAimProfile {
    private CameraAimProfile() {}

    /** Profile version 2 made the aim distance the whole aiming distance. */
    private static final int VERSION = 2;
    private static final double DEFAULT_DISTANCE = 1.0;

    /** Files older than version 2 held the distance under the old meaning; they get the default back. */
    public static double restoredDistance(int storedProfileVersion, double aimDistance) {
        // Example: stored version 1 with 3.5 gives 1.0, while version 2 keeps 3.5.
        return storedProfileVersion < VERSION ? DEFAULT_DISTANCE : aimDistance;
    }
}
