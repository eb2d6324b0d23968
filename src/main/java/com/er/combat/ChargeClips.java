/*
 * Reports whether a player who holds the greatsword heavy skill is still in its hold phase: the
 * clip playing must be a non-attack animation.
 */
package com.er.combat;

import com.er.skill.GreatswordHeavySkill;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Whether a player is in the charge (hold) clip of a charged heavy. */
public final class ChargeClips {
    private ChargeClips() {}

    /**
     * The heavy is held and the clip playing is not yet an attack, so it is the charge clip. On
     * release the swing replaces it and the hold ends.
     */
    public static boolean isCharging(LivingEntityPatch<?> patch) {
        if (!(patch instanceof PlayerPatch<?> player)
                || !(player.getHoldingSkill() instanceof GreatswordHeavySkill)) return false;
        // An empty, ended or unset clip counts as not charging, so the check passes only while a
        // non-attack clip is actually playing.
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        return clock != null && !clock.isEmpty() && !clock.isEnd() && clock.getRealAnimation() != null
                && !(clock.getRealAnimation().get() instanceof AttackAnimation);
    }
}
