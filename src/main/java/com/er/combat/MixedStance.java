/*
 * Decides the mixed stance from the main-hand item and both hands' weapon capabilities, using the
 * category set from Powerstance.
 */
package com.er.combat;

import com.er.gameasset.ERWeapons;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * The mixed stance: one of this mod's weapons in the main hand and a weapon of another category
 * in the off hand, so the off hand attacks with its own clips. A Powerstance pair is never mixed.
 */
public final class MixedStance {
    private MixedStance() {}

    public static boolean isActive(LivingEntityPatch<?> patch) {
        // The first check passes the original entity's item to ERWeapons.allowsWeaponChanges; if
        // it refuses, the stance is off before either capability is read.
        if (patch == null || !ERWeapons.allowsWeaponChanges(((LivingEntity) patch.getOriginal()).m_21205_())) return false;
        // Example: a greatsword in the main hand with a tachi in the off hand is mixed;
        // greatswords in both hands are Powerstance; a sword with a shield is neither, since
        // shields are not in the paired set.
        CapabilityItem main = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        CapabilityItem off = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        // Only categories with Powerstance movesets have off-hand clips, so the pair mixes only
        // when both are among them and differ.
        return main != null && off != null && Powerstance.PAIRED.contains(main.getWeaponCategory())
                && Powerstance.PAIRED.contains(off.getWeaponCategory())
                && main.getWeaponCategory() != off.getWeaponCategory();
    }
}
