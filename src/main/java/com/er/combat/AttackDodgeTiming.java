/*
 * Pure functions over a recovery predicate on the animation's timeline. blockedAt tests a single
 * moment. remainingTicks steps forward one game tick at a time until that test would pass,
 * treating the clip's end as recovered. TICK turns delay ticks into animation seconds.
 */
package com.er.combat;

import java.util.function.DoublePredicate;

/**
 * Timing for the dodge and jump gates. Times are seconds on the animation's own timeline; a
 * delay is in game ticks and holds the block that long after recovery begins.
 */
public final class AttackDodgeTiming {
    /** Seconds of animation per game tick at play speed 1. */
    private static final double TICK = 0.05;

    private AttackDodgeTiming() {}

    /** A time before the animation starts (negative during a link) is read as its start. */
    public static float stateTime(double time) {
        return (float) Math.max(0.0, time);
    }

    public static boolean blockedAt(double seconds, DoublePredicate recovered) {
        return blockedAt(seconds, 0, recovered);
    }

    /**
     * Blocked until recovery holds now and held delayTicks ago. Example: recovery from 0.5 s with
     * a delay of 5 blocks through 0.7 s and frees at 0.75 s.
     */
    public static boolean blockedAt(double seconds, int delayTicks, DoublePredicate recovered) {
        // With a delay of 0, both tests look at the same moment, so the result is simply the
        // negated predicate.
        return !(recovered.test(seconds) && recovered.test(seconds - delayTicks * TICK));
    }

    public static int remainingTicks(double elapsedSeconds, float totalTime, double playSpeed,
                                     DoublePredicate recovered) {
        return remainingTicks(elapsedSeconds, totalTime, playSpeed, 0, recovered);
    }

    /**
     * Game ticks from elapsedSeconds until blockedAt frees, with the clip advancing playSpeed
     * ticks of animation per game tick. Past the clip's end recovery always holds, so the count
     * is finite; 0 means already free.
     */
    public static int remainingTicks(double elapsedSeconds, float totalTime, double playSpeed,
                                     int delayTicks, DoublePredicate recovered) {
        // A zero, negative or NaN speed would never reach the end, so it counts as speed 1.
        double step = TICK * (playSpeed > 0.0 ? playSpeed : 1.0);
        // Without a finite timeline there is no end to count towards.
        if (!Double.isFinite(elapsedSeconds) || !Float.isFinite(totalTime)) return 0;
        // Any time past totalTime counts as recovered even if the predicate says no. The loop
        // therefore ends once both the current time and the delayed time reach the end.
        DoublePredicate done = time -> time >= totalTime || recovered.test(time);
        int ticks = 0;
        // The delay is subtracted in unscaled TICK seconds while time advances by step, so
        // playSpeed shortens the walk but not the delay. For example, elapsed 0.4 at speed 1 with
        // recovery from 0.5 checks 0.4, then 0.45, and frees at 0.5, returning 2.
        while (!(done.test(elapsedSeconds + ticks * step)
                && done.test(elapsedSeconds + ticks * step - delayTicks * TICK))) {
            ticks++;
        }
        return ticks;
    }
}
