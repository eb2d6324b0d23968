// Stand-in for the host API type net.minecraft.client.model.geom.ModelPart: a model part's pose fields and children; rendering draws nothing.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * There are no pose fields, cubes or children here, unlike the game's part.
 */
public final class ModelPart {
    // render(poseStack, consumer, light, overlay, r, g, b, a): no cubes, nothing drawn
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
    }
}
