// Stand-in for the host API type yesman.epicfight.api.forgeevent.InitAnimatorEvent: only what the mod calls.
package yesman.epicfight.api.forgeevent;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Forge-bus event posted when an entity patch's animator has been given its default animations. */
public class InitAnimatorEvent extends Event {
    private final LivingEntityPatch<?> entitypatch;
    private final Animator animator;

    public InitAnimatorEvent(LivingEntityPatch<?> entitypatch, Animator animator) {
        this.entitypatch = entitypatch;
        this.animator = animator;
    }

    public LivingEntityPatch<?> getEntityPatch() {
        return entitypatch;
    }

    public Animator getAnimator() {
        return animator;
    }
}
