/*
 * Reports to BufferedJumpInput each time the local player finishes sendPosition.
 */
package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells the jump buffer each time the local player has reported its position to the server. */
@Mixin(LocalPlayer.class)
public abstract class JumpPositionMixin {
    /**
     * TAIL: runs after sendPosition has done its work, whether or not it sent a packet this time.
     */
    @Inject(method = "sendPosition", at = @At("TAIL"), require = 1)
    private void er$positionReported(CallbackInfo ci) {
        BufferedJumpInput.positionReported((LocalPlayer) (Object) this);
    }
}
