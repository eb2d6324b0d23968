// Stand-in for the host API type yesman.epicfight.world.entity.eventlistener.ComboCounterHandleEvent: only what the mod calls.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Sent when the basic-attack combo counter is about to change; listeners may change the next value. */
public class ComboCounterHandleEvent extends PlayerEvent<PlayerPatch<?>> {
    private final Causal causal;
    private final AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;
    private final int prevValue;
    private int nextValue;

    public ComboCounterHandleEvent(Causal causal, PlayerPatch<?> playerpatch,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, int prevValue, int nextValue) {
        super(playerpatch);
        this.causal = causal;
        this.animation = animation;
        this.prevValue = prevValue;
        this.nextValue = nextValue;
    }

    public Causal getCausal() {
        return this.causal;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return this.animation;
    }

    public int getPrevValue() {
        return this.prevValue;
    }

    public int getNextValue() {
        return this.nextValue;
    }

    public void setNextValue(int nextValue) {
        this.nextValue = nextValue;
    }

    public enum Causal {
        BASIC_ATTACK_COUNT, ACTION_ANIMATION_RESET, ANOTHER_ACTION_ANIMATION, TIME_EXPIRED
    }
}
