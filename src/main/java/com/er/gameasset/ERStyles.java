/*
 * Two Epic Fight styles that both allow the off hand; other code tells them apart by their
 * namespaced string.
 */
package com.er.gameasset;

import yesman.epicfight.world.capabilities.item.Style;

/**
 * The mod's two extra grips. POWERSTANCE is a matching weapon in each hand; MIXED is a different
 * weapon in the off hand, swung on its own. Both use the off hand. Their names read as
 * "er_animations:mixed" and "er_animations:powerstance", which is how other code tells them apart
 * from the styles of other mods.
 */
public enum ERStyles implements Style {
    MIXED,
    POWERSTANCE;

    @Override
    public boolean canUseOffhand() {
        return true;
    }

    @Override
    public String toString() {
        // Lower-casing uses Locale.ROOT, so POWERSTANCE reads "er_animations:powerstance" on any
        // locale.
        return "er_animations:" + name().toLowerCase(java.util.Locale.ROOT);
    }
}
