/*
 * Hooks ItemRenderer.render so every rendered item stack passes through SharedBladeCoatings.render
 * while the pose stack still holds that item's display transform.
 */
package com.er.mixin;

import com.er.client.SharedBladeCoatings;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the fitted coating over a held weapon, in the item's own space: just before the render
 * pops the display transform it pushed.
 */
@Mixin(ItemRenderer.class)
public abstract class CoatingOverlayRenderMixin {
    /**
     * With no ordinal, this targets every popPose call in render, so the coating render runs
     * before each of them; require = 1 makes loading fail if none is found.
     */
    @Inject(method = "render", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V"), require = 1)
    private void er$coating(ItemStack stack, ItemDisplayContext context, boolean leftHand,
                            PoseStack poses, MultiBufferSource buffers, int light, int overlay,
                            BakedModel model, CallbackInfo ci) {
        SharedBladeCoatings.render(stack, context, poses, buffers, light, overlay, model);
    }
}
