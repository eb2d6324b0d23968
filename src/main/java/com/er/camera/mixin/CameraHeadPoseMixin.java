/*
 * Hooks the Epic Fight client animator so that each time it returns a pose, CameraHeadPose.apply
 * receives the animator, that pose and the partial tick. @Pseudo lets the mixin load without the
 * target class present, and remapping is off because the target is not a game class.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraHeadPose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.client.animation.ClientAnimator;

/** The drawn pose gets the eased head. */
@Pseudo
@Mixin(targets = "yesman.epicfight.api.client.animation.ClientAnimator", remap = false)
public abstract class CameraHeadPoseMixin {
    /**
     * Injected at RETURN, so the pose is the one the animator has already computed; no return
     * value is replaced here.
     */
    @Inject(method = "getPose(F)Lyesman/epicfight/api/animation/Pose;", at = @At("RETURN"))
    private void bk$head(float partial, CallbackInfoReturnable<Pose> cir) { CameraHeadPose.apply((ClientAnimator) (Object) this, cir.getReturnValue(), partial); }
}
