// Stand-in for the host API type yesman.epicfight.api.animation.Animator: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Plays an entity's animations on one player: {@link #playAnimation} blends into the next animation
 * through a link, {@link #tick()} advances time, and the living motions map movements to loops.
 * Subclasses with several layers override the player lookups.
 */
public class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    protected final AnimationVariables animationVariables = new AnimationVariables();
    protected final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    public final LinkAnimation linkAnimation = new LinkAnimation();
    protected AssetAccessor<? extends StaticAnimation> nextAnimation;
    protected boolean softPaused;

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** Blends from the current animation into {@code next}; a negative modifier starts {@code next} later in. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTimeModifier) {
        softPaused = false;
        AssetAccessor<? extends DynamicAnimation> current = animationPlayer.getAnimation();
        Pose lastPose = animationPlayer.getCurrentPose(entitypatch, 1.0F);
        if (!animationPlayer.isEnd()) {
            animationPlayer.markEnd();
            current.get().end(entitypatch, next, false);
        }
        next.get().setLinkAnimation(current, lastPose, true, transitionTimeModifier, entitypatch, linkAnimation);
        linkAnimation.putOnPlayer(animationPlayer, entitypatch);
        nextAnimation = next;
        entitypatch.updateEntityState();
    }

    /** Puts {@code next} on the player at once, with no blend. */
    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> next) {
        softPaused = false;
        if (!animationPlayer.isEnd()) {
            animationPlayer.markEnd();
            animationPlayer.getAnimation().get().end(entitypatch, next, false);
        }
        next.get().putOnPlayer(animationPlayer, entitypatch);
        nextAnimation = null;
        entitypatch.updateEntityState();
    }

    /** {@code next} starts when the current animation ends. */
    public void reserveAnimation(AssetAccessor<? extends StaticAnimation> next) {
        softPaused = false;
        nextAnimation = next;
    }

    /** Stops {@code animation} if it is what is playing (or being linked to). */
    public boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        if (animation != null && animationPlayer.getRealAnimation() == animation) {
            animationPlayer.terminate(entitypatch);
            if (nextAnimation == animation) nextAnimation = null;
            return true;
        }
        return false;
    }

    /** Advances the player one tick; at its end the reserved animation (or the empty one) follows. */
    public void tick() {
        if (softPaused) {
            entitypatch.updateEntityState();
            return;
        }
        animationPlayer.tick(entitypatch);
        if (animationPlayer.isEnd()) {
            if (nextAnimation == null) {
                animationPlayer.reset();
                Animations.EMPTY_ANIMATION.get().putOnPlayer(animationPlayer, entitypatch);
                softPaused = true;
            } else {
                AssetAccessor<? extends StaticAnimation> next = nextAnimation;
                nextAnimation = null;
                next.get().putOnPlayer(animationPlayer, entitypatch);
            }
        }
        entitypatch.updateEntityState();
    }

    /** The state the playing animation gives the entity now. */
    public EntityState getEntityState() {
        DynamicAnimation current = animationPlayer.getAnimation().get();
        return current == null ? EntityState.DEFAULT_STATE : current.getState(entitypatch, animationPlayer.getElapsedTime());
    }

    /** The player running {@code animation}; with null (or on a single-layer animator) the main player. */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return animationPlayer;
    }

    /** The player whose real animation is {@code animation}, if one is running it. */
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        return animation != null && animationPlayer.getRealAnimation() == animation
                ? Optional.of(animationPlayer) : Optional.empty();
    }

    public Pose getPose(float partialTicks) {
        return animationPlayer.getCurrentPose(entitypatch, partialTicks);
    }

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        livingAnimations.put(motion, animation);
    }

    public AssetAccessor<? extends StaticAnimation> getLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> defaultGetter) {
        return livingAnimations.getOrDefault(motion, defaultGetter);
    }

    public void resetLivingAnimations() {
        livingAnimations.clear();
    }

    public AnimationVariables getVariables() {
        return animationVariables;
    }

    public LivingEntityPatch<?> getEntityPatch() {
        return entitypatch;
    }

    public void init() {
    }
}
