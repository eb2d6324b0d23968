// Stand-in for the host API type yesman.epicfight.api.animation.types.DynamicAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.TransformSheet;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Base of every animation: blend-in time, looping, its clip (keyframes; clip files are art, so the
 * clip holds only what code put in it) and its length, which is the clip's time.
 */
public abstract class DynamicAnimation {
    public static final float TICK = 0.05F;
    public static final float GENERAL_TRANSITION_TIME = 0.15F;

    protected final boolean isRepeat;
    protected final float transitionTime;
    protected final AnimationClip animationClip = new AnimationClip();

    public DynamicAnimation() {
        this(GENERAL_TRANSITION_TIME, false);
    }

    public DynamicAnimation(float transitionTime, boolean isRepeat) {
        this.transitionTime = transitionTime;
        this.isRepeat = isRepeat;
    }

    /** The clip's pose at {@code time}. */
    public final Pose getRawPose(float time) {
        return getAnimationClip().getPoseInTime(time);
    }

    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        return getRawPose(time);
    }

    /** Sets this animation on the player and begins it; the player's time is kept if it was marked so. */
    public void putOnPlayer(AnimationPlayer animationPlayer, LivingEntityPatch<?> entitypatch) {
        animationPlayer.setPlayAnimation(this.getAccessor());
        animationPlayer.begin(this.getAccessor(), entitypatch);
    }

    public void begin(LivingEntityPatch<?> entitypatch) {
    }

    public void tick(LivingEntityPatch<?> entitypatch) {
    }

    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
    }

    public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> linkAnimation) {
    }

    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
        return EntityState.DEFAULT_STATE;
    }

    public <T> T getState(EntityState.StateFactor<T> stateFactor, LivingEntityPatch<?> entitypatch, float time) {
        return getState(entitypatch, time).getState(stateFactor);
    }

    /** Fills {@code dest} with a blend from {@code startPose} into this animation. */
    public void setLinkAnimation(AssetAccessor<? extends DynamicAnimation> fromAnimation, Pose startPose, boolean isOnSameLayer,
                                 float transitionTimeModifier, LivingEntityPatch<?> entitypatch, LinkAnimation dest) {
    }

    public AnimationClip getAnimationClip() {
        return animationClip;
    }

    /** The clip's root coordinates (empty when the clip has none). */
    public TransformSheet getCoord() {
        TransformSheet root = getAnimationClip().getJointTransform("Root");
        return root != null ? root : TransformSheet.EMPTY_SHEET;
    }

    public void setTotalTime(float totalTime) {
        getAnimationClip().setClipTime(totalTime);
    }

    public float getTotalTime() {
        return getAnimationClip().getClipTime();
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0F;
    }

    public <V> Optional<V> getProperty(AnimationProperty<V> propertyType) {
        return Optional.empty();
    }

    public boolean isLinkAnimation() {
        return false;
    }

    public boolean doesHeadRotFollowEntityHead() {
        return false;
    }

    public abstract <A extends DynamicAnimation> AnimationAccessor<A> getAccessor();

    public abstract AssetAccessor<? extends Armature> getArmature();

    /** The accessor's id, or null when the animation has no accessor. */
    public ResourceLocation getRegistryName() {
        AnimationAccessor<?> accessor = getAccessor();
        return accessor == null ? null : accessor.registryName();
    }

    /** The animation a player of this one really shows (itself, or a link's target). */
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getRegistryName() + "]";
    }
}
