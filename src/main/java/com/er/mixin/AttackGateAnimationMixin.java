/*
 * Reports every StaticAnimation's start and end, with the patch playing it, to AttackDodgeGate and
 * AttackJumpGate, so both gates see the same begin and end pairs for an entity. Both hooks run at
 * TAIL, after Epic Fight's own begin or end work for the animation has finished.
 */
package com.er.mixin;

import com.er.combat.AttackDodgeGate;
import com.er.combat.AttackJumpGate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Tells the dodge and jump gates when an animation begins and how it ends. */
@Mixin(value = StaticAnimation.class, remap = false)
public abstract class AttackGateAnimationMixin {
    @Inject(method = "begin", at = @At("TAIL"))
    private void er$gatesStarted(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // The dodge gate hears of a start before the jump gate, and the finish hook keeps the same
        // order.
        AttackDodgeGate.started((StaticAnimation) (Object) this, entitypatch);
        AttackJumpGate.started((StaticAnimation) (Object) this, entitypatch);
    }

    /** isEnd is true only when the animation played to its end rather than being replaced. */
    @Inject(method = "end", at = @At("TAIL"))
    private void er$gatesFinished(LivingEntityPatch<?> entitypatch,
            AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd, CallbackInfo ci) {
        // Both gates get the same isEnd flag, so a clip that ran out and one cut off by the next
        // animation reach them alike.
        AttackDodgeGate.finished((StaticAnimation) (Object) this, entitypatch, isEnd);
        AttackJumpGate.finished((StaticAnimation) (Object) this, entitypatch, isEnd);
    }
}
