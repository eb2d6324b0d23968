/*
 * The third-person counterpart of the first-person overlay. After
 * PatchedLivingEntityRenderer.renderLayer, an entity for which HandwrapsAppearance.active returns
 * true gets its skinned mesh redrawn with the handwraps texture, using the same armature, poses
 * and light as the base pass.
 */
package com.er.mixin;

import com.er.client.HandwrapsAppearance;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = PatchedLivingEntityRenderer.class, remap = false)
public abstract class HandwrapsEpicSkinMixin {
    @Inject(method = "renderLayer", at = @At("TAIL"), remap = false, require = 1)
    private void er$wraps(LivingEntityRenderer<?, ?> renderer, LivingEntityPatch<?> patch, LivingEntity entity,
                             OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack stack,
                             int packedLight, float partialTicks, CallbackInfo ci) {
        // Entities without active handwraps are left with the layers Epic Fight already drew.
        if (!HandwrapsAppearance.active(entity)) {
            return;
        }

        // HandwrapsAppearance.texture takes an AbstractClientPlayer, so entity is cast to one
        // here.
        RenderType type = RenderType.m_110464_(HandwrapsAppearance.texture((AbstractClientPlayer) entity));
        PatchedLivingEntityRenderer self = (PatchedLivingEntityRenderer) (Object) this;
        // The mesh comes from this renderer's own provider for the patch, so it matches the model
        // that was just rendered.
        SkinnedMesh mesh = (SkinnedMesh) self.getMeshProvider(patch).get();
        // Colour multipliers of 1 leave the texture's colours and alpha unchanged. The poses array
        // is shared with the base pass.
        mesh.draw(stack, buffer, type, packedLight, 1f, 1f, 1f, 1f, OverlayTexture.f_118083_, patch.getArmature(), poses);
    }
}
