/*
 * Adds camera fading and, for the viewing entity, a visual facing scope around the render method
 * of Epic Fight's patched living-entity renderer while the Epic camera path is active. @Pseudo
 * with a string target lets the mixin apply without a compile-time reference to that class.
 */
package com.er.camera.mixin;

import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraFadeBuffers;
import com.er.camera.client.CameraShaderFade;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.CameraVisualFacing;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Pseudo
@Mixin(targets = "yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer", remap = false)
public abstract class VisibilityEntityMixin {
	@WrapMethod(method = "render(Lnet/minecraft/world/entity/LivingEntity;Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/PoseStack;IF)V")
	private void bk$visibility(LivingEntity entity, LivingEntityPatch<?> patch, LivingEntityRenderer<?, ?> renderer, MultiBufferSource source, PoseStack poses, int light, float partialTicks, Operation<Void> original) {
		// With the Epic path inactive no visibility state is begun, so nothing needs ending.
		if (!CameraClient.epicActive()) { original.call(entity, patch, renderer, source, poses, light, partialTicks); return; }
		var state = CameraVisibility.begin(entity);
		CameraFadeBuffers buffers = null;
		CameraVisualFacing.Scope facing = null;
		// Teardown runs in a fixed order: buffers close, then the facing scope, then the
		// visibility state ends and a masked state clears the active shader fade, each step
		// running even if the one before throws.
		try {
			// Facing applies only to the f_91074_ entity with no f_91080_ screen and the camera
			// active; otherwise it stays null and is skipped on close.
			if (entity == Minecraft.m_91087_().f_91074_ && Minecraft.m_91087_().f_91080_ == null && CameraClient.active()) facing = CameraVisualFacing.begin(patch, partialTicks);
			// The buffers are stored on the state as well as replacing the source, so code holding
			// the state can reach them.
			if (state.alpha < 0.999F) { buffers = new CameraFadeBuffers(); state.buffers = buffers; source = buffers.source(); }
			original.call(entity, patch, renderer, source, poses, light, partialTicks);
		} finally { try { if (buffers != null) buffers.close(); } finally { try { if (facing != null) facing.close(); } finally { CameraVisibility.end(state); if (state.masked) CameraShaderFade.clearActive(); } } }
	}
}
