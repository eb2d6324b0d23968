// Stand-in for the host API type yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer: only what the mod calls.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Draws a living entity with its patch's armature and mesh. The pose matrices and the drawing are
 * rendering work: render passes no poses on to the layers.
 */
public class PatchedLivingEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>, AM extends SkinnedMesh> {
    protected final AssetAccessor<AM> mesh;

    public PatchedLivingEntityRenderer(AssetAccessor<AM> mesh) {
        this.mesh = mesh;
    }

    public AssetAccessor<AM> getMeshProvider(T entitypatch) {
        return this.mesh;
    }

    public void render(E entity, T entitypatch, LivingEntityRenderer<E, ?> renderer, MultiBufferSource buffer,
            PoseStack poseStack, int packedLight, float partialTicks) {
        this.renderLayer(renderer, entitypatch, entity, new OpenMatrix4f[0], buffer, poseStack, packedLight, partialTicks);
    }

    /** The layers drawn over the body (armour, held items...): none in the stand-in. */
    protected void renderLayer(LivingEntityRenderer<E, ?> renderer, T entitypatch, E entity, OpenMatrix4f[] poses,
            MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
    }
}
