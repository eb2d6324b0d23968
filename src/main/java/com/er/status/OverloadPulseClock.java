/*
 * Schedules the pulses of a lightning charge. The owner calls advance with the current tick, and
 * it returns true once per due pulse until the set number have fired. The only state is the next
 * due tick and the count fired so far.
 */
package com.er.status;

/**
 * Pulse schedule of a lightning charge: the first pulse {@code interval} ticks after the start,
 * then one every {@code interval} ticks, {@code pulses} in all.
 */
public final class OverloadPulseClock {
    private final int interval;
    private final int pulses;
    private long next;
    private int fired;

    public OverloadPulseClock(long startTick, int intervalTicks, int pulses) {
        // At least one tick apart, so a pulse is never due twice on the same tick.
        this.interval = Math.max(1, intervalTicks);
        // A pulse count of zero or less makes finished true from the start, so advance never
        // fires.
        this.pulses = pulses;
        // A start tick of 100 with interval 5 puts the pulses at 105, 110, 115 and so on.
        this.next = startTick + this.interval;
    }

    /** Ticks until the next pulse; 0 or less once it is due. */
    public long ticksUntilPulse(long now) { return next - now; }

    /** True on the tick a pulse is due; the next one is then scheduled one interval later. */
    public boolean advance(long now) {
        // Each call fires at most one pulse, and next moves on by one interval from the old due
        // tick rather than from now. If calls were skipped, later calls therefore fire on
        // consecutive ticks until next passes now.
        if (finished() || now < next) return false;
        fired++;
        next += interval;
        return true;
    }

    /**
     * Stays true once reached, because fired only grows.
     */
    public boolean finished() { return fired >= pulses; }
}
