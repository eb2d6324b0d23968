/*
 * Counts the plays of an entity's main Epic Fight animation so once-per-play effects can key on
 * them. generation compares the animation now playing and its elapsed time with the values stored
 * from the previous call, and moves the count on when they differ in the ways below. Token keeps
 * one such count and later checks whether the play it was taken in is still going.
 */
package com.er.vfx.effect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Play generations of an entity's main animation: the count moves on whenever another animation
 * starts, the same one restarts, or the playing one ends. Effects that fire once per play key
 * themselves on it, and a {@link Token} tells whether the play it was taken in is still going.
 */
public final class AnimationRelease {
    private AnimationRelease() {}

    /**
     * The animation and elapsed time seen at the previous call, and the generation count so far.
     */
    private static final class Seen {
        Object animation;
        float elapsed;
        long generation;
    }

    /** Weak keys let unloaded entities drop out. */
    private static final Map<LivingEntity, Seen> SEEN = new WeakHashMap<>();

    /** The play generation of the entity's main animation, as of now. */
    public static long generation(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        AnimationPlayer player = patch == null || patch.getAnimator() == null ? null
                : patch.getAnimator().getPlayerFor(null);
        // A link is counted with the animation it leads into, so the hand-over starts no new play.
        Object animation = player == null || player.isEnd() ? null : player.getRealAnimation();
        // With no player, elapsed is 0, and the animation is null as well.
        float elapsed = player == null ? 0F : player.getElapsedTime();
        // The first call for an entity starts from a null animation and generation 0, so seeing
        // any animation then moves the count to 1.
        Seen seen = SEEN.computeIfAbsent(entity, e -> new Seen());
        // Compared by reference. A different animation, or the end of a play (the animation
        // becomes null), moves the count on. So does the same animation with elapsed going back:
        // seen at 1.2 and now at 0.1 counts as a restart. Changes are noticed only between calls,
        // so the count is only as fine-grained as the callers' polling.
        if (animation != seen.animation || animation != null && elapsed < seen.elapsed) seen.generation++;
        seen.animation = animation;
        seen.elapsed = elapsed;
        return seen.generation;
    }

    /** Captures the play the entity is in now. */
    public static Token capture(LivingEntity entity) {
        // Also updates the stored state, like any call to generation.
        return new Token(entity, generation(entity));
    }

    /** One captured play of one entity. */
    public static final class Token {
        private final LivingEntity entity;
        private final long generation;

        private Token(LivingEntity entity, long generation) {
            this.entity = entity;
            this.generation = generation;
        }

        /** True once the captured play was replaced, restarted or ended, or nothing was playing. */
        public boolean cancelled() {
            // generation has just run computeIfAbsent for this entity, so SEEN.get is never null
            // here. The last test makes a token taken while nothing was playing count as cancelled
            // at once.
            return generation(entity) != generation || !entity.m_6084_() || SEEN.get(entity).animation == null;
        }
    }
}
