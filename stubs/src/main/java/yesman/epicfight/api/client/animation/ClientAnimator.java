// Stand-in for the host API type yesman.epicfight.api.client.animation.ClientAnimator: only what the mod calls.
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The client's animator: a base layer (the animator's own player) and one composite layer per
 * priority. Each tick the held item's living-motion animations replace the defaults, and the base
 * layer plays the animation of the entity's living motion unless an action is playing.
 */
public class ClientAnimator extends Animator {
    public final Layer baseLayer;
    private final Map<Layer.Priority, Layer> compositeLayers = new EnumMap<>(Layer.Priority.class);
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> defaultLivingAnimations = new HashMap<>();
    private Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> appliedModifiers = Map.of();
    private AssetAccessor<? extends StaticAnimation> currentLivingAnimation;

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
        this.baseLayer = new Layer(Layer.Priority.LOWEST, this.animationPlayer, this.linkAnimation);
        for (Layer.Priority priority : Layer.Priority.values()) {
            this.compositeLayers.put(priority, new Layer(priority));
        }
    }

    /** The animator of a patch in a client level. */
    public static Animator getAnimator(LivingEntityPatch<?> entitypatch) {
        return new ClientAnimator(entitypatch);
    }

    /** Keeps the living animations set so far (defaults and InitAnimatorEvent changes) as the defaults. */
    public void postInit() {
        this.defaultLivingAnimations.clear();
        this.defaultLivingAnimations.putAll(this.livingAnimations);
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTimeModifier) {
        this.baseLayer.playAnimation(next, this.entitypatch, transitionTimeModifier);
        this.entitypatch.updateEntityState();
    }

    @Override
    public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> next) {
        this.baseLayer.playAnimationInstantly(next, this.entitypatch);
        this.entitypatch.updateEntityState();
    }

    @Override
    public void reserveAnimation(AssetAccessor<? extends StaticAnimation> next) {
        this.baseLayer.nextAnimation = next;
    }

    @Override
    public boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        for (Layer layer : this.compositeLayers.values()) {
            if (layer.stopPlaying(animation, this.entitypatch)) {
                return true;
            }
        }
        return this.baseLayer.stopPlaying(animation, this.entitypatch);
    }

    @Override
    public void tick() {
        this.refreshLivingAnimations();
        if (!this.entitypatch.getEntityState().inaction()) {
            AssetAccessor<? extends StaticAnimation> living = this.getLivingMotion(this.entitypatch.currentLivingMotion);
            AssetAccessor<? extends StaticAnimation> playing = this.animationPlayer.getRealAnimation();
            boolean idleBase = this.animationPlayer.isEmpty() || this.animationPlayer.isEnd()
                    || playing == this.currentLivingAnimation || this.livingAnimations.containsValue(playing);
            if (living != null && idleBase && playing != living) {
                this.baseLayer.playAnimation(living, this.entitypatch, 0.0F);
                this.currentLivingAnimation = living;
            }
        }
        this.baseLayer.tick(this.entitypatch);
        for (Layer layer : this.compositeLayers.values()) {
            layer.tick(this.entitypatch);
        }
        this.entitypatch.updateEntityState();
    }

    /** Defaults, then the held item's living-motion animations, whenever the latter changed. */
    private void refreshLivingAnimations() {
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> modifiers = this.entitypatch
                .getHoldingItemCapability(InteractionHand.MAIN_HAND).getLivingMotionModifier(this.entitypatch, InteractionHand.MAIN_HAND);
        if (!modifiers.equals(this.appliedModifiers)) {
            this.resetLivingAnimations();
            this.defaultLivingAnimations.forEach(this::addLivingAnimation);
            modifiers.forEach(this::addLivingAnimation);
            this.appliedModifiers = modifiers;
        }
    }

    /** The animation of the motion; the idle one when the motion has none. */
    public AssetAccessor<? extends StaticAnimation> getLivingMotion(LivingMotion motion) {
        return this.getLivingAnimation(motion, this.livingAnimations.get(LivingMotions.IDLE));
    }

    /** The jump animation, or null when none is set. */
    public AssetAccessor<? extends StaticAnimation> getJumpAnimation() {
        return this.livingAnimations.get(LivingMotions.JUMP);
    }

    /** The pose to draw this frame: the base layer's (composing the other layers is rendering work). */
    @Override
    public yesman.epicfight.api.animation.Pose getPose(float partialTicks) {
        // In this stub the pose comes from the base layer alone. Epic Fight's own ClientAnimator
        // blends the poses of the active composite layers over the base layer's pose.
        return super.getPose(partialTicks);
    }

    public Layer getCompositeLayer(Layer.Priority priority) {
        return this.compositeLayers.get(priority);
    }

    /** The composite layer's player running the animation, else the base layer's player. */
    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation != null) {
            for (Layer layer : this.compositeLayers.values()) {
                if (!layer.animationPlayer.isEnd() && layer.animationPlayer.getRealAnimation() == animation) {
                    return layer.animationPlayer;
                }
            }
        }
        return this.animationPlayer;
    }

    @Override
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation == null) {
            return Optional.empty();
        }
        for (Layer layer : this.compositeLayers.values()) {
            if (layer.animationPlayer.getRealAnimation() == animation) {
                return Optional.of(layer.animationPlayer);
            }
        }
        return super.getPlayer(animation);
    }
}
