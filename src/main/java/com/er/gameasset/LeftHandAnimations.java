/*
 * Registers off-hand attack clips for five weapon families and keeps one group of accessors per
 * family. Ground swings are built through GreatswordAnimations.left and jump attacks through
 * leftAir. Every ground clip in every family shares AUTO and every jump attack shares AIR, so
 * changing either Swing retimes all five families at once; no family has timings of its own. The
 * katana group has five autos and the greatsword group four, against three for the others. The
 * fields stay null until build runs.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.left;
import static com.er.gameasset.GreatswordAnimations.leftAir;

import com.er.gameasset.GreatswordAnimations.Swing;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;

/**
 * Off-hand strikes in the mixed stance, by the off-hand weapon's family: GS greatsword, CG colossal
 * greatsword, TA tachi (curved), KA katana, SW sword. Every clip hits with the off hand and lives
 * under {@code biped/lefthand/}.
 */
public class LeftHandAnimations {
    /** Strike times of this set, in seconds. */
    private static final Swing AUTO = new Swing(.1F, .25F, .4F, .6F, .85F);
    /**
     * AIR differs from AUTO from its second value on (0.3 against 0.25, 0.45 against 0.4, 0.65
     * against 0.6), and both end at 0.85.
     */
    private static final Swing AIR = new Swing(.1F, .3F, .45F, .65F, .85F);

    /**
     * Each group holds one accessor per registered clip path, and build is the only place they are
     * assigned.
     */
    public static AnimationAccessor<BasicAttackAnimation> GS_AUTO1, GS_AUTO2, GS_AUTO3, GS_AUTO4, GS_DASH, GS_JUMP, GS_SNEAK;
    public static AnimationAccessor<BasicAttackAnimation> CG_AUTO1, CG_AUTO2, CG_AUTO3, CG_DASH, CG_JUMP, CG_SNEAK;
    public static AnimationAccessor<BasicAttackAnimation> TA_AUTO1, TA_AUTO2, TA_AUTO3, TA_DASH, TA_JUMP, TA_SNEAK;
    /**
     * KA has five autos where the other families have three or four; each field corresponds to
     * exactly one path that build registers.
     */
    public static AnimationAccessor<BasicAttackAnimation> KA_AUTO1, KA_AUTO2, KA_AUTO3, KA_AUTO4, KA_AUTO5, KA_DASH, KA_JUMP, KA_SNEAK;
    public static AnimationAccessor<BasicAttackAnimation> SW_AUTO1, SW_AUTO2, SW_AUTO3, SW_DASH, SW_JUMP, SW_SNEAK;

    /**
     * Package-private; each left or leftAir call registers one clip path with b and returns its
     * accessor.
     */
    static void build(AnimationBuilder b) {
        String gs = "biped/lefthand/greatsword_", cg = "biped/lefthand/colossal_", ta = "biped/lefthand/tachi_",
                ka = "biped/lefthand/katana_", sw = "biped/lefthand/sword_";
        GS_AUTO1 = left(b, gs + "auto1", AUTO);
        GS_AUTO2 = left(b, gs + "auto2", AUTO);
        GS_AUTO3 = left(b, gs + "auto3", AUTO);
        GS_AUTO4 = left(b, gs + "auto4", AUTO);
        GS_DASH = left(b, gs + "dash", AUTO);
        // Only the jump attacks use leftAir and AIR; every other clip uses left and AUTO.
        GS_JUMP = leftAir(b, gs + "jump_attack", AIR);
        GS_SNEAK = left(b, gs + "sneak_attack", AUTO);
        CG_AUTO1 = left(b, cg + "auto1", AUTO);
        CG_AUTO2 = left(b, cg + "auto2", AUTO);
        CG_AUTO3 = left(b, cg + "auto3", AUTO);
        CG_DASH = left(b, cg + "dash", AUTO);
        CG_JUMP = leftAir(b, cg + "jump_attack", AIR);
        CG_SNEAK = left(b, cg + "sneak_attack", AUTO);
        TA_AUTO1 = left(b, ta + "auto1", AUTO);
        TA_AUTO2 = left(b, ta + "auto2", AUTO);
        TA_AUTO3 = left(b, ta + "auto3", AUTO);
        TA_DASH = left(b, ta + "dash", AUTO);
        TA_JUMP = leftAir(b, ta + "jump_attack", AIR);
        TA_SNEAK = left(b, ta + "sneak_attack", AUTO);
        KA_AUTO1 = left(b, ka + "auto1", AUTO);
        KA_AUTO2 = left(b, ka + "auto2", AUTO);
        KA_AUTO3 = left(b, ka + "auto3", AUTO);
        KA_AUTO4 = left(b, ka + "auto4", AUTO);
        KA_AUTO5 = left(b, ka + "auto5", AUTO);
        KA_DASH = left(b, ka + "dash", AUTO);
        KA_JUMP = leftAir(b, ka + "jump_attack", AIR);
        KA_SNEAK = left(b, ka + "sneak_attack", AUTO);
        SW_AUTO1 = left(b, sw + "auto1", AUTO);
        SW_AUTO2 = left(b, sw + "auto2", AUTO);
        SW_AUTO3 = left(b, sw + "auto3", AUTO);
        SW_DASH = left(b, sw + "dash", AUTO);
        SW_JUMP = leftAir(b, sw + "jump_attack", AIR);
        SW_SNEAK = left(b, sw + "sneak_attack", AUTO);
    }
}
