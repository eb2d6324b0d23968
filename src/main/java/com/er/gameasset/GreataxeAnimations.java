/*
 * Builds the greataxe's clips into its public accessor fields when GreatswordAnimations.register
 * runs its builder; the fields are null until then. A shared helper makes each clip from a Swing
 * timing, and the path prefix picks the two-hand, one-hand, powerstance or left-hand art. Unlike
 * the greatsword set it has a powerstance dash and sneak attack, plus a left-hand set, and no
 * fourth auto.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.air;
import static com.er.gameasset.GreatswordAnimations.airHeavy;
import static com.er.gameasset.GreatswordAnimations.basic;
import static com.er.gameasset.GreatswordAnimations.heavy;
import static com.er.gameasset.GreatswordAnimations.left;
import static com.er.gameasset.GreatswordAnimations.leftAir;
import static com.er.gameasset.GreatswordAnimations.paired;

import com.er.gameasset.GreatswordAnimations.Swing;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;

/**
 * The greataxe move set, with its own left-hand (LH) clips for a greataxe in the off hand. All its
 * clips live under {@code biped/greataxe/}, the left-hand ones under {@code biped/greataxe/lefthand/}.
 */
public class GreataxeAnimations {
    /** Strike times of this set, in seconds. */
    private static final Swing AUTO = new Swing(.15F, .4F, .55F, .85F, 1.15F);
    /**
     * Jump attacks in both hands play with this timing; air() and leftAir() mark those clips as
     * air clips.
     */
    private static final Swing AIR = new Swing(.1F, .3F, .45F, .75F, 1F);
    /** Charged releases hit at 0.2 s and airborne heavies at 0.3 s, where their slash is released. */
    private static final Swing HEAVY = new Swing(0F, .2F, .35F, .9F, 1.2F);
    /**
     * Only the airborne heavies use this timing, and they are never chargeable.
     */
    private static final Swing AIR_SWING = new Swing(.1F, .3F, .45F, .85F, 1.05F);
    /**
     * The right phase runs from 0 to 0.55 s, and PS_LEFT's phase then starts at 0.55 s. That is
     * the same instant as its antic, so the off hand locks turning as soon as it takes over.
     */
    private static final Swing PS_RIGHT = new Swing(.1F, .3F, .4F, .55F, .55F);
    private static final Swing PS_LEFT = new Swing(.55F, .65F, .75F, 1F, 1.2F);
    /**
     * The airborne pair hands over in the same way, at 0.45 s.
     */
    private static final Swing PS_AIR_RIGHT = new Swing(.1F, .3F, .4F, .45F, .45F);
    private static final Swing PS_AIR_LEFT = new Swing(.45F, .5F, .6F, .9F, 1.1F);

    public static AnimationAccessor<BasicAttackAnimation> AUTO1, AUTO2, AUTO3, DASH, JUMP, SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_DASH, OH_JUMP, OH_SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_DASH, PS_SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> LH_AUTO1, LH_AUTO2, LH_AUTO3, LH_DASH, LH_JUMP, LH_SNEAK;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> HEAVY_ATTACK, SECOND_HEAVY_ATTACK, RUN_HEAVY, AIR_HEAVY;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK, OH_RUN_HEAVY, OH_AIR_HEAVY;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY, PS_AIR_HEAVY;

    static void build(AnimationBuilder b) {
        String th = "biped/greataxe/greataxe_", oh = "biped/greataxe/greataxe_onehanded_",
                ps = "biped/greataxe/greataxe_powerstance_", lh = "biped/greataxe/lefthand/greataxe_";
        AUTO1 = basic(b, th + "auto1", AUTO);
        AUTO2 = basic(b, th + "auto2", AUTO);
        AUTO3 = basic(b, th + "auto3", AUTO);
        DASH = basic(b, th + "dash", AUTO);
        JUMP = air(b, th + "jump_attack", AIR);
        SNEAK_ATTACK = basic(b, th + "sneak_attack", AUTO);
        OH_AUTO1 = basic(b, oh + "auto1", AUTO);
        OH_AUTO2 = basic(b, oh + "auto2", AUTO);
        OH_AUTO3 = basic(b, oh + "auto3", AUTO);
        OH_DASH = basic(b, oh + "dash", AUTO);
        OH_JUMP = air(b, oh + "jump_attack", AIR);
        OH_SNEAK_ATTACK = basic(b, oh + "sneak_attack", AUTO);
        PS_AUTO1 = paired(b, ps + "auto1", PS_RIGHT, PS_LEFT);
        PS_AUTO2 = paired(b, ps + "auto2", PS_RIGHT, PS_LEFT);
        PS_AUTO3 = paired(b, ps + "auto3", PS_RIGHT, PS_LEFT);
        PS_DASH = paired(b, ps + "dash", PS_RIGHT, PS_LEFT);
        PS_SNEAK_ATTACK = paired(b, ps + "sneak_attack", PS_RIGHT, PS_LEFT);
        // Each left-hand clip has a single phase struck with the off-hand weapon and uses the
        // two-hand timings; the main hand has no phase in it.
        LH_AUTO1 = left(b, lh + "auto1", AUTO);
        LH_AUTO2 = left(b, lh + "auto2", AUTO);
        LH_AUTO3 = left(b, lh + "auto3", AUTO);
        LH_DASH = left(b, lh + "dash", AUTO);
        LH_JUMP = leftAir(b, lh + "jump_attack", AIR);
        LH_SNEAK = left(b, lh + "sneak_attack", AUTO);
        // Both standing heavies are chargeable, so a stored charge of 8 ticks or more raises their
        // damage. The running heavies are not chargeable.
        HEAVY_ATTACK = heavy(b, th + "heavy", true, HEAVY);
        SECOND_HEAVY_ATTACK = heavy(b, th + "heavy_second", true, HEAVY);
        RUN_HEAVY = heavy(b, th + "running_heavy", false, HEAVY);
        AIR_HEAVY = airHeavy(b, th + "air_heavy", AIR_SWING);
        OH_HEAVY_ATTACK = heavy(b, oh + "heavy", true, HEAVY);
        OH_SECOND_HEAVY_ATTACK = heavy(b, oh + "heavy_second", true, HEAVY);
        OH_RUN_HEAVY = heavy(b, oh + "running_heavy", false, HEAVY);
        OH_AIR_HEAVY = airHeavy(b, oh + "air_heavy", AIR_SWING);
        // The powerstance running heavy has two phases: the right hand from 0 to 0.55 s, then the
        // off hand.
        PS_RUN_HEAVY = heavy(b, ps + "running_heavy", false, PS_RIGHT, PS_LEFT);
        PS_AIR_HEAVY = airHeavy(b, ps + "air_heavy", PS_AIR_RIGHT, PS_AIR_LEFT);
    }
}
