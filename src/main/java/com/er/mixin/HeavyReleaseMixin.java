/*
 * Defers an early release of GreatswordHeavySkill inside SkillContainer. On the client,
 * sendCastRequest's resetHolding call is redirected to
 * GreatswordHeavySkill.resetHoldingForClientRelease for this skill. On the server, a
 * requestCasting that arrives below getMinChargingTicks is answered true without casting, and the
 * skill is stored. Each update then polls: it drops the pending release if the executor, skill or
 * holding state changed, and cancels the charge on hurt or a failed m_6084_() check. Once the
 * ticks reach the minimum, it calls requestCasting itself, which now runs normally.
 */
package com.er.mixin;

import com.er.skill.GreatswordHeavySkill;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Keeps the greatsword heavy charging when its key is released before the
 * minimum charge, and casts it on the server once that charge is reached.
 */
@Mixin(value = SkillContainer.class, remap = false)
public abstract class HeavyReleaseMixin {
    // Heavy skill whose early release waits for the minimum charge.
    @Unique private GreatswordHeavySkill er_animations$released;

    @Redirect(method = "sendCastRequest", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;resetHolding()V"), require = 1)
    private void er_animations$keepChargePoseUntilSwing(@Coerce PlayerPatch<?> patch) {
        SkillContainer self = (SkillContainer) (Object) this;
        // Every other skill still gets plain resetHolding.
        if (self.getSkill() instanceof GreatswordHeavySkill) {
            GreatswordHeavySkill.resetHoldingForClientRelease(patch, self);
        } else {
            patch.resetHolding();
        }
    }

    /**
     * For example, with a minimum of 10 ticks, a release at tick 6 is swallowed and remembered;
     * update casts the skill at tick 10.
     */
    @Inject(method = "requestCasting", at = @At("HEAD"), cancellable = true, require = 1)
    private void er_animations$rememberRelease(ServerPlayerPatch patch, FriendlyByteBuf args,
                                               CallbackInfoReturnable<Boolean> cir) {
        SkillContainer self = (SkillContainer) (Object) this;
        if (self.getSkill() instanceof GreatswordHeavySkill heavy
                && patch.isHoldingSkill(heavy)
                && patch.getSkillChargingTicks() < heavy.getMinChargingTicks()) {
            er_animations$released = heavy;
            // Setting the return value cancels the original, so the caller sees success although
            // nothing was cast yet.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "update", at = @At("TAIL"), require = 1)
    private void er_animations$finishRelease(CallbackInfo ci) {
        GreatswordHeavySkill heavy = er_animations$released;
        if (heavy == null) {
            return;
        }
        SkillContainer self = (SkillContainer) (Object) this;
        // The release is dropped without casting if the executor is not a ServerPlayerPatch, the
        // container's skill changed, or holding already stopped.
        if (!(self.getExecutor() instanceof ServerPlayerPatch patch)
                || self.getSkill() != heavy
                || !patch.isHoldingSkill(heavy)) {
            er_animations$released = null;
            return;
        }
        if (patch.getEntityState().hurt() || !patch.getOriginal().m_6084_()) {
            // Staggered or dead: drop the pending release and cancel the charge.
            er_animations$released = null;
            patch.resetHolding();
            heavy.cancelOnServer(self, null);
            return;
        }
        // Still short of the minimum charge, so the release stays pending for the next update.
        if (patch.getSkillChargingTicks() < heavy.getMinChargingTicks()) {
            return;
        }
        // The field is cleared before requestCasting. The charge now meets the minimum, so the
        // HEAD check lets the cast through instead of storing it again.
        er_animations$released = null;
        // An empty buffer serves as the arguments. The finally block releases it whether or not
        // requestCasting throws.
        FriendlyByteBuf args = new FriendlyByteBuf(Unpooled.buffer());
        try {
            self.requestCasting(patch, args);
        } finally {
            args.release();
        }
    }
}
