/*
 * Intercepts ItemInHandRenderer.renderArmWithItem at its start for stacks matching
 * ERItems.HANDWRAPS. It works out which arm belongs to the hand, then calls the shadowed m_109346_
 * with the same pose stack, buffer, light, equip and swing values. It then cancels the original.
 */
package com.er.mixin;

import com.er.registry.ERItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the bare arm in place of the held item when that item is the
 * handwraps.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class HandwrapsHeldArmMixin {
    /**
     * Mixin links calls to this shadow to the target class's private method, so this body is never
     * the one that runs.
     */
    @Shadow
    private void m_109346_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, float equipProgress, float swingProgress, HumanoidArm arm) {
        throw new AssertionError();
    }

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true, require = 1)
    private void er$bareArm(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
                               float swingProgress, ItemStack stack, float equipProgress,
                               PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CallbackInfo ci) {
        // Any stack other than the handwraps goes through the original item rendering.
        if (!stack.m_150930_(ERItems.HANDWRAPS.get())) {
            return;
        }

        // MAIN_HAND uses player.m_5737_() as is; the off hand uses m_20828_() of that result.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
        m_109346_(poseStack, bufferSource, packedLight, equipProgress, swingProgress, arm);
        // Cancelling keeps the original from also drawing the handwraps stack as an item.
        ci.cancel();
    }
}
