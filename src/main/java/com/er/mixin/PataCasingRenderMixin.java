/*
 * Draws an extra casing model over the PATA item when it is rendered in a first- or third-person
 * hand: after ItemRenderer.render finishes, the same stack is rendered again with the casing model
 * in place of the original one.
 */
package com.er.mixin;

import com.er.client.PataCasingModels;
import com.er.registry.ERItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class PataCasingRenderMixin {
    @Unique
    private static final ThreadLocal<Boolean> er$renderingCasing = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(method = "render", at = @At("TAIL"), require = 1)
    private void er$casing(ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack poses, MultiBufferSource buffers, int light, int overlay,
                           BakedModel model, CallbackInfo ci) {
        // The per-thread flag stops recursion: the nested render call reaches this same TAIL
        // injector, sees the flag set and returns, so the casing is drawn once per outer render.
        if (!stack.m_150930_(ERItems.PATA.get()) || er$renderingCasing.get()) return;
        // GUI, ground and other display contexts keep only the plain model.
        if (context != ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                && context != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && context != ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                && context != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) return;

        BakedModel casing = Minecraft.m_91087_().m_91304_().m_119422_(PataCasingModels.MODEL);
        er$renderingCasing.set(true);
        try {
            ((ItemRenderer) (Object) this).m_115143_(stack, context, leftHand, poses, buffers,
                    light, overlay, casing);
        } finally {
            // Reset in finally so an exception during the casing render cannot leave the flag set
            // and suppress later casings on this thread.
            er$renderingCasing.set(false);
        }
    }
}
