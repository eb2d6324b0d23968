// Stand-in for the host API type yesman.epicfight.api.animation.types.BasicAttackAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

/** A combo attack: its root motion can be cancelled and stays horizontal. */
public class BasicAttackAnimation extends AttackAnimation {
    public BasicAttackAnimation(float transitionTime, float antic, float contact, float recovery, Collider collider,
                                Joint colliderJoint, AnimationAccessor<? extends BasicAttackAnimation> accessor,
                                AssetAccessor<? extends Armature> armature) {
        this(transitionTime, antic, antic, contact, recovery, collider, colliderJoint, accessor, armature);
    }

    public BasicAttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider,
                                Joint colliderJoint, AnimationAccessor<? extends BasicAttackAnimation> accessor,
                                AssetAccessor<? extends Armature> armature) {
        this(transitionTime, accessor, armature,
                new Phase(0.0F, antic, preDelay, contact, recovery, Float.MAX_VALUE, InteractionHand.MAIN_HAND, colliderJoint, collider));
    }

    public BasicAttackAnimation(float transitionTime, AnimationAccessor<? extends BasicAttackAnimation> accessor,
                                AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(transitionTime, accessor, armature, phases);
        addProperty(ActionAnimationProperty.CANCELABLE_MOVE, true);
        addProperty(ActionAnimationProperty.MOVE_VERTICAL, false);
    }
}
