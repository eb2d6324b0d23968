/*
 * Gives players in Epic Fight mode an unarmed idle when their m_21205_() stack has the EMPTY
 * capability. The getLivingMotion hook swaps the stock BIPED_IDLE result for
 * AssembledWeapons.unarmedIdle. The tick hook compares what is playing with that answer and
 * replays it when the player moves between the stock idle and the two unarmed idles. The tick hook
 * relies on getLivingMotion passing through the first hook to supply its wanted idle.
 */
package com.er.mixin;

import com.er.gameasset.AssembledWeapons;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = ClientAnimator.class, remap = false)
abstract class DefaultHandIdleMixin {
    @Inject(method = "getLivingMotion", at = @At("RETURN"), cancellable = true,
            require = 1)
    private void er$defaultHandIdle(LivingMotion motion,
                                    CallbackInfoReturnable<AssetAccessor<? extends StaticAnimation>> cir) {
        // Acts only on an IDLE query that resolved to the stock idle, so weapon-specific idles are
        // not replaced.
        if (motion != LivingMotions.IDLE || cir.getReturnValue() != Animations.BIPED_IDLE) return;
        LivingEntityPatch<?> patch = ((ClientAnimator) (Object) this).getEntityPatch();
        if (!(patch instanceof PlayerPatch<?> p) || !p.isEpicFightMode()) return;
        ItemStack stack = ((Player) p.getOriginal()).m_21205_();
        if (EpicFightCapabilities.getItemStackCapability(stack) != CapabilityItem.EMPTY) return;
        AnimationManager.AnimationAccessor<? extends StaticAnimation> idle =
                AssembledWeapons.unarmedIdle(stack.m_41619_());
        if (idle != null) cir.setReturnValue(idle);
    }

    // Replays the wanted idle when a stale stock or unarmed idle is still playing.
    @Inject(method = "tick", at = @At("HEAD"), require = 1)
    private void er$refreshDefaultHandIdle(CallbackInfo ci) {
        ClientAnimator animator = (ClientAnimator) (Object) this;
        LivingEntityPatch<?> patch = animator.getEntityPatch();
        // Skips non-players, motions other than IDLE, and states where inaction() is true, so no
        // idle is replayed during those states.
        if (!(patch instanceof PlayerPatch<?> p)
                || p.currentLivingMotion != LivingMotions.IDLE || p.getEntityState().inaction()) {
            return;
        }

        ItemStack stack = ((Player) p.getOriginal()).m_21205_();
        if (EpicFightCapabilities.getItemStackCapability(stack) != CapabilityItem.EMPTY) return;

        AnimationManager.AnimationAccessor<? extends StaticAnimation> grip =
                AssembledWeapons.unarmedIdle(true);
        AnimationManager.AnimationAccessor<? extends StaticAnimation> bare =
                AssembledWeapons.unarmedIdle(false);
        AnimationManager.AnimationAccessor<StaticAnimation> stock = Animations.BIPED_IDLE;
        // The wanted idle passes through er$defaultHandIdle above, so for an EMPTY capability it
        // is the stock idle or one of the unarmed variants.
        AssetAccessor<? extends StaticAnimation> wanted = animator.getLivingMotion(LivingMotions.IDLE);
        AnimationPlayer player = animator.getPlayerFor(null);
        if (player == null || wanted == null) return;

        AssetAccessor<? extends StaticAnimation> current = player.getRealAnimation();
        // Only switch between the stock and unarmed idles; other idles are left alone.
        if (current == wanted || (current != stock && current != grip && current != bare)
                || (wanted != stock && wanted != grip && wanted != bare)) {
            return;
        }
        // Example: after the stack changes between m_41619_() states, current is grip while wanted
        // is bare, so bare is played with 0.0F. A weapon idle or custom idle in either slot
        // returns before this point.
        animator.playAnimation(wanted, 0.0F);
    }
}
