/*
 * Runs two ERClientEvents steps at the start of Player.travel, but only for the client's own
 * player instance, found by identity against the client's player field.
 */
package com.er.mixin;

import com.er.client.ERClientEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Before the local player travels: the landed jump-attack hold, then the foot tuck. */
@Mixin(Player.class)
public abstract class JumpTravelMixin {
    @Inject(method = "travel", at = @At("HEAD"), require = 1)
    private void er$beforeTravel(Vec3 travelVector, CallbackInfo ci) {
        // Other players, and the integrated server's copy of this one, travel untouched.
        if ((Object) this != Minecraft.m_91087_().f_91074_) return;
        // Both run before vanilla travel uses the travel vector, the hold first and the tuck
        // second.
        ERClientEvents.holdBeforeTravel((Player) (Object) this);
        ERClientEvents.tuckBeforeTravel((Player) (Object) this);
    }
}
