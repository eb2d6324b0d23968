// Stand-in for the host API type net.minecraft.client.renderer.ItemInHandRenderer: first-person hand rendering; draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// The methods below are mixin targets under the names the mixins give; they do nothing here.
public class ItemInHandRenderer {
    public void tick() {
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
    }

    // renderPlayerArm
    private void m_109346_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, float equipProgress,
            float swingProgress, HumanoidArm arm) {
    }
}
