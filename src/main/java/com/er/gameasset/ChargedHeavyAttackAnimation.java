/*
 * Attack animation for heavy swings that reads a charge count stored against itself. The heavy
 * skill writes CHARGING_TICKS under this animation's accessor before play. begin hands that count
 * to the poise add-on on the server, and each damage source built during the swing turns it into a
 * multiplier. Both reads go through charge, so they see the same value.
 */
package com.er.gameasset;

import com.er.combat.PoiseStanceIntegration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.SynchedAnimationVariableKey.SynchedIndependentAnimationVariableKey;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * A heavy attack played by the heavy skill rather than the light combo. A chargeable heavy is the
 * swing released after a charge hold; the running and airborne heavies are not chargeable. The
 * skill stores the charge (CHARGING_TICKS) against the swing before playing it, and the swing
 * reads it from its first tick.
 */
public class ChargedHeavyAttackAnimation extends AttackAnimation {
    private final boolean chargeable;

    public ChargedHeavyAttackAnimation(float transitionTime, AnimationAccessor<? extends ChargedHeavyAttackAnimation> accessor,
                                       AssetAccessor<? extends Armature> armature, boolean chargeable, Phase... phases) {
        super(transitionTime, accessor, armature, phases);
        this.chargeable = chargeable;
    }

    public boolean isChargeable() {
        return chargeable;
    }

    /** A chargeable swing hands its charge to the poise add-on as it starts, on the server. */
    @Override
    public void begin(LivingEntityPatch<?> patch) {
        super.begin(patch);
        // The logical client skips this step, so only the server side registers the charge, and
        // only for chargeable swings.
        if (chargeable && !patch.isLogicalClient())
            PoiseStanceIntegration.registerChargedHeavyMultiplier(getAccessor(), charge(patch));
    }

    /** Same steps as the assembled heavies: ×1.15 damage from 8 ticks of charge, ×1.3 from 12. */
    @Override
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource source, LivingEntityPatch<?> patch, Entity target, Phase phase) {
        EpicFightDamageSource damage = super.getEpicFightDamageSource(source, patch, target, phase);
        int charge = charge(patch);
        // Worked steps: 7 ticks add no modifier, 8 to 11 ticks give ×1.15, and 12 or more give
        // ×1.3. The modifier is attached to every damage source built, so each hit of each phase
        // carries it.
        if (charge >= 8) damage.attachDamageModifier(ValueModifier.multiplier(charge >= 12 ? 1.3F : 1.15F));
        return damage;
    }

    int charge(LivingEntityPatch<?> patch) {
        var key = (SynchedIndependentAnimationVariableKey) SynchedAnimationVariableKeys.CHARGING_TICKS.get();
        // The variable is looked up by this animation's own accessor. When nothing was stored, as
        // for a swing played without a hold, it reads 0 and no multiplier applies.
        return (Integer) patch.getAnimator().getVariables().get(key, getAccessor()).orElse(0);
    }
}
