/*
 * Routes turning and movement of the entity held in the client's f_91074_ through the vanilla
 * camera while the fallback camera is in use. Turning is taken over only when no f_91080_ screen
 * is set, but movement input is rewritten for that entity whenever the mixin runs.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.VanillaCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class VanillaTurnMixin {
	@Inject(method = "turn", at = @At("HEAD"), cancellable = true)
	private void look(double x, double y, CallbackInfo ci) {
		// Any other entity, a disabled fallback, or a non-null f_91080_ leaves the vanilla turn
		// untouched.
		if ((Object) this != Minecraft.m_91087_().f_91074_ || !CameraClient.fallback() || Minecraft.m_91087_().f_91080_ != null) return;
		VanillaCamera.INSTANCE.bk$turn(x, y);
		// Cancelling drops the vanilla rotation so the camera alone turns; when m_20159_ is true
		// the vanilla turn still runs after the camera's.
		if (!Minecraft.m_91087_().f_91074_.m_20159_()) ci.cancel();
	}

	/**
	 * Replaces the input vector before moveRelative reads it, with no fallback or screen check,
	 * unlike turn.
	 */
	@ModifyVariable(method = "moveRelative", at = @At("HEAD"), argsOnly = true)
	private Vec3 input(Vec3 input) { return (Object) this == Minecraft.m_91087_().f_91074_ ? VanillaCamera.INSTANCE.movementInput(input) : input; }
}
