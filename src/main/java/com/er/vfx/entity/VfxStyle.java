/*
 * Lists the shapes a VfxEntity can draw. The synced byte is turned back into a constant by
 * byOrdinal, which falls back to the first constant for any value outside the range. Because of
 * that, reordering constants would change how existing ordinals are drawn.
 */
package com.er.vfx.entity;

/** What a {@link VfxEntity} draws. The ordinal is synced, so constants are only added at the end. */
public enum VfxStyle {
    /** A ground burst of forked light, {@code radius} wide. */
    LIGHTNING_BURST,
    /** The warning circle before a lightning pulse; {@code extent} is the ticks left. */
    LIGHTNING_WARNING,
    /** A glowing ball growing from the inner to the outer radius. */
    CORE,
    /** A thin sphere growing from the inner to the outer radius. */
    SHELL,
    /** A flat ring turned by {@code yaw}, growing from the inner to the outer radius. */
    HALO,
    /** A ground ring running from the inner to the outer radius (either way). */
    SHOCK_RING,
    /** A ragged ground ring running from the inner to the outer radius. */
    ROUGH_RING;

    /**
     * values() is cached once because each call to it allocates a new array.
     */
    private static final VfxStyle[] VALUES = values();

    public static VfxStyle byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : LIGHTNING_BURST;
    }
}
