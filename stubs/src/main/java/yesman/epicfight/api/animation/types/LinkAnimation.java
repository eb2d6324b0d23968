// Stand-in for the host API type yesman.epicfight.api.animation.types.LinkAnimation: only what the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The blend from one animation into the next. It is its own accessor (it is not registered). While it
 * plays, its states and properties are the next animation's at {@link #getNextStartTime()}.
 */
public class LinkAnimation extends DynamicAnimation implements AnimationAccessor<LinkAnimation> {
    private AssetAccessor<? extends DynamicAnimation> fromAnimation;
    private AssetAccessor<? extends StaticAnimation> toAnimation;
    private float nextStartTime;

    public LinkAnimation() {
        super(0.0F, false);
    }

    public void setConnectedAnimations(AssetAccessor<? extends DynamicAnimation> from, AssetAccessor<? extends StaticAnimation> to) {
        this.fromAnimation = from;
        this.toAnimation = to;
    }

    public AssetAccessor<? extends DynamicAnimation> getFromAnimation() {
        return fromAnimation;
    }

    public AssetAccessor<? extends StaticAnimation> getNextAnimation() {
        return toAnimation;
    }

    /** Where the next animation starts once this link ends. */
    public float getNextStartTime() {
        return nextStartTime;
    }

    public void setNextStartTime(float nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public void resetNextStartTime() {
        this.nextStartTime = 0.0F;
    }

    @Override
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (toAnimation != null && toAnimation.get() != null) toAnimation.get().linkTick(entitypatch, this);
    }

    @Override
    public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
        // The next animation picks up where the link said it starts.
        if (isEnd && toAnimation != null) {
            entitypatch.getAnimator().getPlayerFor(this).setElapsedTime(nextStartTime);
            entitypatch.getAnimator().getPlayerFor(this).markDoNotResetTime();
        }
    }

    @Override
    public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
        return toAnimation == null || toAnimation.get() == null ? EntityState.DEFAULT_STATE
                : toAnimation.get().getState(entitypatch, nextStartTime);
    }

    @Override
    public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        return getRawPose(time);
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return toAnimation == null || toAnimation.get() == null ? 1.0F : toAnimation.get().getPlaySpeed(entitypatch, animation);
    }

    @Override
    public <V> Optional<V> getProperty(AnimationProperty<V> propertyType) {
        return toAnimation == null || toAnimation.get() == null ? Optional.empty() : toAnimation.get().getProperty(propertyType);
    }

    @Override
    public boolean isLinkAnimation() {
        return true;
    }

    @Override
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return toAnimation;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <A extends DynamicAnimation> AnimationAccessor<A> getAccessor() {
        return (AnimationAccessor<A>) this;
    }

    @Override
    public AssetAccessor<? extends Armature> getArmature() {
        return toAnimation == null || toAnimation.get() == null ? null : toAnimation.get().getArmature();
    }

    @Override
    public LinkAnimation get() {
        return this;
    }

    @Override
    public ResourceLocation registryName() {
        return null;
    }

    @Override
    public int id() {
        return -1;
    }

    /** Names the ends by id: the link it came from may be this one. */
    @Override
    public String toString() {
        return "LinkAnimation[" + (fromAnimation == null ? null : fromAnimation.registryName()) + " -> "
                + (toAnimation == null ? null : toAnimation.registryName()) + "]";
    }
}
