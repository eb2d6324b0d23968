// Stand-in for the host API type yesman.epicfight.api.animation.property.AnimationEvent: only what the mod calls.
package yesman.epicfight.api.animation.property;

import java.util.function.Predicate;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Work an animation runs on one side (client/server) at a point of its play. */
public abstract class AnimationEvent {
    protected final E0 event;
    protected final Side side;

    protected AnimationEvent(E0 event, Side side) {
        this.event = event;
        this.side = side;
    }

    /** Fires the event when the patch is on this event's side. */
    public void executeIfRightSide(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation) {
        if (side.predicate.test(entitypatch)) event.fire(entitypatch, animation, new AnimationParameters());
    }

    /** The event's work: given the patch, the animation, and the event's parameters. */
    @FunctionalInterface
    public interface E0 {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, AnimationParameters params);
    }

    /** Extra values handed to an event (none by default). */
    public static class AnimationParameters {
        private final Object[] values;

        public AnimationParameters(Object... values) {
            this.values = values;
        }

        public Object get(int index) {
            return index < values.length ? values[index] : null;
        }
    }

    /** An event fired once when its time is passed during play. */
    public static class InTimeEvent extends AnimationEvent implements Comparable<InTimeEvent> {
        private final float time;

        protected InTimeEvent(float time, E0 event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, E0 event, Side side) {
            return new InTimeEvent(time, event, side);
        }

        /** Fired when the time lies in (prevElapsed, elapsed], or at the very start when it is 0. */
        public void executeIfRightSide(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation,
                                       float prevElapsed, float elapsed) {
            if ((time > prevElapsed || (time == 0.0F && prevElapsed == 0.0F)) && time <= elapsed)
                executeIfRightSide(entitypatch, animation);
        }

        @Override
        public int compareTo(InTimeEvent other) {
            return Float.compare(time, other.time);
        }
    }

    public enum Side {
        CLIENT(LivingEntityPatch::isLogicalClient),
        SERVER(patch -> !patch.isLogicalClient()),
        BOTH(patch -> true);

        private final Predicate<LivingEntityPatch<?>> predicate;

        Side(Predicate<LivingEntityPatch<?>> predicate) {
            this.predicate = predicate;
        }
    }
}
