/*
 * Registers the katana clips with Epic Fight's animation builder and keeps each returned accessor
 * in a public static field for other code to play. build makes every registration in one pass: the
 * two-handed (th), one-handed (oh) and powerstance (ps) attacks, then the charged heavies, then
 * the two- and one-handed idle and movement clips. All construction goes through the shared
 * GreatswordAnimations helpers, which take a clip path and Swing timings. The static fields have
 * no initialiser, so they stay null until build has run.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.air;
import static com.er.gameasset.GreatswordAnimations.airHeavy;
import static com.er.gameasset.GreatswordAnimations.basic;
import static com.er.gameasset.GreatswordAnimations.gait;
import static com.er.gameasset.GreatswordAnimations.heavy;
import static com.er.gameasset.GreatswordAnimations.paired;
import static com.er.gameasset.GreatswordAnimations.pose;

import com.er.gameasset.GreatswordAnimations.Swing;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;

/**
 * The katana move set and gaits. Swords borrow these gaits, and so do assembled weapons with no
 * gait of their own.
 */
public class KatanaAnimations {
    /** Strike times of this set, in seconds. */
    private static final Swing AUTO = new Swing(.05F, .2F, .3F, .5F, .75F);
    /**
     * Jump attacks run on a later schedule than AUTO: every value after the first is 0.05 to 0.1 s
     * later, for example 0.25 against 0.2 and 0.6 against 0.5.
     */
    private static final Swing AIR = new Swing(.05F, .25F, .35F, .6F, .8F);
    /**
     * The running heavy's first value is 0, so its schedule opens at the very start of the clip,
     * and it ends later than the combo's, at 0.95 s against 0.75.
     */
    private static final Swing HEAVY = new Swing(0F, .2F, .3F, .7F, .95F);
    /** Airborne heavies hit at 0.3 s, where their slash is released. */
    private static final Swing AIR_SWING = new Swing(.1F, .3F, .4F, .7F, .9F);
    /**
     * Powerstance swings come in pairs: PS_RIGHT's last two values are both 0.35 s, and PS_LEFT
     * begins at that same 0.35 s, so the left schedule picks up exactly where the right one ends.
     */
    private static final Swing PS_RIGHT = new Swing(.05F, .15F, .25F, .35F, .35F);
    private static final Swing PS_LEFT = new Swing(.35F, .4F, .5F, .65F, .85F);
    /**
     * The airborne pair chains the same way: PS_AIR_RIGHT ends on 0.45 s and PS_AIR_LEFT starts at
     * 0.45 s.
     */
    private static final Swing PS_AIR_RIGHT = new Swing(.1F, .3F, .4F, .45F, .45F);
    private static final Swing PS_AIR_LEFT = new Swing(.45F, .5F, .6F, .8F, 1F);

    /**
     * Shared hitbox for katana attacks; SwordAnimations.COLLIDER has the same shape, with 0.7
     * wherever this one has 0.8.
     */
    public static final Collider COLLIDER = new MultiOBBCollider(3, .4, .4, .8, 0, 0, -.8);

    /**
     * Each of these is assigned only by build, so reading one earlier gives null.
     */
    public static AnimationAccessor<BasicAttackAnimation> AUTO1, AUTO2, AUTO3, AUTO4, AUTO5, DASH, JUMP, SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO4, OH_AUTO5, OH_DASH, OH_JUMP, OH_SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_AUTO4, PS_SNEAK_ATTACK;
    /**
     * These are typed ChargedHeavyAttackAnimation, which VisualWindow.of recognises and gives a
     * pinned visual window.
     */
    public static AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY, AIR_HEAVY, OH_RUN_HEAVY, OH_AIR_HEAVY, PS_RUN_HEAVY, PS_AIR_HEAVY;
    public static AnimationAccessor<StaticAnimation> HOLD, JUMP_MOTION, FALL, LANDING, SNEAK_IDLE, GUARD, GUARD_HIT;
    public static AnimationAccessor<MovementAnimation> WALK, RUN, SNEAK_WALK;
    public static AnimationAccessor<StaticAnimation> OH_HOLD, OH_JUMP_MOTION, OH_FALL, OH_LANDING, OH_SNEAK_IDLE;
    public static AnimationAccessor<MovementAnimation> OH_WALK, OH_RUN, OH_SNEAK_WALK;

    /**
     * Package-private, so only code in com.er.gameasset can trigger the registration; the string
     * prefixes only form clip paths, so a renamed asset file must be renamed here too.
     */
    static void build(AnimationBuilder b) {
        String th = "biped/katana/katana_twohanded_", oh = "biped/katana/katana_onehanded_",
                ps = "biped/katana/katana_powerstance_";
        AUTO1 = basic(b, th + "auto1", AUTO);
        AUTO2 = basic(b, th + "auto2", AUTO);
        AUTO3 = basic(b, th + "auto3", AUTO);
        AUTO4 = basic(b, th + "auto4", AUTO);
        AUTO5 = basic(b, th + "auto5", AUTO);
        DASH = basic(b, th + "dash", AUTO);
        // Jump attacks go through air with AIR instead of basic with AUTO.
        JUMP = air(b, th + "jump_attack", AIR);
        SNEAK_ATTACK = basic(b, th + "sneak_attack", AUTO);
        OH_AUTO1 = basic(b, oh + "auto1", AUTO);
        OH_AUTO2 = basic(b, oh + "auto2", AUTO);
        OH_AUTO3 = basic(b, oh + "auto3", AUTO);
        OH_AUTO4 = basic(b, oh + "auto4", AUTO);
        OH_AUTO5 = basic(b, oh + "auto5", AUTO);
        OH_DASH = basic(b, oh + "dash", AUTO);
        OH_JUMP = air(b, oh + "jump_attack", AIR);
        OH_SNEAK_ATTACK = basic(b, oh + "sneak_attack", AUTO);
        // paired takes two Swings, PS_RIGHT and PS_LEFT, so a single powerstance clip is built
        // with both chained schedules.
        PS_AUTO1 = paired(b, ps + "auto1", PS_RIGHT, PS_LEFT);
        PS_AUTO2 = paired(b, ps + "auto2", PS_RIGHT, PS_LEFT);
        PS_AUTO3 = paired(b, ps + "auto3", PS_RIGHT, PS_LEFT);
        PS_AUTO4 = paired(b, ps + "auto4", PS_RIGHT, PS_LEFT);
        PS_SNEAK_ATTACK = paired(b, ps + "sneak_attack", PS_RIGHT, PS_LEFT);
        // The boolean of heavy is false for every running heavy here, whereas ThrustAnimations
        // passes true for its thrusts.
        RUN_HEAVY = heavy(b, th + "running_heavy", false, HEAVY);
        AIR_HEAVY = airHeavy(b, th + "air_heavy", AIR_SWING);
        OH_RUN_HEAVY = heavy(b, oh + "running_heavy", false, HEAVY);
        OH_AIR_HEAVY = airHeavy(b, oh + "air_heavy", AIR_SWING);
        // The powerstance running heavy reuses the ground pair PS_RIGHT/PS_LEFT, while its air
        // heavy takes the separate PS_AIR pair.
        PS_RUN_HEAVY = heavy(b, ps + "running_heavy", false, PS_RIGHT, PS_LEFT);
        PS_AIR_HEAVY = airHeavy(b, ps + "air_heavy", PS_AIR_RIGHT, PS_AIR_LEFT);
        // pose gets true for hold, fall, sneak idle and guard, and false for jump, landing and
        // guard hit; a new pose should follow the same grouping.
        HOLD = pose(b, th + "hold", true);
        WALK = gait(b, th + "walk");
        RUN = gait(b, th + "run");
        JUMP_MOTION = pose(b, th + "jump", false);
        FALL = pose(b, th + "fall", true);
        LANDING = pose(b, th + "landing", false);
        SNEAK_WALK = gait(b, th + "sneak");
        SNEAK_IDLE = pose(b, th + "sneak_idle", true);
        // Guard clips exist only for the two-handed grip; the one-handed set below has no guard
        // fields.
        GUARD = pose(b, th + "guard", true);
        GUARD_HIT = pose(b, th + "guard_hit", false);
        // The one-handed poses and gaits mirror the two-handed ones, with the same flags, apart
        // from the guard clips.
        OH_HOLD = pose(b, oh + "hold", true);
        OH_WALK = gait(b, oh + "walk");
        OH_RUN = gait(b, oh + "run");
        OH_JUMP_MOTION = pose(b, oh + "jump", false);
        OH_FALL = pose(b, oh + "fall", true);
        OH_LANDING = pose(b, oh + "landing", false);
        OH_SNEAK_WALK = gait(b, oh + "sneak");
        OH_SNEAK_IDLE = pose(b, oh + "sneak_idle", true);
    }
}
