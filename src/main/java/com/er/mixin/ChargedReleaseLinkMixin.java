/*
 * Replaces the link-animation step inside ServerAnimator.playAnimation so AssembledWeapons can
 * skip the link for a charged release.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = ServerAnimator.class, remap = false)
public abstract class ChargedReleaseLinkMixin {
    /**
     * A charged release held long enough skips its link from the charge hold and resumes where
     * the hold left the swing; any other animation takes its link as usual.
     */
    @Redirect(method = "playAnimation", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/animation/types/LinkAnimation;putOnPlayer(Lyesman/epicfight/api/animation/AnimationPlayer;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V"),
            require = 1)
    private void er$resumeChargedRelease(final LinkAnimation link, final AnimationPlayer player,
            final LivingEntityPatch<?> patch, final AssetAccessor<? extends StaticAnimation> next, final float modifier) {
        // The redirect also receives playAnimation's own next and modifier arguments;
        // continueChargedRelease returning true means it has already placed the release on the
        // player, so the link must not be put on as well, and false falls back to exactly the call
        // this redirect replaced.
        if (!AssembledWeapons.continueChargedRelease(next, modifier, link, player, patch)) link.putOnPlayer(player, patch);
    }
}
