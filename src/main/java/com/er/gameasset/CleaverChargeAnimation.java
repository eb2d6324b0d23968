/*
 * Looping charge hold for the iron cleaver. It gets its hold states from
 * GreatswordAnimations.holdStates, the same helper the greatsword holds use, so both stay in step.
 * It differs only in how it is blended in when played.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The iron cleaver's charged hold. Like every charge hold it loops, keeps the player from walking
 * and from light attacks, and lets the player aim before the facing is locked; it stays in those
 * states for the whole hold, however long it is held.
 */
public class CleaverChargeAnimation extends StaticAnimation {
    private static final float BLEND_SECONDS = .15F;

    public CleaverChargeAnimation(AnimationManager.AnimationAccessor<? extends StaticAnimation> id) {
        // Blends in over 0.15 s, loops, and uses the biped armature.
        super(BLEND_SECONDS, true, id, Armatures.BIPED);
        GreatswordAnimations.holdStates(this);
    }

    /** Played with no modifier, the hold starts {@value #BLEND_SECONDS} s in, as the other assembled holds do. */
    @Override
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> animation, Pose pose, boolean loop, float modifier,
                                 LivingEntityPatch<?> patch, LinkAnimation link) {
        // Only a modifier of exactly 0 is replaced, by -0.15. Any other modifier the caller passes
        // goes through unchanged.
        super.setLinkAnimation(animation, pose, loop, modifier == 0 ? -BLEND_SECONDS : modifier, patch, link);
    }
}
