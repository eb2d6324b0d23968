// Stand-in for the host API type net.minecraft.client.resources.model.BakedModel: the baked model facts the mod reads.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    // getQuads: the faces on a side, or the unculled ones for a null side
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand);

    // isCustomRenderer
    boolean m_7521_();

    // getParticleIcon
    TextureAtlasSprite m_6160_();

    // Forge's applyTransform: the model the item renderer draws in a display context; the stand-in
    // moves no pose, as it renders nothing
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }

    // Forge's getRenderPasses: the models the item renderer draws, one pass each
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }
}
