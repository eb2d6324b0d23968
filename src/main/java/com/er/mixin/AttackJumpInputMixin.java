/*
 * Shapes jump and movement input at four points of ControlEngine.inputTick for the local player
 * patch. At the head, BufferedJumpInput.beforeControl sees the raw Input, and f_108572_ is cleared
 * while AttackJumpGate.blocked holds. The first stored PlayerInputState then passes through
 * BufferedJumpInput.apply; if still blocked, it is forced to not jumping. The movementLocked check
 * is relaxed when AttackJumpGate.canRestoreInput allows, and at return BufferedJumpInput.clamp
 * receives the final state.
 */
package com.er.mixin;

import com.er.client.jump.BufferedJumpInput;
import com.er.combat.AttackJumpGate;

import net.minecraft.client.player.Input;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Buffers jump input around Epic Fight's {@code ControlEngine.inputTick} and
 * suppresses jumping while an attack blocks it.
 */
@Mixin(value = ControlEngine.class, priority = 1100)
public abstract class AttackJumpInputMixin {
    @Inject(method = "inputTick", at = @At("HEAD"), remap = false, require = 1)
    private void er$rememberJump(final Input input, final CallbackInfo ci) {
        final LocalPlayerPatch patch = ((ControlEngine) (Object) this).getPlayerPatch();
        BufferedJumpInput.beforeControl(input, patch);
        // beforeControl runs before this clear, so the buffer still sees the unmodified input.
        if (AttackJumpGate.blocked(patch)) {
            input.f_108572_ = false;
        }
    }

    @ModifyVariable(method = "inputTick", at = @At("STORE"), ordinal = 0,
            remap = false, require = 1)
    private PlayerInputState er$separateJumpWindow(final PlayerInputState state) {
        final LocalPlayerPatch patch = ((ControlEngine) (Object) this).getPlayerPatch();
        final PlayerInputState buffered = BufferedJumpInput.apply(state, patch);
        // When blocked, the non-jumping state is both written to InputManager and returned, so the
        // stored and local states agree.
        if (AttackJumpGate.blocked(patch)) {
            final PlayerInputState finalState = buffered.withJumping(false);
            InputManager.setInputState(finalState);
            return finalState;
        }
        return buffered;
    }

    /**
     * Movement input stays live once our attack's recovery allows a jump again, so the player can
     * move or jump out of the rest of the clip.
     */
    @Redirect(method = "inputTick", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/animation/types/EntityState;movementLocked()Z"),
            remap = false, require = 1)
    private boolean er$restoreInput(final EntityState state) {
        // Unlocked states stay unlocked; a locked state is reported unlocked only when the gate
        // allows restoring input.
        return state.movementLocked()
                && !AttackJumpGate.canRestoreInput(((ControlEngine) (Object) this).getPlayerPatch());
    }

    @Inject(method = "inputTick", at = @At("RETURN"), remap = false,
            cancellable = true, require = 1)
    private void er$preventHeldJumpReplay(final Input input, final CallbackInfo ci) {
        final LocalPlayerPatch patch = ((ControlEngine) (Object) this).getPlayerPatch();
        // Reads the state from InputManager after the whole tick, so the clamp sees any state
        // written earlier, including the blocked one.
        BufferedJumpInput.clamp(InputManager.getInputState(input), patch);
    }
}
