/*
 * Mixin duck interface: cast an AbstractArrow to it to read or set its RangedShot.
 */
package com.er.ranged;

/**
 * The shot a ranged-mode arrow flies by. Implemented on AbstractArrow by RangedArrowMixin; null
 * means vanilla flight.
 */
public interface RangedFlight {
    RangedShot er$rangedShot();

    void er$rangedShot(RangedShot shot);
}
