/*
 * Reports a successful dodge after Epic Fight's LivingEntityPatch.tryHurt returns. If an attack
 * with a positive amount resolved as MISSED while the entity's server animator is still playing a
 * DodgeAnimation, WeaponPropertyEvents.onDodgedAttack is called with the patch's underlying
 * LivingEntity. Misses during any other animation, or on non-server animators, are not reported.
 */
package com.er.mixin;

import com.er.weapon.WeaponPropertyEvents;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = LivingEntityPatch.class, remap = false, priority = 900)
public abstract class EnhancementDodgeMixin {
    @Inject(at = @At("RETURN"), method = "tryHurt")
    private void er_animations$recordSuccessfulDodge(DamageSource source, float amount, CallbackInfoReturnable<AttackResult> callback) {
        // Any of these ends the check without reporting: zero or negative damage, a null m_7639_()
        // result from the source, or no AttackResult from tryHurt.
        if (amount <= 0 || source.m_7639_() == null || callback.getReturnValue() == null) return;
        if (callback.getReturnValue().resultType != AttackResult.ResultType.MISSED) return;

        var self = (LivingEntityPatch<?>) (Object) this;
        // Animators that are not ServerAnimator are skipped, as is a player whose animation has
        // ended, so only a dodge still in progress counts.
        if (!(self.getAnimator() instanceof ServerAnimator animator) || animator.animationPlayer.isEnd()) return;
        AssetAccessor<? extends StaticAnimation> animation = animator.animationPlayer.getRealAnimation();
        // A null accessor or any non-dodge animation, such as an attack, ends the check without
        // reporting.
        if (animation != null && animation.get() instanceof DodgeAnimation) {
            WeaponPropertyEvents.onDodgedAttack((LivingEntity) self.getOriginal());
        }
    }
}
