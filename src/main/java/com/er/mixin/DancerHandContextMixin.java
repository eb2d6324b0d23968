/*
 * Marks dancer items for the renderer while ItemInHandRenderer.renderItem runs, and fills an empty
 * first-person hand with the paired dancer blade. The flag set at the head of renderItem is
 * cleared at its return, so DancerBlades sees it only inside one renderItem call.
 */
package com.er.mixin;

import com.er.client.DancerBlades;
import com.er.weapon.ReversibleWeapons;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class DancerHandContextMixin {
    @Inject(method = "renderItem", at = @At("HEAD"), require = 1)
    private void er$hand(LivingEntity entity, ItemStack stack,
                         ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                         MultiBufferSource buffer, int light, CallbackInfo ci) {
        // The flag is true only for a dancer item whose leftHand value equals whether m_5737_() is
        // RIGHT. With RIGHT, the left-hand render is flagged and the right-hand render is not.
        DancerBlades.hand(ReversibleWeapons.dancer(stack.m_41720_())
                && leftHand == (entity.m_5737_() == HumanoidArm.RIGHT));
    }

    @Inject(method = "renderItem", at = @At("RETURN"), require = 1)
    private void er$end(LivingEntity entity, ItemStack stack,
                        ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                        MultiBufferSource buffer, int light, CallbackInfo ci) {
        DancerBlades.hand(false);
    }

    @ModifyVariable(method = "tick", at = @At("STORE"), ordinal = 1, require = 1)
    private ItemStack er$pairedFirstPerson(ItemStack actual) {
        // The second ItemStack local stored in tick is left alone when it is not m_41619_().
        // Otherwise DancerBlades.secondary for the client player takes its place, unless that
        // stack is also m_41619_().
        if (!actual.m_41619_()) return actual;
        ItemStack paired = DancerBlades.secondary(Minecraft.m_91087_().f_91074_);
        return paired.m_41619_() ? actual : paired;
    }
}
