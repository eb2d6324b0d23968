/*
 * Registers the hold clips a thrust is charged in and the charged thrusts released from them.
 * Holds go through GreatswordAnimations.charge, and thrusts go through heavy with its boolean set
 * to true, which sets them apart from the running heavies registered with false. A weapon's first
 * and second thrusts share one Swing, so the two differ only by clip. The fields stay null until
 * build runs.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.charge;
import static com.er.gameasset.GreatswordAnimations.heavy;

import com.er.gameasset.GreatswordAnimations.Swing;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * The charged thrusts of the thrust skills: the claymore's two-handed thrusts, and the katana's
 * (also a sword's) two- and one-handed thrusts, with the holds they are charged in.
 */
public class ThrustAnimations {
    /** Strike times of this set, in seconds: a claymore thrust hits at 0.3 s, a katana thrust at 0.2 s. */
    private static final Swing CLAYMORE_THRUST = new Swing(0F, .3F, .45F, .85F, 1.15F);
    /**
     * The katana schedule ends at 0.9 s, against 1.15 s for the claymore.
     */
    private static final Swing KATANA_THRUST = new Swing(0F, .2F, .3F, .65F, .9F);

    /** The hold of the first thrust and of the second, so a release can tell which it charged. */
    public static AnimationAccessor<StaticAnimation> CHARGE, SECOND_CHARGE, OH_CHARGE, OH_SECOND_CHARGE;
    /**
     * These are ChargedHeavyAttackAnimation, so VisualWindow.of gives each a window from its first
     * phase's antic to its last phase's contact.
     */
    public static AnimationAccessor<ChargedHeavyAttackAnimation> CLAYMORE, CLAYMORE_SECOND;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> KATANA, KATANA_SECOND, KATANA_OH, KATANA_OH_SECOND;

    /**
     * All paths share biped/thrust/; the hold clips carry no weapon name, unlike the thrusts.
     */
    static void build(AnimationBuilder b) {
        String path = "biped/thrust/";
        CHARGE = charge(b, path + "thrust_charge");
        SECOND_CHARGE = charge(b, path + "thrust_second_charge");
        OH_CHARGE = charge(b, path + "thrust_onehanded_charge");
        OH_SECOND_CHARGE = charge(b, path + "thrust_onehanded_second_charge");
        CLAYMORE = heavy(b, path + "claymore_thrust", true, CLAYMORE_THRUST);
        CLAYMORE_SECOND = heavy(b, path + "claymore_thrust_second", true, CLAYMORE_THRUST);
        KATANA = heavy(b, path + "katana_thrust", true, KATANA_THRUST);
        KATANA_SECOND = heavy(b, path + "katana_thrust_second", true, KATANA_THRUST);
        KATANA_OH = heavy(b, path + "katana_onehanded_thrust", true, KATANA_THRUST);
        KATANA_OH_SECOND = heavy(b, path + "katana_onehanded_thrust_second", true, KATANA_THRUST);
    }
}
