// Stand-in for the host API type yesman.epicfight.api.client.model.SkinnedMesh: only what the mod calls.
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/** A mesh skinned to an armature. Drawing is rendering work: the stand-in draws nothing. */
public class SkinnedMesh {
    public void draw(PoseStack poseStack, MultiBufferSource bufferSource, RenderType renderType, int packedLight,
            float r, float g, float b, float a, int overlay, Armature armature, OpenMatrix4f[] poses) {
    }
}
