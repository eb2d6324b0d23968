/*
 * Stateless input rules. They pick the navigation mode from the lock, guard, aim and free-look
 * flags, combine shoulder-swap click counts, rescale the FOV to the view setting and scale the pad
 * look rate.
 */
package com.er.camera;

/** Input rules: which navigation mode applies, shoulder-swap counting, the view FOV and pad look rates. */
public final class CameraControls {
    private CameraControls() {}

    /** FREE turns the character toward travel, STRAFE keeps it facing the view, FREE_LOOK orbits the view alone. */
    public enum Navigation { FREE, STRAFE, FREE_LOOK }

    /**
     * Free look wins while locked, or while neither guarding nor aiming; otherwise a lock, guard
     * or aim strafes; otherwise the setting of the current input (pad or mouse) decides.
     */
    public static Navigation navigation(boolean controller, boolean freeMovementMouse, boolean freeMovementPad,
            boolean locked, boolean guarding, boolean aiming, boolean freeLook) {
        // Under a lock, free look wins even while guarding or aiming. Without a lock, guarding or
        // aiming overrides free look.
        if (freeLook && (locked || !guarding && !aiming)) return Navigation.FREE_LOOK;
        if (locked || guarding || aiming) return Navigation.STRAFE;
        return (controller ? freeMovementPad : freeMovementMouse) ? Navigation.FREE : Navigation.STRAFE;
    }

    /**
     * Swaps of the current shoulder: the aim key's clicks while aiming, the regular key's
     * otherwise. Both mappings on one key see each press twice, so one press counts once there.
     */
    public static int shoulderClicks(boolean aimed, int regularClicks, int aimClicks, boolean sameKey) {
        // Example: one press on a shared key shows up as 1 regular and 1 aim click and counts as
        // 1, not 2.
        if (sameKey) return Math.max(regularClicks, aimClicks);
        return aimed ? aimClicks : regularClicks;
    }

    /** The other side; a centred view swaps to the right. */
    public static int swappedShoulder(int side) {
        // Only the sign of side matters: any positive value gives -1, and zero or a negative value
        // gives 1.
        return side > 0 ? -1 : 1;
    }

    /** The view FOV replaces the configured one as the base, so FOV effects scale with it: 70 of 70 with 57 gives 57. */
    public static double fov(double nativeFov, int configuredFov, double viewFov) {
        // A configured FOV of 0 or below keeps the native value, which also avoids dividing by
        // zero.
        return configuredFov > 0 ? nativeFov * viewFov / configuredFov : nativeFov;
    }

    /** Degrees per second of full stick deflection; aiming scales it down. */
    public static double padLookRate(double speed, double aimScale, boolean aiming) {
        // Example: speed 300 with aim scale 0.5 gives 150 while aiming.
        return aiming ? speed * aimScale : speed;
    }
}
