/*
 * Places the beads of a slash's outline around its centre, along the across, flight and upward
 * axes the caller supplies. The shape is saved and synced by ordinal.
 */
package com.er.entity;

import net.minecraft.world.phys.Vec3;

/** The outline of a slash. Slashes save and sync the ordinal, so constants are only added at the end. */
public enum SlashShape {
    /** A crescent across the flight, its middle bowed ahead of its tips. */
    CRESCENT,
    /** A narrow spearhead along the flight. */
    SPEAR;

    private static final SlashShape[] VALUES = values();

    /** The saved or synced ordinal; an unknown one reads as CRESCENT. */
    public static SlashShape byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : CRESCENT;
    }

    /**
     * Offset from the slash centre of the bead at {@code f} (-1 at one end, 1 at the other).
     * {@code span} above 1 deepens the crescent's bow (by span - 1 reaches at the middle) or
     * lengthens the spear.
     */
    public Vec3 beadAt(double f, Vec3 across, Vec3 flight, Vec3 upish, double reach, double span) {
        // middle is 1 at the centre and 0 at both tips (0.75 at f = 0.5), so the crescent's bow
        // and the spear's lift fade out at the ends. A span of 1 leaves the crescent flat.
        double middle = 1.0 - f * f;
        return switch (this) {
            case CRESCENT -> across.m_82490_(f * reach)
                    .m_82549_(flight.m_82490_((span - 1.0) * reach * middle));
            // Widest at the middle, closing to a point at both ends; upish lifts the upper edge.
            case SPEAR -> flight.m_82490_(f * reach * span * 0.5)
                    .m_82549_(upish.m_82490_(0.1 * reach * middle));
        };
    }
}
