// Stand-in for the host API type yesman.epicfight.api.client.animation.Layer: only what the mod calls.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * One layer of a client animator: its own player, blend link and next animation. The base layer
 * plays the whole body; composite layers, by priority, play over it.
 */
public class Layer {
    public final AnimationPlayer animationPlayer;
    protected final LinkAnimation linkAnimation;
    protected final Priority priority;
    protected AssetAccessor<? extends StaticAnimation> nextAnimation;

    public Layer(Priority priority) {
        this(priority, new AnimationPlayer(), new LinkAnimation());
    }

    protected Layer(Priority priority, AnimationPlayer animationPlayer, LinkAnimation linkAnimation) {
        this.priority = priority;
        this.animationPlayer = animationPlayer;
        this.linkAnimation = linkAnimation;
    }

    /** Blends from what this layer plays into {@code next}. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, LivingEntityPatch<?> entitypatch, float transitionTimeModifier) {
        AssetAccessor<? extends DynamicAnimation> current = this.animationPlayer.getAnimation();
        Pose lastPose = this.animationPlayer.getCurrentPose(entitypatch, 1.0F);
        if (!this.animationPlayer.isEnd()) {
            this.animationPlayer.markEnd();
            current.get().end(entitypatch, next, false);
        }
        next.get().setLinkAnimation(current, lastPose, true, transitionTimeModifier, entitypatch, this.linkAnimation);
        this.linkAnimation.putOnPlayer(this.animationPlayer, entitypatch);
        this.nextAnimation = next;
    }

    /** Puts {@code next} on this layer at once, with no blend. */
    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> next, LivingEntityPatch<?> entitypatch) {
        if (!this.animationPlayer.isEnd()) {
            this.animationPlayer.markEnd();
            this.animationPlayer.getAnimation().get().end(entitypatch, next, false);
        }
        next.get().putOnPlayer(this.animationPlayer, entitypatch);
        this.nextAnimation = null;
    }

    /** Stops {@code animation} if this layer plays it (or links into it). */
    public boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation, LivingEntityPatch<?> entitypatch) {
        if (animation != null && this.animationPlayer.getRealAnimation() == animation) {
            this.animationPlayer.terminate(entitypatch);
            if (this.nextAnimation == animation) {
                this.nextAnimation = null;
            }
            return true;
        }
        return false;
    }

    /** Advances the player; at its end the next animation follows, else the empty one. */
    public void tick(LivingEntityPatch<?> entitypatch) {
        this.animationPlayer.tick(entitypatch);
        if (this.animationPlayer.isEnd()) {
            if (this.nextAnimation != null) {
                AssetAccessor<? extends StaticAnimation> next = this.nextAnimation;
                this.nextAnimation = null;
                next.get().putOnPlayer(this.animationPlayer, entitypatch);
            } else if (!this.animationPlayer.isEmpty()) {
                Animations.EMPTY_ANIMATION.get().putOnPlayer(this.animationPlayer, entitypatch);
            }
        }
    }

    public enum Priority {
        LOWEST, LOW, MIDDLE, HIGH, HIGHEST
    }
}
