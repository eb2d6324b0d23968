/*
 * Registers renderers for the slash projectile and the weapon-art effect entity. The slash
 * renderer reads the entity's motion, palette, tilt and recent path, picks an ArcRamp, and hands
 * the geometry for the blade and its wake to ArcDraw. The effect renderer writes a ring of quads
 * straight into a flat vertex consumer, sizing it by the entity's life fraction and fading it out.
 * Both report the block atlas as their texture.
 */
package com.er.client;

import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.registry.EREntities;
import com.er.vfx.client.ShaderSafe;
import com.er.vfx.client.VfxDraw;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;
import com.er.vfx.registry.WAEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.joml.Matrix4f;

/** Renderers of the mod's entities. */
public final class EREntityRenderers {
    private EREntityRenderers() {}

    /**
     * EREntities.SLASH and WAEntities.VFX must already be registered when this event fires, since
     * their get() is called here.
     */
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EREntities.SLASH.get(), SlashRenderer::new);
        event.registerEntityRenderer(WAEntities.VFX.get(), VfxRenderer::new);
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
            // Skips slashes flagged sparks-only and any slash nearly at rest, because a zero
            // motion cannot be normalised into a direction; 1.0e-6 is compared against the squared
            // length.
            if (slash.m_20088_().m_135370_(SlashProjectile.SPARKS_ONLY_ACCESSOR) != 0 || motion.m_82556_() < 1.0e-6) return;
            ArcRamp ramp = ArcRamp.of(slash.palette());
            Vec3 dir = motion.m_82541_();
            float tilt = slash.tilt(partialTick);
            // The same blade length the particle blade uses: reach * 2 * 32 / 28.
            float bodyL = slash.reach() * 2f * 32f / 28f;
            // Age in ticks plus the partial tick, so the animation runs smoothly between ticks.
            float frame = slash.age() + partialTick;
            // Spears get the crossed pair from ArcDraw.spear at the pose origin. Other shapes go
            // through ArcDraw.render with the interpolated position and the recent path, passing
            // 0.7 for big slashes and 1 otherwise.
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
            // Width bodyL * 28 / 32 undoes the blade scale and gives reach * 2. The last argument
            // runs from 1 down to 0 over the slash's life.
            ArcDraw.wake(poseStack, buffer, ramp, path, slash.m_20318_(partialTick), across,
                    bodyL * 28f / 32f, slash.age() % 4, 1f - slash.lifeFraction(partialTick));
        }

        @Override
        public ResourceLocation m_5478_(SlashProjectile slash) {
            return TextureAtlas.f_118259_;
        }
    }

    /**
     * A weapon-art effect as a glowing band growing from its inner to its outer radius and fading
     * with its life: upright and turned by its yaw for a halo, flat on the ground otherwise.
     */
    static final class VfxRenderer extends EntityRenderer<VfxEntity> {
        /**
         * 32 quads make up the ring, 11.25 degrees each.
         */
        private static final int SEGMENTS = 32;

        VfxRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public void m_7392_(VfxEntity vfx, float yaw, float partialTick, PoseStack poseStack,
                            MultiBufferSource buffer, int packedLight) {
            float t = vfx.lifeFraction(partialTick);
            // Radius moves from inner to outer over the life; e.g. inner 1, outer 5 and t 0.5 give
            // 3.
            float radius = vfx.innerRadius() + (vfx.radius() - vfx.innerRadius()) * t;
            // The alpha is capped at 1 before the life fade; e.g. alpha 0.8 times intensity 2 caps
            // at 1, then at t 0.25 becomes 0.75.
            float alpha = Math.min(1f, vfx.alpha() * vfx.intensity()) * (1f - t);
            // Nothing is drawn at zero radius or once fully faded, which includes t reaching 1.
            if (radius <= 0f || alpha <= 0f) return;
            VertexConsumer vc = ShaderSafe.flat(buffer, false);
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            boolean upright = vfx.style() == VfxStyle.HALO;
            double turn = Math.toRadians(vfx.yaw());
            // The band is a tenth of the radius but at least 0.05 wide, e.g. 0.3 at radius 3.
            float band = Math.max(0.05f, radius * 0.1f);
            for (int i = 0; i < SEGMENTS; i++) {
                double a0 = Math.PI * 2 * i / SEGMENTS, a1 = Math.PI * 2 * (i + 1) / SEGMENTS;
                // Outer and inner corners of the segment, in the ring's own plane.
                Vec3[] quad = {at(a0, radius, upright, turn), at(a1, radius, upright, turn),
                        at(a1, radius - band, upright, turn), at(a0, radius - band, upright, turn)};
                // Corners go outer a0, outer a1, inner a1, inner a0, so every segment winds the
                // same way around the ring.
                for (Vec3 p : quad) VfxDraw.vertex(vc, pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_,
                        0f, 0f, vfx.color(), alpha);
            }
        }

        private static Vec3 at(double angle, float r, boolean upright, double turn) {
            // u and v are the circle point in the ring's own two-dimensional plane, before it is
            // stood up or laid flat.
            double u = Math.cos(angle) * r, v = Math.sin(angle) * r;
            // Upright rings stand across the yaw's facing; flat rings sit just above the ground.
            return upright ? new Vec3(u * Math.cos(turn), v, u * Math.sin(turn)) : new Vec3(u, 0.02, v);
        }

        @Override
        public ResourceLocation m_5478_(VfxEntity vfx) {
            return TextureAtlas.f_118259_;
        }
    }
}
