/*
 * Forwards the start of every StaticAnimation, with the entity patch playing it, to
 * BufferedJumpInput.
 */
package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Tells the jump buffer which animation just began, so a hit or a roll can drop a buffered press. */
@Mixin(value = StaticAnimation.class, remap = false)
public abstract class JumpAnimationStartMixin {
    /**
     * HEAD, so the buffer hears of the animation before Epic Fight's begin logic runs for it;
     * require = 1 makes a missing begin fail at load.
     */
    @Inject(method = "begin", at = @At("HEAD"), remap = false, require = 1)
    private void er$animationStarted(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        BufferedJumpInput.animationStarted((StaticAnimation) (Object) this, entitypatch);
    }
}
