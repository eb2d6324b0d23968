/*
 * Wraps both Mth lerp calls inside AimAnimation's lambda$new$1 and may change the current yaw
 * before the interpolation runs. MixinExtras appends the lambda's own arguments after the
 * Operation, so the animation, pose, patch, time and frame are visible here. Only when
 * CameraClient.epicActive() is true and the patch's entity is Minecraft.m_91087_().f_91074_ is a
 * value rewritten; otherwise the call passes through unchanged.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Wrap the yaw lerps in Epic Fight's aim animation so that, for the local player, the
 * interpolation always takes the short way around.
 */
@Mixin(targets = "yesman.epicfight.api.animation.types.AimAnimation", remap = false)
public abstract class AimYawMixin {
    /**
     * With require = 2, applying the mixin fails unless both lerp call sites in the lambda are
     * matched.
     */
    @WrapOperation(method = "lambda$new$1",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/Mth;lerp(FFF)F", remap = true),
            require = 2)
    private static float bk$shortYaw(float partial, float previous, float current,
            Operation<Float> original, DynamicAnimation animation, Pose pose,
            LivingEntityPatch<?> patch, float time, float frame) {
        if (CameraClient.epicActive() && patch.getOriginal() == Minecraft.m_91087_().f_91074_) {
            // The target becomes previous plus Mth.m_14177_ of the difference, so lerp moves from
            // previous by that adjusted step instead of the raw one.
            current = previous + Mth.m_14177_(current - previous);
        }
        // Only current may differ from the captured arguments; partial and previous are forwarded
        // as received.
        return original.call(partial, previous, current);
    }
}
