/*
 * Defines the three weapon categories that have paired movesets, and tests whether both hands hold
 * the same one of them; MixedStance uses the same set for its case of differing categories.
 */
package com.er.combat;

import java.util.Set;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Powerstance: two weapons of the same category, one in each hand. */
public final class Powerstance {
    /** The categories that have Powerstance movesets. */
    static final Set<WeaponCategory> PAIRED = Set.of(CapabilityItem.WeaponCategories.GREATSWORD,
            CapabilityItem.WeaponCategories.TACHI, CapabilityItem.WeaponCategories.SWORD);

    private Powerstance() {}

    /** Both hands hold one of the paired categories, and it is the same one. */
    public static boolean isDualWielding(LivingEntityPatch<?> patch) {
        if (patch == null) return false;
        CapabilityItem main = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        CapabilityItem off = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        // Only the main-hand category is checked against the set; because the categories must be
        // equal, the off-hand one is then in the set too.
        return main != null && off != null && PAIRED.contains(main.getWeaponCategory())
                && main.getWeaponCategory() == off.getWeaponCategory();
    }
}
