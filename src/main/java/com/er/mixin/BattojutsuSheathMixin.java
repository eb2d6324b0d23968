/*
 * After Epic Fight's patched renderer has drawn an entity's layers, draws the sheath item in the
 * off hand whenever BattojutsuSheath says the stance needs it. The render reuses the layers' pose
 * array, buffers, pose stack, light and partial tick, so the sheath follows the animated armature
 * of that frame.
 */
package com.er.mixin;

import com.er.client.BattojutsuSheath;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Holds the katana's sheath in the off hand through the stance, after the other layers. */
@Mixin(value = PatchedLivingEntityRenderer.class, remap = false)
public abstract class BattojutsuSheathMixin {
    /**
     * require = 1 makes loading fail if no TAIL of renderLayer is found, instead of the sheath
     * quietly never appearing.
     */
    @Inject(method = "renderLayer", at = @At("TAIL"), remap = false, require = 1)
    private void er$sheath(LivingEntityRenderer<?, ?> renderer, LivingEntityPatch<?> patch, LivingEntity entity,
                           OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack stack,
                           int packedLight, float partialTicks, CallbackInfo ci) {
        if (!BattojutsuSheath.shouldShowSheath(patch)) return;
        ItemStack sheath = BattojutsuSheath.stack();
        // Epic Fight's item renderer for the sheath stack; when it has none, nothing is drawn for
        // this frame.
        RenderItemBase item = ClientEngine.getInstance().renderEngine.getItemRenderer(sheath);
        if (item != null) item.renderItemInHand(sheath, patch, InteractionHand.OFF_HAND, poses, buffer, stack,
                packedLight, partialTicks);
    }
}
