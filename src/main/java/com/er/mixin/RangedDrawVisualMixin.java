/*
 * On the client, overrides both item-use tick getters for the local player while RangedInput owns
 * the controls and the used item matches Items.f_42411_, so the pull visuals follow
 * RangedInput.visualUseTicks instead of the real use counter.
 */
package com.er.mixin;

import com.er.ranged.RangedInput;
import com.er.ranged.RangedVanilla;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class RangedDrawVisualMixin {
    private boolean er$localBow() {
        return (Object) this == Minecraft.m_91087_().f_91074_
            && RangedInput.ownsControls()
            && ((LivingEntity) (Object) this).m_21211_().m_150930_(Items.f_42411_);
    }

    @Inject(method = "getTicksUsingItem", at = @At("HEAD"), cancellable = true)
    private void er$drawClock(CallbackInfoReturnable<Integer> ci) {
        if (er$localBow()) ci.setReturnValue(RangedInput.visualUseTicks());
    }

    @Inject(method = "getUseItemRemainingTicks", at = @At("HEAD"), cancellable = true)
    private void er$nativeModelPull(CallbackInfoReturnable<Integer> ci) {
        if (!er$localBow()) return;
        LivingEntity entity = (LivingEntity) (Object) this;
        // Remaining ticks are the bow duration minus the visual ticks, so both getters agree:
        // duration D with 10 visual ticks gives D - 10 remaining and 10 elapsed.
        ci.setReturnValue(RangedVanilla.bowUseDuration(entity.m_21211_(), entity)
            - RangedInput.visualUseTicks());
    }
}
