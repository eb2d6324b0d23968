/*
 * Gives effect code a time window for a ChargedHeavyAttackAnimation, read from its phase data, and
 * a test of whether a time lies inside it. of returns null in every other case, and the caller
 * then falls back to the phase windows.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Where an attack looks like it strikes, for effects drawn along the blade. A charged heavy shows
 * its whole swing, from the windup (the first phase's antic) to the end of its last hit, while it
 * only deals damage inside its phases' hit windows. Other animations have no pinned window and are
 * drawn by their phases.
 */
public final class VisualWindow {
    private VisualWindow() {
    }

    /** {start, end} in seconds of elapsed time, or null when the animation has no pinned window. */
    public static float[] of(AssetAccessor<? extends StaticAnimation> animation) {
        // A null accessor, any other animation type, or a heavy with no phases all give null, so
        // the indexing below never meets an empty array.
        if (animation == null || !(animation.get() instanceof ChargedHeavyAttackAnimation heavy)
                || heavy.phases.length == 0) return null;
        return new float[] {heavy.phases[0].antic, heavy.phases[heavy.phases.length - 1].contact};
    }

    /** Both ends count, like the phase windows the effects fall back to. */
    public static boolean covers(float[] window, float time) {
        // Example: the window {0.1, 0.7} covers 0.1 and 0.7 but not 0.71; window must be non-null,
        // so a caller checks the result of of first.
        return time >= window[0] && time <= window[1];
    }
}
