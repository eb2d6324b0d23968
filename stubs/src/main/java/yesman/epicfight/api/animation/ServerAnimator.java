// Stand-in for the host API type yesman.epicfight.api.animation.ServerAnimator: only what the mod calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The server's animator: one player ({@code animationPlayer}), see {@link Animator}. */
public class ServerAnimator extends Animator {
    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }
}
