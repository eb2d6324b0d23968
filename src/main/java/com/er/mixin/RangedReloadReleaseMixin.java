/*
 * Cancels the client's releaseUsingItem while RangedInput owns the controls and the in-use item
 * matches Items.f_42717_, so the vanilla release logic does not run for that item.
 */
package com.er.mixin;

import com.er.ranged.RangedInput;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MultiPlayerGameMode.class, priority = 1100)
public abstract class RangedReloadReleaseMixin {
    @Inject(method = "releaseUsingItem", at = @At("HEAD"), cancellable = true)
    private void er$finishReload(Player player, CallbackInfo ci) {
        if (RangedInput.ownsControls() && player.m_21211_().m_150930_(Items.f_42717_)) ci.cancel();
    }
}
