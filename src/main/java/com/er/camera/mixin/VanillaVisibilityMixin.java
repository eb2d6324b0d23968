/*
 * Wraps living-entity rendering so that the f_91074_ entity, under the fallback camera and outside
 * shadow passes, is drawn inside a visibility state and an aim pose. When the visibility alpha is
 * low, drawing goes through fading buffers in place of the given source. Every other entity or
 * pass renders unchanged.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraShaderFade;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.VanillaAimPose;
import com.er.camera.client.VanillaFadeBuffers;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntityRenderer.class)
public abstract class VanillaVisibilityMixin {
	@WrapMethod(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
	private void fade(LivingEntity entity, float yaw, float partialTick, PoseStack poses, MultiBufferSource source, int light, Operation<Void> original) {
		if (entity == Minecraft.m_91087_().f_91074_ && CameraClient.fallback() && !CameraShaderFade.shadowPass()) {
			var state = CameraVisibility.begin(entity);
			VanillaFadeBuffers buffers = null;
			// The pose may come back null, so it is closed only when present.
			var pose = VanillaAimPose.begin(entity, partialTick);
			// The nested finally closes the fade buffers, then the pose, and always ends the
			// visibility state, even if a close or the render throws.
			try {
				// Alpha from 0.999 upward counts as opaque, so for example 0.9995 renders straight
				// to the original source.
				if (state.alpha < 0.999F) { buffers = new VanillaFadeBuffers(state.alpha); source = buffers; }
				original.call(entity, yaw, partialTick, poses, source, light);
			} finally { try { if (buffers != null) buffers.close(); } finally { if (pose != null) pose.close(); CameraVisibility.end(state); } }
		} else original.call(entity, yaw, partialTick, poses, source, light);
	}
}
