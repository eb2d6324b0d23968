// Stand-in for the host API type yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch: only what the mod calls.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Patch of a client-side player. */
public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
    /** Model yaw of two ticks ago. */
    public float modelYRotO2;

    public AbstractClientPlayerPatch(T original) {
        super(original);
        this.modelYRotO2 = this.getYRotO();
    }

    @Override
    public void tick() {
        this.modelYRotO2 = this.getYRotO();
        super.tick();
    }

    /** Per-pose hook: the head follows the entity's head only when the animation says so. */
    public void poseTick(DynamicAnimation animation, Pose pose, float elapsedTime, float partialTicks) {
        if (animation.doesHeadRotFollowEntityHead() && pose.hasTransform("Head")) {
            // Turning the head joint toward the entity's head is rendering work, not rebuilt here.
        }
    }
}
