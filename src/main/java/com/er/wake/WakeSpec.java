/*
 * A non-instantiable holder for Part, an immutable record of one wake particle stream. Most
 * speeds, sizes and the gravity are given per block of stroke, so the code that spawns the
 * particles scales them by the swing's length. Lives and delays are in ticks, and band runs from 0
 * at the tip to 1 at the hilt. The record checks nothing, so ranges such as riseMin to riseMax and
 * lifeMin to lifeMax come through exactly as given.
 */
package com.er.wake;

/**
 * A blade wake: the particle streams a swing sheds along its trail. Common-side, because the
 * wake particle's options carry the part that spawned them.
 */
public final class WakeSpec {
    private WakeSpec() {}

    /**
     * One particle stream of a wake.
     *
     * @param family    the {@code ERParticles.WAKES} key ("cloud" for the vanilla cloud)
     * @param rate      expected particles per trail update
     * @param band      how far along the blade (0 = tip, 1 = hilt) the stream spawns
     * @param tipBiased gathers the spawns toward the tip
     * @param carry     share of the blade's sweep the particle follows
     * @param drift     sideways scatter speed, per block of stroke
     * @param wind      speed along the swing's wind, per block of stroke
     * @param riseMin   lowest upward speed, per block of stroke
     * @param riseMax   highest upward speed, per block of stroke
     * @param size      particle size, per block of stroke
     * @param sizeVar   ± fraction of size
     * @param lifeMin   shortest life in ticks
     * @param lifeMax   longest life in ticks
     * @param delay     ticks before the particle shows
     * @param ignition  chance of one extra tick of delay
     * @param gravity   downward pull, per block of stroke
     */
    public record Part(String family, double rate, double band, boolean tipBiased, double carry,
                       double drift, double wind, double riseMin, double riseMax, double size,
                       double sizeVar, int lifeMin, int lifeMax, int delay, double ignition,
                       double gravity) {}
}
