/*
 * Recognises this mod's heavy attacks. is accepts an animation either by its type, a charged heavy
 * animation, or by its registry id being marked heavy in AssembledWeapons. isInstant narrows that
 * to heavies that neither source marks as chargeable. playing reads the player the animator
 * returns for null and yields its current animation only when it is an unfinished heavy attack.
 */
package com.er.weapon;

import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ChargedHeavyAttackAnimation;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * This mod's heavy attacks: the charged heavy animations and the assembled moves marked heavy.
 * A heavy is instant when it is released without a charge hold.
 */
public final class HeavyAttacks {
    private HeavyAttacks() {}

    public static boolean is(AssetAccessor<? extends DynamicAnimation> animation) {
        // A null accessor is never heavy.
        if (animation == null) return false;
        ResourceLocation id = animation.registryName();
        // Either test is enough. A null id skips only the AssembledWeapons lookup.
        return animation.get() instanceof ChargedHeavyAttackAnimation
                || id != null && AssembledWeapons.isHeavy(id.toString());
    }

    /** A heavy that cannot be held to charge; an animation that is no heavy is not instant. */
    public static boolean isInstant(AssetAccessor<? extends DynamicAnimation> animation) {
        if (!is(animation)) return false;
        ResourceLocation id = animation.registryName();
        // A heavy counts as chargeable if either the animation or the assembled entry says so. An
        // assembled heavy not marked chargeable is therefore instant.
        boolean chargeable = animation.get() instanceof ChargedHeavyAttackAnimation charged && charged.isChargeable()
                || id != null && AssembledWeapons.isChargeableHeavy(id.toString());
        return !chargeable;
    }

    /**
     * The heavy attack the animator's main player is running (or linking into), or null; an ended
     * one no longer counts.
     */
    @SuppressWarnings("unchecked")
    public static AssetAccessor<? extends AttackAnimation> playing(Animator animator) {
        // A null animator gives null here, and so does no player from the animator.
        AnimationPlayer player = animator == null ? null : animator.getPlayerFor(null);
        // An ended animation returns null even if it was a heavy.
        if (player == null || player.isEnd()) return null;
        AssetAccessor<? extends DynamicAnimation> real = player.getRealAnimation();
        // Only attack animations that are also heavy pass, so the unchecked cast below only ever
        // sees AttackAnimation values.
        if (real == null || !(real.get() instanceof AttackAnimation) || !is(real)) {
            return null;
        }
        return (AssetAccessor<? extends AttackAnimation>) real;
    }
}
