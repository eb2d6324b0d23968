/*
 * Builds the colossal greatsword's clips into its public accessor fields;
 * GreatswordAnimations.register calls it once inside the mod's builder, and the fields stay null
 * until then. The shared helpers turn the Swing timings below into phases, so each constant
 * decides when its clips lock turning, hit and recover. Two-hand, one-hand and powerstance clips
 * differ only by path prefix and swing.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.air;
import static com.er.gameasset.GreatswordAnimations.airHeavy;
import static com.er.gameasset.GreatswordAnimations.basic;
import static com.er.gameasset.GreatswordAnimations.heavy;
import static com.er.gameasset.GreatswordAnimations.paired;

import com.er.gameasset.GreatswordAnimations.Swing;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;

/** The colossal greatsword move set; it moves like a greatsword (GreatswordAnimations gaits). */
public class ColossalGreatswordAnimations {
    /** Strike times of this set, in seconds: slower than the greatsword's. */
    private static final Swing AUTO = new Swing(.15F, .45F, .6F, .95F, 1.3F);
    /**
     * Jump attacks use this timing through air(), which also marks each clip as an air clip.
     */
    private static final Swing AIR = new Swing(.1F, .35F, .5F, .85F, 1.1F);
    private static final Swing HEAVY = new Swing(0F, .25F, .4F, 1F, 1.3F);
    /** Thrusts and airborne heavies hit at 0.3 s, where their projectile is released. */
    private static final Swing THRUST_SWING = new Swing(0F, .3F, .45F, 1F, 1.3F);
    private static final Swing AIR_SWING = new Swing(.1F, .3F, .45F, .9F, 1.1F);
    /**
     * Powerstance pairs chain together: the left phase starts where the right one ends, at 0.6 s.
     * That is also PS_LEFT's antic, so the left swing locks turning the moment its phase begins.
     */
    private static final Swing PS_RIGHT = new Swing(.15F, .35F, .45F, .6F, .6F);
    private static final Swing PS_LEFT = new Swing(.6F, .75F, .85F, 1.1F, 1.3F);
    /**
     * The airborne pair hands over in the same way, at 0.45 s.
     */
    private static final Swing PS_AIR_RIGHT = new Swing(.1F, .3F, .4F, .45F, .45F);
    private static final Swing PS_AIR_LEFT = new Swing(.45F, .5F, .6F, .9F, 1.1F);

    public static AnimationAccessor<BasicAttackAnimation> AUTO1, AUTO2, AUTO3, DASH, JUMP, SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_DASH, OH_JUMP, OH_SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> PS_AUTO1, PS_AUTO2, PS_AUTO3;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> THRUST, CARIAN_PIERCER, RUN_HEAVY, AIR_HEAVY;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> OH_THRUST, OH_RUN_HEAVY, OH_AIR_HEAVY, PS_RUN_HEAVY, PS_AIR_HEAVY;

    static void build(AnimationBuilder b) {
        String th = "biped/colossal_greatsword/colossal_", oh = "biped/colossal_greatsword/colossal_onehanded_",
                ps = "biped/colossal_greatsword/colossal_powerstance_";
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
        // The thrust and the piercer are chargeable, so a stored charge is registered with the
        // poise add-on when they start. The running heavies pass false.
        THRUST = heavy(b, th + "thrust", true, THRUST_SWING);
        CARIAN_PIERCER = heavy(b, th + "piercer", true, THRUST_SWING);
        RUN_HEAVY = heavy(b, th + "running_heavy", false, HEAVY);
        AIR_HEAVY = airHeavy(b, th + "air_heavy", AIR_SWING);
        OH_THRUST = heavy(b, oh + "thrust", true, THRUST_SWING);
        OH_RUN_HEAVY = heavy(b, oh + "running_heavy", false, HEAVY);
        OH_AIR_HEAVY = airHeavy(b, oh + "air_heavy", AIR_SWING);
        // Passing two swings builds a two-phase heavy. The second phase is struck with the off
        // hand and starts at 0.6 s.
        PS_RUN_HEAVY = heavy(b, ps + "running_heavy", false, PS_RIGHT, PS_LEFT);
        PS_AIR_HEAVY = airHeavy(b, ps + "air_heavy", PS_AIR_RIGHT, PS_AIR_LEFT);
    }
}
