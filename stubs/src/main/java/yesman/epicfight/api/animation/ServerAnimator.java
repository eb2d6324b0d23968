// Stand-in for the host API type yesman.epicfight.api.animation.ServerAnimator: only what the mod calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The server's animator: one player ({@code animationPlayer}), see {@link Animator}. */
public class ServerAnimator extends Animator {
    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    /** The server's hand-over into the next animation (a mixin target): its link goes on the player first. */
    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTimeModifier) {
        super.playAnimation(next, transitionTimeModifier);
    }
}
