/*
 * Registers the weapon-art stance clips for greatsword and katana (an attack, a hold and a walk
 * for each) through the shared helpers. It also builds the Colossus Slayer strike directly as a
 * plain AttackAnimation. That strike takes its phases from GreatswordAnimations.phases for the
 * main hand, while the stance attacks get theirs inside basic. The accessors stay null until build
 * runs.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.basic;
import static com.er.gameasset.GreatswordAnimations.gait;
import static com.er.gameasset.GreatswordAnimations.phases;
import static com.er.gameasset.GreatswordAnimations.pose;

import com.er.gameasset.GreatswordAnimations.Swing;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;

/**
 * Weapon-art clips: the stance style of the optional weapon-art add-on (an attack, a hold and a
 * walk for greatswords and katanas) and the Colossus Slayer strike. Their paths carry
 * {@code _weapon_art_}, so their moves travel the whole way to the target.
 */
public class WeaponArtAnimations {
    /** Strike times of this set, in seconds. The Colossus Slayer strike hits at 0.85 s. */
    private static final Swing STANCE_ATTACK = new Swing(.1F, .25F, .4F, .6F, .85F);
    /**
     * Its values run from 0.3 to 1.8 s, more than twice as long as STANCE_ATTACK, which ends at
     * 0.85.
     */
    private static final Swing COLOSSUS_SLAYER = new Swing(.3F, .85F, 1F, 1.5F, 1.8F);

    public static AnimationAccessor<BasicAttackAnimation> GS_STANCE_ATTACK1, KATANA_STANCE_ATTACK1;
    public static AnimationAccessor<StaticAnimation> GS_STANCE_HOLD, KATANA_STANCE_HOLD;
    public static AnimationAccessor<MovementAnimation> GS_STANCE_WALK, KATANA_STANCE_WALK;
    /**
     * Typed AttackAnimation rather than ChargedHeavyAttackAnimation, so VisualWindow.of returns
     * null for it.
     */
    public static AnimationAccessor<AttackAnimation> COLOSSUS_SLAYER_STRIKE;

    static void build(AnimationBuilder b) {
        // Both stance attacks share STANCE_ATTACK; only the prefix tells the greatsword and katana
        // clips apart.
        String gs = "biped/greatsword/biped_greatsword_weapon_art_", ka = "biped/katana/biped_katana_weapon_art_";
        GS_STANCE_ATTACK1 = basic(b, gs + "stance_attack1", STANCE_ATTACK);
        GS_STANCE_HOLD = pose(b, gs + "stance_hold", true);
        GS_STANCE_WALK = gait(b, gs + "stance_walk");
        KATANA_STANCE_ATTACK1 = basic(b, ka + "stance_attack1", STANCE_ATTACK);
        KATANA_STANCE_HOLD = pose(b, ka + "stance_hold", true);
        KATANA_STANCE_WALK = gait(b, ka + "stance_walk");
        // The 0.15F first argument matches StatusAnimations' reactions, and phases turns the Swing
        // into phases for InteractionHand.MAIN_HAND.
        COLOSSUS_SLAYER_STRIKE = b.nextAccessor("biped/greatsword/greatsword_colossus_slayer",
                a -> new AttackAnimation(.15F, a, Armatures.BIPED, phases(InteractionHand.MAIN_HAND, COLOSSUS_SLAYER)));
    }
}
