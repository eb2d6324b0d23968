/*
 * Appends one trailing int marker to the argument buffer that a basic attack builds on the client.
 * After Skill.gatherArguments returns, the injector picks SneakAttackTracker.CROUCH_REQUEST when
 * ERClientEvents.requestsCrouchAttack holds, otherwise JumpAttackInput.TAKEOFF when
 * JumpAttackInput.hasLight holds, otherwise nothing. JumpAttackCastMixin reads the TAKEOFF marker
 * back on the server.
 */
package com.er.mixin;

import com.er.client.ERClientEvents;
import com.er.combat.JumpAttackInput;
import com.er.combat.SneakAttackTracker;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(Skill.class)
public abstract class JumpAttackArgumentsMixin {
    @Inject(method = "gatherArguments", at = @At("RETURN"), remap = false, cancellable = true)
    private void er$markComboTakeoff(SkillContainer container, ControlEngine engine, CallbackInfoReturnable<FriendlyByteBuf> ci) {
        // Skill is the mixin target, so every skill reaches this injector; only BasicAttack
        // instances get a marker.
        if (!((Object) this instanceof BasicAttack)) return;
        PlayerPatch<?> patch = container.getExecutor();
        int marker;
        // Trailing int marker read back by the server-side cast handler
        if (ERClientEvents.requestsCrouchAttack(patch)) {
            marker = SneakAttackTracker.CROUCH_REQUEST;
        } else if (JumpAttackInput.hasLight(patch)) {
            marker = JumpAttackInput.TAKEOFF;
        } else {
            // With neither condition the gathered buffer is returned untouched.
            return;
        }
        FriendlyByteBuf args = ci.getReturnValue();
        // A null result becomes a new buffer sized for one int, so the marker is then its only
        // content; that four-byte shape is what the server check in JumpAttackCastMixin requires.
        if (args == null) {
            args = new FriendlyByteBuf(Unpooled.buffer(Integer.BYTES));
            ci.setReturnValue(args);
        }
        args.writeInt(marker);
    }
}
