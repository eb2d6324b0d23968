/*
 * Lets one swing sound only once per element. Each trail calls claim with its wake key, and only
 * the first call for a key during one play of an animation returns true. A play is tracked per
 * owner by the animation reference and the last elapsed time seen. Switching animation, or seeing
 * the elapsed time drop, resets the claimed keys.
 */
package com.er.client.wake;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** One element sound per wake key and animation play, however many trails the swing draws. */
public final class ElementalSwingSounds {
    /** Each owner keeps only its latest play; weak keys let the owner go. */
    private static final Map<LivingEntityPatch<?>, Play> PLAYS = new WeakHashMap<>();

    private ElementalSwingSounds() {}

    private static final class Play {
        final AssetAccessor<? extends StaticAnimation> animation;
        /**
         * The last elapsed time seen. A smaller value on the next claim is read as the animation
         * restarting.
         */
        float elapsed;
        final Set<String> claimed = new HashSet<>();

        Play(AssetAccessor<? extends StaticAnimation> animation, float elapsed) {
            this.animation = animation;
            this.elapsed = elapsed;
        }
    }

    /**
     * True the first time a wake key is claimed in this play of the animation. Another animation,
     * or the same one starting over (its elapsed time going back), begins a new play.
     */
    public static boolean claim(LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation,
                                TrailInfo trail, String wakeKey) {
        if (owner == null || wakeKey == null) return false;
        AnimationPlayer player = owner.getAnimator() == null || animation == null
                ? null : owner.getAnimator().getPlayerFor(animation);
        float elapsed = player == null ? 0.0F : player.getElapsedTime();
        Play play = PLAYS.get(owner);
        // Animations are compared by reference. A missing player reads as elapsed 0, which starts
        // a new play whenever the stored time was above 0.
        if (play == null || play.animation != animation || elapsed < play.elapsed) {
            play = new Play(animation, elapsed);
            PLAYS.put(owner, play);
        }
        play.elapsed = elapsed;
        // Set.add returns false for a key already claimed, so a second trail of the same swing
        // stays silent.
        return play.claimed.add(wakeKey);
    }
}
