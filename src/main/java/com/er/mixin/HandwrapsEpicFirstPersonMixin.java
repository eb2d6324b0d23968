/*
 * Adds a handwraps layer to Epic Fight's first-person body rendering. After
 * FirstPersonRenderer.renderLayer finishes, and only when HandwrapsAppearance.active is true for
 * the local player, the renderer's skinned mesh is drawn a second time with the handwraps texture.
 * The same armature and pose matrices are reused, so the overlay follows the animated arms. The
 * full descriptor pins the injection to the overload that takes LocalPlayerPatch and LocalPlayer.
 */
package com.er.mixin;

import com.er.client.HandwrapsAppearance;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.FirstPersonRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = FirstPersonRenderer.class, remap = false)
public abstract class HandwrapsEpicFirstPersonMixin {
    @Inject(method = "renderLayer(Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;Lnet/minecraft/client/player/LocalPlayer;[Lyesman/epicfight/api/utils/math/OpenMatrix4f;Lnet/minecraft/client/renderer/MultiBufferSource;Lcom/mojang/blaze3d/vertex/PoseStack;IF)V",
            at = @At("TAIL"), remap = false, require = 1)
    private void er$wraps(LivingEntityRenderer<?, ?> renderer, LocalPlayerPatch patch, LocalPlayer entity,
                             OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack stack,
                             int packedLight, float partialTicks, CallbackInfo ci) {
        // Players without active handwraps get only Epic Fight's normal layers.
        if (!HandwrapsAppearance.active(entity)) {
            return;
        }

        // The texture is looked up per player, so different players can show different wraps.
        RenderType type = RenderType.m_110464_(HandwrapsAppearance.texture(entity));
        // The double cast through Object is needed because the mixin class is not declared as a
        // renderer subtype. At runtime this is the FirstPersonRenderer instance, handled as a
        // PatchedLivingEntityRenderer.
        PatchedLivingEntityRenderer self = (PatchedLivingEntityRenderer) (Object) this;
        // The raw LivingEntityPatch cast lets the LocalPlayerPatch reach getMeshProvider.
        SkinnedMesh mesh = (SkinnedMesh) self.getMeshProvider((LivingEntityPatch) patch).get();
        // Colour multipliers of 1 keep the texture's own colours and alpha. Passing the same poses
        // array as the base layer keeps the wraps aligned with the skin.
        mesh.draw(stack, buffer, type, packedLight, 1f, 1f, 1f, 1f, OverlayTexture.f_118083_, patch.getArmature(), poses);
    }
}
