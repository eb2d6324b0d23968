/*
 * On every server living tick, if the real animation is the greatsword or katana stance attack,
 * the clip is checked against each of its two slots' fire times, and any slot whose time the clip
 * just passed is fired through ArtVariants.
 */
package com.er.combat;

import com.er.combat.ArtVariants.ArtSlot;
import com.er.gameasset.WeaponArtAnimations;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Fires the stance arts from the stance attack: each stance attack casts its two slots, each at
 * its own point of the swing. ArtVariants casts them only while the matching stance sigil is on
 * the main hand.
 */
public final class StanceArtFiring {
    private StanceArtFiring() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        AnimationPlayer clock = ArtEffects.clock(ArtEffects.serverPatch(entity));
        if (clock == null) return;
        AssetAccessor<?> playing = clock.getRealAnimation();
        // The accessors are compared by reference, so only the exact registered ones match.
        if (playing == WeaponArtAnimations.GS_STANCE_ATTACK1) {
            fire(entity, clock, ArtSlot.GS_STANCE_1, ArtSlot.GS_STANCE_2);
        } else if (playing == WeaponArtAnimations.KATANA_STANCE_ATTACK1) {
            fire(entity, clock, ArtSlot.KATANA_STANCE_1, ArtSlot.KATANA_STANCE_2);
        }
    }

    private static void fire(LivingEntity entity, AnimationPlayer clock, ArtSlot... slots) {
        // The slots are checked in order and independently, so two slots whose times are passed on
        // the same tick both fire.
        for (ArtSlot slot : slots) {
            if (ArtEffects.crosses(clock, slot.fireAt())) ArtVariants.fire(entity, slot);
        }
    }
}
