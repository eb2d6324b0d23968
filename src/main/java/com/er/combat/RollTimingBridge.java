/*
 * Works out from a dodge clip's registry path and elapsed time whether its player may jump out of
 * it, and uses the same test to block off-hand attacks while the player's own roll is still early.
 */
package com.er.combat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** When a roll lets its player act again: jump out of it, or start an off-hand attack. */
public final class RollTimingBridge {
    private RollTimingBridge() {}

    /**
     * Share of a poise roll, by its weight, after which a jump may cancel it. Heavier rolls
     * recover later. A roll whose path names no weight opens only with skill use.
     */
    private static float recoveryShare(StaticAnimation roll) {
        ResourceLocation id = roll.getRegistryName();
        String path = id == null ? "" : id.m_135815_();
        // A medium roll lasting 1.0 s opens at 0.6 s; a path with no weight tag gives infinity,
        // which no elapsed time reaches.
        return path.contains("_light_") ? 0.5F : path.contains("_medium_") ? 0.6F
                : path.contains("_heavy_") ? 0.7F : Float.POSITIVE_INFINITY;
    }

    /**
     * Never during the link into the roll. Afterwards a jump is allowed once skills are usable
     * again or the roll has played its weight's share.
     */
    public static boolean jumpAllowed(StaticAnimation roll, float elapsed, boolean inLink, boolean canUseSkill) {
        if (roll == null || inLink) return false;
        // canUseSkill short-circuits the timing, so a state that already allows skills frees the
        // roll at once.
        return canUseSkill || elapsed >= recoveryShare(roll) * roll.getTotalTime();
    }

    /** True while the player's own roll is still before its jump window. */
    public static boolean secondaryBlocked(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        AnimationPlayer clock = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd() || clock.getRealAnimation() == null
                || !(clock.getRealAnimation().get() instanceof DodgeAnimation roll)) return false;
        // The link flag comes from the clip itself, while the dodge type is checked on the real
        // animation behind it.
        boolean link = clock.getAnimation().get().isLinkAnimation();
        // During the link, both the timing and the skill state are ignored: jumpAllowed returns
        // false, so secondaryBlocked returns true.
        return !jumpAllowed(roll, clock.getElapsedTime(), link, !link && patch.getEntityState().canUseSkill());
    }
}
