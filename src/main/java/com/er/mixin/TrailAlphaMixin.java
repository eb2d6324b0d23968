/*
 * On each render of an Epic Fight trail particle, works out one alpha factor at HEAD and
 * multiplies it into the alpha argument of every VertexConsumer.color call in that render. The
 * factor lives in a per-particle field, so the HEAD hook always sets it before the color calls of
 * the same render read it.
 */
package com.er.mixin;

import com.er.client.TrailBand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Scales an animation trail's drawn opacity by TrailBand's alpha for its move class. */
@Mixin(AbstractTrailParticle.class)
public abstract class TrailAlphaMixin {
    /** Worked out once per draw rather than once per vertex. */
    @Unique private float er$alpha = 1.0F;

    @Inject(method = "render", at = @At("HEAD"), require = 1)
    private void er$takeAlpha(CallbackInfo ci) {
        TrailParticleAccessor self = (TrailParticleAccessor) this;
        // Only animation trails owned by a living entity patch are scaled; other trails get 1 and
        // keep their alpha as drawn.
        er$alpha = (Object) this instanceof AnimationTrailParticle && self.er$owner() instanceof LivingEntityPatch<?> owner
                ? TrailBand.alphaFor(self.er$trailInfo(), owner, ((AnimationTrailAccessor) this).er$animation()) : 1.0F;
    }

    @ModifyArg(method = "render", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;color(FFFF)Lcom/mojang/blaze3d/vertex/VertexConsumer;"),
            index = 3, require = 1)
    private float er$applyAlpha(float alpha) {
        // Example: a vertex alpha of 0.8 with a factor of 0.5 is drawn at 0.4.
        return alpha * er$alpha;
    }
}
