/*
 * Keeps a flag for whether this camera holds the third-person view, and records in the settings
 * which other camera has been seen. acquire and release only set the flag, claimed reports it, and
 * reclaimed always reports false. defaults checks whether another camera is present first and
 * appends its id once. It returns true only when the caller has new settings to save.
 */
package com.er.camera.client;

/**
 * Hand-over of the third-person view between this camera and the other one. The other camera this
 * build supports is Epic Fight's own: the camera mixins make it stand down while this camera is
 * active (its own settings are left as they are), so taking the view always succeeds, and giving
 * it back hands the view to Epic Fight's camera again. With no other camera present, this camera
 * simply claims the view.
 */
public final class ThirdPersonCompatibility {
    private ThirdPersonCompatibility() {}

    /** The other cameras' ids, as recorded in the settings once seen. */
    private static final String EPIC = "epicfight";

    /**
     * Shared by all callers; acquire sets it and release clears it.
     */
    private static boolean claimed;

    /** This camera owns the view. */
    public static boolean claimed() {
        return claimed;
    }

    /**
     * The other camera took the view back by itself. Epic Fight's camera only runs through this
     * camera's hooks while the view is claimed, so it never does.
     */
    public static boolean reclaimed() {
        return false;
    }

    public static boolean acquire() {
        claimed = true;
        return true;
    }

    public static void release() {
        claimed = false;
    }

    /** Whether another camera is there to take the view when this one is off. */
    public static boolean hasAlternatives() {
        return CameraCompatibility.epicPresent();
    }

    /**
     * Records each other camera the first time it is seen, in otherCamerasSeen (comma separated),
     * and reports whether the settings changed so they get saved.
     */
    public static boolean defaults(CameraSettings settings) {
        if (!hasAlternatives()) return false;
        // A null list counts as empty.
        String seen = settings.otherCamerasSeen == null ? "" : settings.otherCamerasSeen;
        // Ids are compared after trimming, so a stored "a, epicfight" still counts as seen.
        for (String id : seen.split(",")) {
            if (id.trim().equals(EPIC)) return false;
        }
        // A blank list gets the id alone; otherwise the id is appended after a comma, so "x"
        // becomes "x,epicfight".
        settings.otherCamerasSeen = seen.isBlank() ? EPIC : seen + "," + EPIC;
        return true;
    }
}
