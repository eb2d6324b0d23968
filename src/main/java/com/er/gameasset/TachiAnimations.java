/*
 * Registers the tachi's two- and one-handed attack clips and their running and air heavies through
 * the GreatswordAnimations helpers. No powerstance clips, paired clips or gaits are registered
 * here. Every accessor is null until build runs.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.air;
import static com.er.gameasset.GreatswordAnimations.airHeavy;
import static com.er.gameasset.GreatswordAnimations.basic;
import static com.er.gameasset.GreatswordAnimations.heavy;

import com.er.gameasset.GreatswordAnimations.Swing;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;

/**
 * The tachi (curved greatsword) move set. It moves like a greatsword and borrows the greatsword
 * powerstance attacks and charged heavies.
 */
public class TachiAnimations {
    /** Strike times of this set, in seconds. */
    private static final Swing AUTO = new Swing(.1F, .25F, .4F, .6F, .9F);
    /**
     * AIR matches LeftHandAnimations.AIR value for value, and AUTO differs from
     * LeftHandAnimations.AUTO only in its last value, 0.9 against 0.85.
     */
    private static final Swing AIR = new Swing(.1F, .3F, .45F, .65F, .85F);
    /**
     * HEAVY ends at 1 s, the latest of the running-heavy schedules in these sets (katana 0.95,
     * sword 0.9).
     */
    private static final Swing HEAVY = new Swing(0F, .2F, .35F, .75F, 1F);
    /** Airborne heavies hit at 0.3 s. */
    private static final Swing AIR_SWING = new Swing(.1F, .3F, .45F, .75F, .95F);

    /**
     * Assigned only by build.
     */
    public static AnimationAccessor<BasicAttackAnimation> AUTO1, AUTO2, AUTO3, DASH, JUMP, SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_DASH, OH_JUMP, OH_SNEAK_ATTACK;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY, AIR_HEAVY, OH_RUN_HEAVY, OH_AIR_HEAVY;

    /**
     * Both grips share one set of Swings; only the path prefix changes between them.
     */
    static void build(AnimationBuilder b) {
        String th = "biped/tachi/tachi_", oh = "biped/tachi/tachi_onehanded_";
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
        RUN_HEAVY = heavy(b, th + "running_heavy", false, HEAVY);
        AIR_HEAVY = airHeavy(b, th + "air_heavy", AIR_SWING);
        OH_RUN_HEAVY = heavy(b, oh + "running_heavy", false, HEAVY);
        OH_AIR_HEAVY = airHeavy(b, oh + "air_heavy", AIR_SWING);
    }
}
