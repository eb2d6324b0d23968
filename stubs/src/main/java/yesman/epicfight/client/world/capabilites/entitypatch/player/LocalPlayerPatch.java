// Stand-in for the host API type yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch: only what the mod calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.ClientEngine;

/** Patch of the local (controlled) player. */
public class LocalPlayerPatch extends AbstractClientPlayerPatch<LocalPlayer> {
    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    /** Also becomes the control engine's player. */
    @Override
    public void onConstructed() {
        super.onConstructed();
        ClientEngine.getInstance().controlEngine.setPlayerPatch(this);
    }

    /** In Epic Fight mode, on the ground and not using an item. */
    public boolean canPlayAttackAnimation() {
        return this.isEpicFightMode() && this.original.m_20096_() && !this.original.m_6117_();
    }

    /** Plays on this client's animator only. */
    public void playAnimationInClientSide(AssetAccessor<? extends StaticAnimation> animation, float transitionTimeModifier) {
        this.animator.playAnimation(animation, transitionTimeModifier);
    }
}
