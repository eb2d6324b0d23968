// Stand-in for the host API type yesman.epicfight.api.animation.types.MainFrameAnimation: the main-layer animation base.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

/** An animation that drives the whole body (actions, attacks, hits). */
public class MainFrameAnimation extends StaticAnimation {
    public MainFrameAnimation(float transitionTime, AnimationAccessor<? extends MainFrameAnimation> accessor,
                              AssetAccessor<? extends Armature> armature) {
        super(transitionTime, false, accessor, armature);
    }
}
