// Stand-in for the host API type yesman.epicfight.network.common.AnimatorControlPacket: only what the mod calls.
package yesman.epicfight.network.common;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** A request to change what an animator plays. */
public abstract class AnimatorControlPacket {
    protected final Action action;
    protected final AssetAccessor<? extends StaticAnimation> animation;
    protected final float transitionTimeModifier;
    protected final boolean pause;

    protected AnimatorControlPacket(Action action, AssetAccessor<? extends StaticAnimation> animation,
            float transitionTimeModifier, boolean pause) {
        this.action = action;
        this.animation = animation;
        this.transitionTimeModifier = transitionTimeModifier;
        this.pause = pause;
    }

    public Action getAction() {
        return this.action;
    }

    public AssetAccessor<? extends StaticAnimation> getAnimation() {
        return this.animation;
    }

    public float getTransitionTimeModifier() {
        return this.transitionTimeModifier;
    }

    public boolean isPause() {
        return this.pause;
    }

    public enum Action {
        PLAY, STOP, SOFT_PAUSE, HARD_PAUSE, RESERVE
    }
}
