/*
 * Replaces two results of Epic Fight's CoupleTPSCamera event, shouldCoupleCamera and isOnlyMoving,
 * while CameraClient.epicActive() is true and the event reports no modification. The result
 * depends on CameraClient.navigation() and on the event's own flags for movement, attack key,
 * coupling item, zoom, held skill and manual coupling, which are read through the shadowed
 * accessors. If the event is modified, Epic Fight's result stands.
 */
package com.er.camera.mixin;

import com.er.camera.CameraControls;
import com.er.camera.client.CameraClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gate Epic Fight's camera coupling by the current navigation mode, unless the coupling
 * event has already been modified.
 */
@Pseudo
@Mixin(targets = "yesman.epicfight.api.client.event.types.CoupleTPSCamera", remap = false)
public abstract class CameraCouplingMixin {
    @Shadow public abstract boolean isModified();
    @Shadow public abstract boolean isMoving();
    @Shadow public abstract boolean isPressingVanillaAttackKeybind();
    @Shadow public abstract boolean isUsingCouplingItem();
    @Shadow public abstract boolean isZooming();
    @Shadow public abstract boolean isHoldingSkill();
    @Shadow public abstract boolean manualCoupling();

    @Inject(method = "shouldCoupleCamera", at = @At("HEAD"), cancellable = true)
    private void bk$couple(CallbackInfoReturnable<Boolean> cir) {
        // A modified event means another handler already decided, so its result is kept.
        if (!CameraClient.epicActive() || isModified()) return;
        CameraControls.Navigation state = CameraClient.navigation();
        if (state == CameraControls.Navigation.STRAFE) {
            // In STRAFE the camera couples unless CameraClient.idleOrbit, given the moving flag
            // and whether any of the five action flags is set, returns true.
            cir.setReturnValue(!CameraClient.idleOrbit(isMoving(),
                    isPressingVanillaAttackKeybind() || isUsingCouplingItem() || isZooming()
                            || isHoldingSkill() || manualCoupling()));
        } else if (state == CameraControls.Navigation.FREE_LOOK
                && !isHoldingSkill() && !isUsingCouplingItem()) {
            // FREE_LOOK forces no coupling unless a skill is held or a coupling item is in use; in
            // those cases, and for any other mode, the original method decides.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isOnlyMoving", at = @At("HEAD"), cancellable = true)
    private void bk$freeMovement(CallbackInfoReturnable<Boolean> cir) {
        if (!CameraClient.epicActive() || isModified()) return;
        // True only in FREE mode while moving with none of the five action flags set; in every
        // other mode this returns false rather than deferring.
        cir.setReturnValue(CameraClient.navigation() == CameraControls.Navigation.FREE
                && isMoving()
                && !isPressingVanillaAttackKeybind() && !isUsingCouplingItem()
                && !isZooming() && !isHoldingSkill() && !manualCoupling());
    }
}
