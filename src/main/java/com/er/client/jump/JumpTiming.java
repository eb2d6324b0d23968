/*
 * Decides whether a tick falls in the grace window that opens at liftoff, with Long.MIN_VALUE
 * meaning no liftoff.
 */
package com.er.client.jump;

/** Tick windows measured from a jump's liftoff. */
public final class JumpTiming {
    private JumpTiming() {}

    /** True for the first {@code graceTicks} ticks from liftoff; never for the "never" sentinel. */
    public static boolean withinRiseGrace(long now, long liftoffAt, int graceTicks) {
        // Long.MIN_VALUE marks no liftoff; testing it first keeps now - liftoffAt from overflowing.
        if (liftoffAt == Long.MIN_VALUE || now < liftoffAt) return false;
        // The bound is exclusive: liftoff 40 with grace 3 gives true at 40, 41 and 42.
        return now - liftoffAt < graceTicks;
    }
}
