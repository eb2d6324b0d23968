/*
 * Hooks the client game mode's item use and item release at their start and hands the player to
 * CameraReticle first, so the reticle aim is applied before the game mode does anything else with
 * the use or release.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraReticle;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Aims projectile uses at the reticle before the use or release reaches the server. */
@Mixin(MultiPlayerGameMode.class)
public abstract class CameraUseMixin {
    /**
     * Runs for either hand and leaves the return value alone, so the use then proceeds as normal.
     */
    @Inject(method = "useItem", at = @At("HEAD"))
    private void bk$use(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) { CameraReticle.beforeUse(player, hand); }

    /**
     * Release takes no hand argument, so only the player is passed on.
     */
    @Inject(method = "releaseUsingItem", at = @At("HEAD"))
    private void bk$release(Player player, CallbackInfo ci) { CameraReticle.beforeRelease(player); }
}
