/*
 * Cancels ClientConfig.getCameraMode at its head while CameraClient.epicActive() is true and
 * returns that method's ALWAYS enum constant; otherwise Epic Fight's own logic runs. The constant
 * is found by reflection from the method's return type and cached in a static field. @Pseudo lets
 * the target be missing.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Re-point Epic Fight's own activation decision: while active, the camera mode is always
 * reported as ALWAYS, without changing any player settings.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.config.ClientConfig", remap = false)
public abstract class CameraConfigMixin {
    /**
     * Null until the first active call and then reused; kept as Object because the enum type is
     * never named at compile time.
     */
    @Unique private static Object bk$always;

    @Inject(method = "getCameraMode", at = @At("HEAD"), cancellable = true)
    private static void bk$activation(CallbackInfoReturnable<Object> cir) {
        if (!CameraClient.epicActive()) return;
        try {
            if (bk$always == null) {
                Class<?> type = Class.forName("yesman.epicfight.config.ClientConfig")
                        .getMethod("getCameraMode").getReturnType();
                // The raw Class cast is needed because the enum type is only known at runtime.
                bk$always = Enum.valueOf((Class) type, "ALWAYS");
            }
            cir.setReturnValue(bk$always);
        } catch (ReflectiveOperationException incompatible) {
            // A reflection failure is raised as an IllegalStateException so the mismatch surfaces
            // immediately.
            throw new IllegalStateException("Epic Fight activation API changed", incompatible);
        }
    }
}
