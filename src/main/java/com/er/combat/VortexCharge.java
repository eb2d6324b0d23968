/*
 * On each server living tick, a clip whose id is in this mod's namespace and whose path starts
 * with the vortex prefix begins the VORTEX slot at its start, and fires that slot once the clip
 * passes the slot's fire time.
 */
package com.er.combat;

import com.er.combat.ArtVariants.ArtSlot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;

/**
 * The greatsword weapon vortex: when one of its clips starts, the VORTEX slot begins and fires
 * for the wielder's element.
 */
public final class VortexCharge {
    private static final String VORTEX_PREFIX = "biped/greatsword/biped_greatsword_weapon_vortex_";

    private VortexCharge() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        AnimationPlayer clock = ArtEffects.clock(ArtEffects.serverPatch(entity));
        if (clock == null) return;
        ResourceLocation id = clock.getRealAnimation().registryName();
        // Matching by prefix lets every clip whose path continues after "weapon_vortex_" share
        // this handler; all other clips return here.
        if (id == null || !"er_animations".equals(id.m_135827_()) || !id.m_135815_().startsWith(VORTEX_PREFIX)) return;
        if (ArtEffects.crosses(clock, 0.0F)) ArtVariants.begin(entity, ArtSlot.VORTEX);
        if (ArtEffects.crosses(clock, ArtSlot.VORTEX.fireAt())) ArtVariants.fire(entity, ArtSlot.VORTEX);
    }
}
