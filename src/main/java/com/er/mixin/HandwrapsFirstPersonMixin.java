/*
 * Applies the same handwraps overlay to the vanilla first-person arm. After
 * PlayerRenderer.renderHand, when HandwrapsAppearance.active is true, the arm ModelPart is
 * rendered again into a buffer for the handwraps render type.
 */
package com.er.mixin;

import com.er.client.HandwrapsAppearance;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the handwrap texture over the first-person hand.
 */
@Mixin(PlayerRenderer.class)
public abstract class HandwrapsFirstPersonMixin {
    @Inject(method = "renderHand", at = @At("TAIL"), require = 1)
    private void er$wraps(PoseStack stack, MultiBufferSource bufferSource, int light,
                             AbstractClientPlayer player, ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        if (!HandwrapsAppearance.active(player)) {
            return;
        }

        RenderType type = RenderType.m_110464_(HandwrapsAppearance.texture(player));
        // Only arm gets the second pass; sleeve is not redrawn. The light value and colour
        // multipliers of 1 match an unchanged texture.
        arm.m_104306_(stack, bufferSource.m_6299_(type), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }
}
