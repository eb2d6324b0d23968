/*
 * Lets an item class name a weapon property that overrides the stack's own; the default of null
 * leaves the choice to the stack.
 */
package com.er.weapon;

/**
 * Marks an item that carries a weapon property (see {@link WeaponProperties}). An item whose
 * class fixes its property returns it here, and that property wins over the stack's own.
 */
public interface PropertyWeapon {

    /** The property this item class is bound to, or null when the stack carries its own. */
    default WeaponProperty fixedProperty() {
        return null;
    }
}
