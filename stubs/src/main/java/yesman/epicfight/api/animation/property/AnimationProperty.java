// Stand-in for the host API type yesman.epicfight.api.animation.property.AnimationProperty: only what the mod calls.
package yesman.epicfight.api.animation.property;

import net.minecraft.sounds.SoundEvent;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.MoveCoordFunctions.MoveCoordSetter;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

/** A typed key for a value stored on an animation or an attack phase. */
public abstract class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Keys stored on any static animation. */
    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        /** Changes the pose each frame. */
        public static final StaticAnimationProperty<PoseModifier> POSE_MODIFIER = new StaticAnimationProperty<>("pose_modifier");
        /** Changes the play speed; given the animation, the patch, the speed and the elapsed times. */
        public static final StaticAnimationProperty<PlaybackSpeedModifier> PLAY_SPEED_MODIFIER = new StaticAnimationProperty<>("play_speed_modifier");
        /** The head follows the entity's head rotation when true (the default). */
        public static final StaticAnimationProperty<Boolean> FIXED_HEAD_ROTATION = new StaticAnimationProperty<>("fixed_head_rotation");

        public StaticAnimationProperty(String name) {
            super(name);
        }
    }

    /** Keys of action animations (root motion and movement control). */
    public static class ActionAnimationProperty<T> extends StaticAnimationProperty<T> {
        /** Stops the entity's own movement input while the animation plays. */
        public static final ActionAnimationProperty<Boolean> STOP_MOVEMENT = new ActionAnimationProperty<>("stop_movements");
        /** The animation's root motion may be cancelled. */
        public static final ActionAnimationProperty<Boolean> CANCELABLE_MOVE = new ActionAnimationProperty<>("cancelable_move");
        /** Root motion may move the entity vertically. */
        public static final ActionAnimationProperty<Boolean> MOVE_VERTICAL = new ActionAnimationProperty<>("move_vertically");
        /** Sets the coordinate sheet when the animation begins. */
        public static final ActionAnimationProperty<MoveCoordSetter> COORD_SET_BEGIN = new ActionAnimationProperty<>("coord_set_begin");
        /** Sets the coordinate sheet each tick. */
        public static final ActionAnimationProperty<MoveCoordSetter> COORD_SET_TICK = new ActionAnimationProperty<>("coord_set_tick");

        public ActionAnimationProperty(String name) {
            super(name);
        }
    }

    /** Keys stored on one attack phase. */
    public static class AttackPhaseProperty<T> extends AnimationProperty<T> {
        public static final AttackPhaseProperty<ValueModifier> DAMAGE_MODIFIER = new AttackPhaseProperty<>("damage");
        public static final AttackPhaseProperty<ValueModifier> IMPACT_MODIFIER = new AttackPhaseProperty<>("impact");
        public static final AttackPhaseProperty<StunType> STUN_TYPE = new AttackPhaseProperty<>("stun_type");
        public static final AttackPhaseProperty<SoundEvent> SWING_SOUND = new AttackPhaseProperty<>("swing_sound");

        public AttackPhaseProperty(String name) {
            super(name);
        }
    }

    @FunctionalInterface
    public interface PoseModifier {
        void modify(DynamicAnimation self, Pose pose, LivingEntityPatch<?> entitypatch, float elapsedTime, float partialTicks);
    }

    @FunctionalInterface
    public interface PlaybackSpeedModifier {
        float modify(DynamicAnimation self, LivingEntityPatch<?> entitypatch, float speed, float prevElapsedTime, float elapsedTime);
    }
}
