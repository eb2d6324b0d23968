/*
 * Holds a single static flag shared by every reader on the client, with no per-player state.
 */
package com.er.combat;

/**
 * Client copy of the landed-hold flag: set while a jump attack that touched the ground keeps the
 * player's horizontal position.
 */
public final class GroundHold {
    private GroundHold() {}

    /** Written only through ERClientEvents.setLandedHold. */
    public static boolean landed;
}
