// Stand-in for the host API type yesman.epicfight.client.renderer.FirstPersonRenderer: only what the mod calls.
package yesman.epicfight.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** Draws the local player's own body in first person. */
public class FirstPersonRenderer extends PatchedLivingEntityRenderer<LocalPlayer, LocalPlayerPatch, SkinnedMesh> {
    public FirstPersonRenderer(AssetAccessor<SkinnedMesh> mesh) {
        super(mesh);
    }

    @Override
    protected void renderLayer(LivingEntityRenderer<LocalPlayer, ?> renderer, LocalPlayerPatch entitypatch, LocalPlayer entity,
            OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
    }
}
