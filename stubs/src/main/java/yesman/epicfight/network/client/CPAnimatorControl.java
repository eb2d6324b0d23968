// Stand-in for the host API type yesman.epicfight.network.client.CPAnimatorControl: only what the mod calls.
package yesman.epicfight.network.client;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.common.AnimatorControlPacket;

/** Client to server: change the sender's animator the same way. */
public class CPAnimatorControl extends AnimatorControlPacket {
    public CPAnimatorControl(Action action, AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier,
            boolean pause, boolean clientOnly, boolean resetLivingMotion) {
        super(action, animation, transitionTimeModifier, pause);
    }
}
