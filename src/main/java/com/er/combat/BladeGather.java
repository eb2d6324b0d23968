/*
 * Each server living tick reads the entity's current clip; when the clip maps to an art slot and
 * is at its start, ArtVariants begins that slot for the entity.
 */
package com.er.combat;

import com.er.combat.ArtVariants.ArtSlot;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;

/**
 * Gathers the wielder's element on the blade when a weapon-art clip starts, so the swing shows it
 * before ArtEffects fires the art (an elemental slash opens its wake here).
 */
public final class BladeGather {
    private BladeGather() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        AnimationPlayer clock = ArtEffects.clock(ArtEffects.serverPatch(entity));
        if (clock == null) return;
        ArtSlot slot = ArtEffects.slotOf(clock.getRealAnimation().registryName());
        // Clips that slotOf does not map to a slot are ignored, and the crossing test at time 0
        // ties begin to the start of the clip.
        if (slot != null && ArtEffects.crosses(clock, 0.0F)) ArtVariants.begin(entity, slot);
    }
}
