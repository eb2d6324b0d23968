// Stand-in for the host API type yesman.epicfight.api.animation.AnimationPlayer: only what the mod calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.property.AnimationProperty.PlaybackSpeedModifier;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Plays one animation: which one, how far in (seconds), and whether it has ended. */
public class AnimationPlayer {
    private float elapsedTime;
    private float prevElapsedTime;
    private boolean isEnd;
    private boolean doNotResetTime;
    private AssetAccessor<? extends DynamicAnimation> play;

    public AnimationPlayer() {
        this.play = Animations.EMPTY_ANIMATION;
        this.isEnd = true;
    }

    /**
     * Advances one tick (0.05 s times the play speed), runs the animation's tick, and ends a
     * non-looping animation when its total time is reached. A looping one wraps around.
     */
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (isEnd) return;
        DynamicAnimation current = play.get();
        if (current == null) {
            isEnd = true;
            return;
        }
        prevElapsedTime = elapsedTime;
        float speed = current.getPlaySpeed(entitypatch, current);
        AssetAccessor<? extends StaticAnimation> real = getRealAnimation();
        PlaybackSpeedModifier modifier = real == null || real.get() == null ? null
                : real.get().getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER).orElse(null);
        if (modifier != null) speed = modifier.modify(current, entitypatch, speed, prevElapsedTime, elapsedTime);
        elapsedTime += DynamicAnimation.TICK * speed;
        float total = current.getTotalTime();
        boolean reachedEnd = false;
        if (elapsedTime >= total) {
            if (current.isRepeat() && total > 0.0F) {
                current.tick(entitypatch);
                prevElapsedTime -= total;
                elapsedTime %= total;
                return;
            }
            elapsedTime = current.isRepeat() ? 0.0F : total;
            reachedEnd = !current.isRepeat();
        } else if (elapsedTime < 0.0F) {
            elapsedTime = 0.0F;
            reachedEnd = !current.isRepeat();
        }
        current.tick(entitypatch);
        if (reachedEnd && !isEnd) {
            isEnd = true;
            current.end(entitypatch, null, true);
        }
    }

    /** Back to the empty animation at time 0. */
    public void reset() {
        elapsedTime = 0.0F;
        prevElapsedTime = 0.0F;
        isEnd = true;
        doNotResetTime = false;
        play = Animations.EMPTY_ANIMATION;
    }

    /** Sets the animation; its time restarts at 0 unless {@link #markDoNotResetTime()} was called. */
    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        if (doNotResetTime) {
            doNotResetTime = false;
        } else {
            elapsedTime = 0.0F;
            prevElapsedTime = 0.0F;
        }
        this.play = animation;
        this.isEnd = false;
    }

    public void begin(AssetAccessor<? extends DynamicAnimation> animation, LivingEntityPatch<?> entitypatch) {
        animation.get().begin(entitypatch);
    }

    /** Stops the animation now (it ends without reaching its end). */
    public void terminate(LivingEntityPatch<?> entitypatch) {
        if (!isEnd) {
            isEnd = true;
            DynamicAnimation current = play.get();
            if (current != null) current.end(entitypatch, null, false);
        }
    }

    public Pose getCurrentPose(LivingEntityPatch<?> entitypatch, float partialTicks) {
        DynamicAnimation current = play.get();
        if (current == null) return new Pose();
        return current.getPoseByTime(entitypatch, prevElapsedTime + (elapsedTime - prevElapsedTime) * partialTicks, partialTicks);
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public float getPrevElapsedTime() {
        return prevElapsedTime;
    }

    public void setElapsedTime(float elapsedTime) {
        this.prevElapsedTime = elapsedTime;
        this.elapsedTime = elapsedTime;
    }

    public void setElapsedTime(float prevElapsedTime, float elapsedTime) {
        this.prevElapsedTime = prevElapsedTime;
        this.elapsedTime = elapsedTime;
    }

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return play;
    }

    /** The playing animation, or the target of a link that is playing. */
    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        DynamicAnimation current = play.get();
        return current == null ? null : current.getRealAnimation();
    }

    public void markDoNotResetTime() {
        doNotResetTime = true;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void markEnd() {
        isEnd = true;
    }

    /** True while nothing but the empty animation is on this player. */
    public boolean isEmpty() {
        return play == Animations.EMPTY_ANIMATION;
    }

    @Override
    public String toString() {
        return "AnimationPlayer[" + play + " at " + elapsedTime + (isEnd ? ", ended" : "") + "]";
    }
}
