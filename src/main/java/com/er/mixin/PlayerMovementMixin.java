/*
 * Wraps Player.m_5763_ at both ends. At HEAD, while ERMoveContext.BYPASS_SNEAK_EDGE is set, the
 * edge check is skipped and the raw movement is only clipped against bodies; otherwise the vanilla
 * edge result is clipped against bodies at RETURN, so every move passes through clipHorizontal
 * once.
 */
package com.er.mixin;

import com.er.combat.PlayerBodyCollision;
import com.er.util.ERMoveContext;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player's movement: authored moves pass sneak edges, and the local player's horizontal
 * movement is clipped against solid bodies, which push it out once a tick.
 */
@Mixin(value = Player.class, remap = false)
public abstract class PlayerMovementMixin {
    /** maybeBackOffFromEdge: skipped while ERMoveContext allows the move to pass the edge. */
    @Inject(method = "m_5763_", at = @At("HEAD"), cancellable = true)
    private void er$passSneakEdge(Vec3 movement, MoverType type, CallbackInfoReturnable<Vec3> cir) {
        if (ERMoveContext.BYPASS_SNEAK_EDGE.get()) {
            // Setting the return value at HEAD cancels the method, so the RETURN hook below does
            // not run and the movement is not clipped a second time.
            cir.setReturnValue(PlayerBodyCollision.clipHorizontal((Player) (Object) this, movement));
        }
    }

    @Inject(method = "m_5763_", at = @At("RETURN"), cancellable = true)
    private void er$clipAgainstBodies(Vec3 movement, MoverType type, CallbackInfoReturnable<Vec3> cir) {
        cir.setReturnValue(PlayerBodyCollision.clipHorizontal((Player) (Object) this, cir.getReturnValue()));
    }
}
