/*
 * After an AnimationTrailParticle's constructor returns, swaps its TrailInfo for the one
 * TrailBand.rebuild makes from the old info, the owner patch and the animation.
 */
package com.er.mixin;

import com.er.client.TrailBand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Rebuilds an animation trail's look once the particle is made, before its first curve. */
@Mixin(AnimationTrailParticle.class)
public abstract class TrailBandMixin {
    @Inject(method = "<init>", at = @At("RETURN"), remap = false, require = 1)
    private void er$rebuildLook(CallbackInfo ci) {
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // Trails whose owner is not a living entity patch keep their original look.
        if (!(self.er$owner() instanceof LivingEntityPatch<?> owner)) return;
        self.er$trailInfo(TrailBand.rebuild(self.er$trailInfo(), owner, ((AnimationTrailAccessor) this).er$animation()));
    }
}
