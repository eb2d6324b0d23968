// Stand-in for the host API type yesman.epicfight.api.animation.types.DodgeAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** A dodge: attacks miss the entity until {@code delayTime} (the whole dodge by default). */
public class DodgeAnimation extends ActionAnimation {
    private final float width;
    private final float height;

    public DodgeAnimation(float transitionTime, float delayTime, AnimationAccessor<? extends DodgeAnimation> accessor,
                          float width, float height, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, delayTime, accessor, armature);
        this.width = width;
        this.height = height;
        newTimePair(0.0F, delayTime).addState(EntityState.ATTACK_RESULT, source -> AttackResult.ResultType.MISSED);
    }

    /** Declared here as the mod's mixins hook DodgeAnimation.begin. */
    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
    }
}
