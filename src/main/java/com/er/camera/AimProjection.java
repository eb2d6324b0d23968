/*
 * Maps a camera-space offset (left, up, forward) to GUI pixel coordinates by perspective division,
 * as used for an aim marker. A point that is not in front of the camera gives an empty result.
 */
package com.er.camera;

import java.util.Optional;

/** Projects camera-space points onto the GUI. */
public final class AimProjection {
    private AimProjection() {}

    public record Point(float x, float y) {}

    /**
     * Perspective projection with the vertical FOV and square pixels: a point straight ahead lands
     * on the centre, one to the left lands left of it. Points at or behind the camera plane have no
     * projection.
     */
    public static Optional<Point> minecraftScreen(double left, double up, double forward, int guiWidth, int guiHeight,
            double fovDegrees) {
        // The 1e-4 margin also keeps the later division by forward away from zero.
        if (forward <= 1e-4) return Optional.empty();
        // Pixels per unit of offset divided by forward: a 70 degree FOV and guiHeight 480 give
        // tan(35°) ≈ 0.70, so the scale is near 343.
        double scale = guiHeight / 2.0 / Math.tan(Math.toRadians(fovDegrees) / 2);
        return Optional.of(new Point((float) (guiWidth / 2.0 - left / forward * scale),
                (float) (guiHeight / 2.0 - up / forward * scale)));
    }
}
