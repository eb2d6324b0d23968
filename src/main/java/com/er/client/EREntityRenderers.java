package com.er.client;

import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.registry.EREntities;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Renderers of the mod's entities. */
public final class EREntityRenderers {
    private EREntityRenderers() {}

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EREntities.SLASH.get(), SlashRenderer::new);
    }

    /**
     * The slash's voxel blade (two crossed blades for a spear) in its palette's ramp, with the
     * wake ribbon along its recent path; a sparks-only slash is left to its particles.
     */
    static final class SlashRenderer extends EntityRenderer<SlashProjectile> {
        SlashRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public void m_7392_(SlashProjectile slash, float yaw, float partialTick, PoseStack poseStack,
                            MultiBufferSource buffer, int packedLight) {
            Vec3 motion = slash.m_20184_();
            if (slash.m_20088_().m_135370_(SlashProjectile.SPARKS_ONLY_ACCESSOR) != 0 || motion.m_82556_() < 1.0e-6) return;
            ArcRamp ramp = ArcRamp.of(slash.palette());
            Vec3 dir = motion.m_82541_();
            float tilt = slash.tilt(partialTick);
            // The same blade length the particle blade uses: reach * 2 * 32 / 28.
            float bodyL = slash.reach() * 2f * 32f / 28f;
            float frame = slash.age() + partialTick;
            if (slash.shape() == SlashShape.SPEAR) {
                ArcDraw.spear(poseStack, buffer, ramp, bodyL, dir, tilt, frame);
            } else {
                Vec3 lerped = slash.m_20318_(partialTick);
                ArcDraw.render(ramp, slash.isBig() ? 0.7f : 1f, tilt, lerped, dir, slash.hist(), 0,
                        bodyL, frame, slash.age() % 4, poseStack, buffer);
            }
            // The ribbon spans the blade's width across the flight line, fading with the slash's life.
            List<Vec3> path = slash.hist();
            Vec3 across = ArcDraw.frame(dir, tilt)[2];
            ArcDraw.wake(poseStack, buffer, ramp, path, slash.m_20318_(partialTick), across,
                    bodyL * 28f / 32f, slash.age() % 4, 1f - slash.lifeFraction(partialTick));
        }

        @Override
        public ResourceLocation m_5478_(SlashProjectile slash) {
            return TextureAtlas.f_118259_;
        }
    }
}
