/*
 * Gives the shared CapabilityItem.EMPTY capability a combat set for players. getAutoAttackMotion
 * is short-circuited with this mod's unarmed combo, and getInnateSkill falls back to the
 * greatsword heavy skill. Other capabilities and null patches pass through unchanged.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;
import com.er.skill.ERSkills;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = CapabilityItem.class, remap = false)
public abstract class DefaultHandCombatMixin {
    @Inject(method = "getAutoAttackMotion", at = @At("HEAD"), cancellable = true)
    private void er$defaultHandMotion(
            PlayerPatch<?> playerpatch,
            CallbackInfoReturnable<List<AnimationManager.AnimationAccessor<? extends AttackAnimation>>> cir) {
        // This is an identity test against the EMPTY singleton. The boolean from m_41619_() on the
        // m_21205_() stack picks the unarmed combo variant, and an empty combo lets the stock
        // method run.
        if ((Object) this != CapabilityItem.EMPTY || playerpatch == null) return;
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo =
                AssembledWeapons.unarmedCombo(((Player) playerpatch.getOriginal()).m_21205_().m_41619_());
        if (!combo.isEmpty()) cir.setReturnValue(combo);
    }

    @Inject(method = "getInnateSkill", at = @At("RETURN"), cancellable = true,
            require = 1)
    private void er$defaultHandHeavy(PlayerPatch<?> playerpatch, ItemStack stack,
                                     CallbackInfoReturnable<Skill> cir) {
        // Fills only a null result, so an innate skill supplied by the stock method is kept.
        if ((Object) this != CapabilityItem.EMPTY || playerpatch == null
                || cir.getReturnValue() != null) return;
        cir.setReturnValue(ERSkills.GREATSWORD_HEAVY);
    }
}
