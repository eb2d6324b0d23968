// Stand-in for the host API type yesman.epicfight.client.renderer.patched.item.RenderItemBase: only what the mod calls.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

/** Renders a held item in Epic Fight's renderer; carries the item's own trail, if any. */
public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    public TrailInfo trailInfo() {
        return this.trailInfo;
    }

    /** Draws the item held in the hand at the armature's pose: rendering, not rebuilt. */
    public void renderItemInHand(net.minecraft.world.item.ItemStack stack,
            yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch<?> entitypatch,
            net.minecraft.world.InteractionHand hand, yesman.epicfight.api.utils.math.OpenMatrix4f[] poses,
            net.minecraft.client.renderer.MultiBufferSource buffer, com.mojang.blaze3d.vertex.PoseStack poseStack,
            int packedLight, float partialTicks) {
    }
}
