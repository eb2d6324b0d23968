package com.er.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.QuadTransformers;

/** Item models that glow in the dark: their faces are baked at full block and sky light. */
public final class EmissiveItemModels {
    /** The moonlight greatsword's spectral blade. */
    private static final List<ModelResourceLocation> EMISSIVE = List.of(
            new ModelResourceLocation(new ResourceLocation("er_animations", "moonknight_greatsword_spectral"), "inventory"));

    private EmissiveItemModels() {}

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        for (ModelResourceLocation id : EMISSIVE) {
            // A model that failed to load is left to the missing model.
            BakedModel model = event.getModels().get(id);
            if (model != null && !(model instanceof Emissive)) event.getModels().put(id, new Emissive(model));
        }
    }

    static final class Emissive extends BakedModelWrapper<BakedModel> {
        Emissive(BakedModel model) {
            super(model);
        }

        @Override
        public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) {
            return QuadTransformers.settingMaxEmissivity().processMany(super.m_213637_(state, side, rand));
        }

        // The item renderer draws the model these two return, so both keep this one in place of the wrapped.
        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
            super.applyTransform(context, poseStack, applyLeftHandTransform);
            return this;
        }

        @Override
        public List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            return List.of(this);
        }
    }
}
