// Stand-in for the host API type yesman.epicfight.api.animation.types.StaticAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Keyframe;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A registered animation: its accessor, armature, properties, events and time-paired entity states.
 * Its length is the clip's time ({@link #setTotalTime}); clip files are art and are not read.
 */
public class StaticAnimation extends DynamicAnimation {
    protected final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    protected final StateSpectrum stateSpectrumBlueprint = new StateSpectrum();
    protected final AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    private final List<AnimationEvent.InTimeEvent> timeEvents = new ArrayList<>();
    private final List<AnimationEvent> beginEvents = new ArrayList<>();
    private final List<AnimationEvent> endEvents = new ArrayList<>();
    private StateSpectrum.TimePair currentPair;

    public StaticAnimation(boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        this(GENERAL_TRANSITION_TIME, isRepeat, accessor, armature);
    }

    public StaticAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor,
                           AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    public <V> StaticAnimation addProperty(StaticAnimationProperty<V> propertyType, V value) {
        properties.put(propertyType, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> Optional<V> getProperty(AnimationProperty<V> propertyType) {
        return Optional.ofNullable((V) properties.get(propertyType));
    }

    /** In-time events fire when play passes their time; other events fire when the animation begins. */
    public StaticAnimation addEvents(AnimationEvent... events) {
        for (AnimationEvent event : events) {
            if (event instanceof AnimationEvent.InTimeEvent timed) timeEvents.add(timed);
            else beginEvents.add(event);
        }
        timeEvents.sort(null);
        return this;
    }

    /** Starts a window [start, end); the following {@code addState} calls set states in it. */
    public StaticAnimation newTimePair(float start, float end) {
        currentPair = stateSpectrumBlueprint.newTimePair(start, end);
        return this;
    }

    public <T> StaticAnimation addState(EntityState.StateFactor<T> factor, T value) {
        if (currentPair == null) throw new IllegalStateException("addState before newTimePair");
        currentPair.put(factor, value);
        return this;
    }

    /** Like addState, but first drops the factor from every window set before. */
    public <T> StaticAnimation addStateRemoveOld(EntityState.StateFactor<T> factor, T value) {
        stateSpectrumBlueprint.removeState(factor);
        return addState(factor, value);
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
        return stateSpectrumBlueprint.bindStates(time);
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        for (AnimationEvent event : beginEvents) event.executeIfRightSide(entitypatch, accessor);
    }

    /** Fires the in-time events passed between the player's previous and current time. */
    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (timeEvents.isEmpty()) return;
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(accessor);
        if (player == null) return;
        for (AnimationEvent.InTimeEvent event : timeEvents)
            event.executeIfRightSide(entitypatch, accessor, player.getPrevElapsedTime(), player.getElapsedTime());
    }

    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
        for (AnimationEvent event : endEvents) event.executeIfRightSide(entitypatch, accessor);
    }

    /** The clip's pose, changed by the POSE_MODIFIER property when there is one. */
    @Override
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        Pose pose = getRawPose(time);
        getProperty(StaticAnimationProperty.POSE_MODIFIER).ifPresent(modifier -> modifier.modify(this, pose, entitypatch, time, partialTicks));
        return pose;
    }

    /**
     * The link lasts the transition time (plus a positive modifier), rounded up to whole ticks; a
     * negative modifier makes this animation start that far in. The link's keyframes go from
     * {@code startPose} to this animation's pose where it starts.
     */
    @Override
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startPose, boolean isOnSameLayer,
                                 float transitionTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
        dest.resetNextStartTime();
        float tickTime = Math.abs(getPlaySpeed(entitypatch, dest)) * TICK;
        float linkTime = transitionTimeModifier > 0.0F ? transitionTimeModifier + transitionTime : transitionTime;
        float totalTime = tickTime <= 0.0F ? linkTime : tickTime * (int) Math.ceil(linkTime / tickTime);
        float nextStartTime = Math.max(0.0F, -transitionTimeModifier) + (totalTime - linkTime);
        dest.setNextStartTime(nextStartTime);
        dest.getAnimationClip().reset();
        dest.setTotalTime(totalTime);
        dest.setConnectedAnimations(fromAnimation, accessor);
        Pose nextStartPose = getPoseByTime(entitypatch, nextStartTime, 1.0F);
        java.util.Set<String> joints = new java.util.HashSet<>(startPose.getJointTransformData().keySet());
        joints.addAll(nextStartPose.getJointTransformData().keySet());
        for (String joint : joints) {
            dest.getAnimationClip().addJointTransform(joint, new TransformSheet(new Keyframe[] {
                    new Keyframe(0.0F, startPose.getOrDefaultTransform(joint)),
                    new Keyframe(totalTime, nextStartPose.getOrDefaultTransform(joint))}));
        }
    }

    @Override
    public boolean doesHeadRotFollowEntityHead() {
        return !getProperty(StaticAnimationProperty.FIXED_HEAD_ROTATION).orElse(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <A extends DynamicAnimation> AnimationAccessor<A> getAccessor() {
        return (AnimationAccessor<A>) accessor;
    }

    @Override
    public AssetAccessor<? extends Armature> getArmature() {
        return armature;
    }

    @Override
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return accessor;
    }
}
