// Stand-in for the host API type yesman.epicfight.network.common.AnimatorControlPacket: only what the mod calls.
package yesman.epicfight.network.common;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** A request to change what an animator plays. */
public abstract class AnimatorControlPacket {
    protected final Action action;
    protected final AssetAccessor<? extends StaticAnimation> animation;

    protected AnimatorControlPacket(Action action, AssetAccessor<? extends StaticAnimation> animation,
            float transitionTimeModifier, boolean pause) {
        this.action = action;
        this.animation = animation;
    }

    public enum Action {
        PLAY, STOP, SOFT_PAUSE, HARD_PAUSE, RESERVE
    }
}
