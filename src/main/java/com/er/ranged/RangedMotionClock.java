/*
 * Each instance keeps one entity's last motion name and when it began; update takes the server
 * pose and returns a Motion, restarting the motion's time only when the name changes.
 */
package com.er.ranged;

/**
 * Turns one entity's server pose into the motion to show. Ticks are server ticks (20 a second);
 * now is the server time in seconds.
 */
public final class RangedMotionClock {
    /**
     * A clip name, whether the clock holds the clip's time, and that time in seconds (for other
     * motions, the time since the motion began).
     */
    public record Motion(String name, boolean pinned, float time) {}

    // Full draw, the same 0.65 s as the input's draw clock and the HUD bar.
    private static final double FULL_DRAW = 0.65D;
    // A shot shows its recoil this long.
    private static final double RECOIL = 0.4D;
    // Length of the reload clip: a reload of any duration plays it through once.
    private static final double RELOAD_CLIP = 1.25D;

    private String current;
    private double since;

    /**
     * Kind 1 bow, 2 crossbow; flags 1 aim, 2 draw, 4 reload; shotKind 1 bow, 2 full-draw bow,
     * 3 crossbow. A recent shot shows first unless a newer draw started, then a reload, a draw,
     * aiming, and otherwise the weapon held idle.
     */
    public Motion update(int kind, int flags, double now, long drawTick, long reloadStartTick,
            long reloadEndTick, long shotTick, int shotKind) {
        String name;
        // -1 means not pinned; pinned values are clamped to zero or more, so the sign tells the
        // two apart.
        double pinned = -1.0D;
        // Only a bow draws, and a negative drawTick means no draw is under way.
        boolean drawing = kind == 1 && (flags & 2) != 0 && drawTick >= 0L;
        // Example: a shot at tick 100 (5.0 s) still shows at 5.3 s but not at 5.4 s; a bow draw
        // begun after the shot cuts the recoil short.
        if (shotTick >= 0L && now - shotTick / 20.0D < RECOIL && !(drawing && drawTick > shotTick)) {
            name = shotKind == 2 ? "shot_full" : "shot";
        } else if (kind == 2 && (flags & 4) != 0 && reloadEndTick > reloadStartTick) {
            // Progress through the reload window scaled to the clip. Example: 10 of 25 ticks gives 0.5 s.
            double progress = (now - reloadStartTick / 20.0D) / ((reloadEndTick - reloadStartTick) / 20.0D);
            name = "reload";
            pinned = RELOAD_CLIP * Math.max(0.0D, Math.min(1.0D, progress));
        } else if (drawing) {
            name = "draw";
            // Example: 0.3 s into a draw pins 0.3; from 0.65 s on the pose stays at full draw.
            pinned = Math.max(0.0D, Math.min(FULL_DRAW, now - drawTick / 20.0D));
        } else {
            name = (flags & 1) != 0 ? "aim" : "idle";
        }
        if (!name.equals(current)) {
            current = name;
            since = now;
        }
        // Unpinned motions report the time since the name last changed, so going from aim to idle
        // and back restarts the loop.
        return new Motion(name, pinned >= 0.0D, (float) (pinned >= 0.0D ? pinned : now - since));
    }
}
