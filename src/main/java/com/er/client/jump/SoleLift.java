/*
 * Measures how far the current client pose raises the Knee_R and Knee_L joints above where an
 * empty Pose puts them, and keeps the smaller of the two legs, clamped at zero. The animator's
 * pose is taken at partial tick 1.0 on every call. A missing patch, armature, animator, pose or
 * joint yields 0 rather than an error.
 */
package com.er.client.jump;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** How far the current client pose has drawn the feet up from their rest height. */
public final class SoleLift {
    /** The lowest joint of each leg. */
    private static final String[] FEET = {"Knee_R", "Knee_L"};
    /** No joint transforms: every joint at its bind position. */
    private static final Pose REST = new Pose();

    private SoleLift() {}

    /** The lift of the lower foot in blocks; 0 without a patch, pose or leg joints. */
    public static double soleLift(LocalPlayerPatch patch) {
        if (patch == null) return 0.0;
        Armature armature = patch.getArmature();
        ClientAnimator animator = patch.getClientAnimator();
        if (armature == null || animator == null) return 0.0;
        Pose pose = animator.getPose(1.0F);
        if (pose == null) return 0.0;
        // MAX_VALUE marks that no joint was found. If it survives the loop, the armature has
        // neither knee and the result is 0.
        double lift = Double.MAX_VALUE;
        for (String name : FEET) {
            Joint foot = armature.searchJointByName(name);
            if (foot == null) continue;
            double posed = armature.getBoundTransformFor(pose, foot).toTranslationVector().y;
            double rest = armature.getBoundTransformFor(REST, foot).toTranslationVector().y;
            // The body is only tucked as far as its lower foot.
            lift = Math.min(lift, posed - rest);
        }
        // A foot posed below rest is clamped: legs at +0.3 and -0.1 give a minimum of -0.1, which
        // becomes 0.
        return lift == Double.MAX_VALUE ? 0.0 : Math.max(0.0, lift);
    }
}
