// Stand-in for the host API type net.minecraft.client.renderer.entity.LivingEntityRenderer: renderer of living entities; draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    /**
     * The model is dropped here. The game's renderer keeps it and also takes a shadow radius.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
    }

    // render (mixin target under its plain name); the SRG name delegates here
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight) {
        render(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }
}
