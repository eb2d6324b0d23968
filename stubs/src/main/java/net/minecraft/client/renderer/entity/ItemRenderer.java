// Stand-in for the host API type net.minecraft.client.renderer.entity.ItemRenderer: picks item models; rendering draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    // getModel (mixin target): the model baked under "<namespace>:item/<path>" of the stack's item
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // This looks up the item's own model only. The game picks the model through its item model
        // shaper, resolves the model's overrides for this stack, level and entity, and falls back
        // to the missing model.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return modelManager.m_119422_(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
    }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return getModel(stack, level, entity, seed);
    }

    // render (mixin target): draws nothing in the stand-in
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
        render(stack, context, leftHand, poseStack, buffer, packedLight, packedOverlay, model);
    }
}
