package com.er.client;

import com.er.vfx.client.ShaderSafe;
import com.er.vfx.client.VfxDraw;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Procedural crescent blades built from thin voxel boxes on a 32-cell grid, drawn with flat
 * vertex colours taken from an {@link ArcRamp}, plus a textured wake ribbon.
 *
 * <p>The spear is the same crescent drawn twice, a quarter turn apart about the blade axis.
 */
@OnlyIn(Dist.CLIENT)
public final class ArcDraw {
    public static final int GRID = 32; // the 32x32x32 blade grid (cell units)
    public static final float TIP_SIDE = 0.4375F;
    /**
     * TIP_BACK equals tipBack(1), which is (20 - 13) / 32 = 7/32.
     */
    public static final float TIP_BACK = 0.21875F;
    public static final float WAKE_BACK = 0.28125F;

    private ArcDraw() {}

    /**
     * Coordinates are in grid cells. Lift is added to the shade level of every cell. In glow mode
     * a positive lift marks a leading box.
     */
    record Box(float x0, float y0, float z0, float x1, float y1, float z1, float lift) {}

    /** Back reach of the tip, as a fraction of the grid, for a curve (non-positive curves use 1). */
    public static float tipBack(float curve) {
        float c = curve <= 0 ? 1 : curve;
        // Curve 1 gives 7/32. Curve 1.6 gives (32 - 13) / 32 = 19/32.
        return (20F * c - 13F) / GRID;
    }

    private record Shape(List<Box> boxes, float xTip, float xHilt, List<float[][]> faces) {}

    /**
     * Keyed by the exact curve as passed, before clamping, and entries are never removed. So 0 and
     * -1 get separate entries, both built with curve 1.
     */
    private static final Map<Float, Shape> SHAPES = new HashMap<>();

    private static Shape shape(float curve) {
        return SHAPES.computeIfAbsent(curve, cv -> {
            List<Box> b = crescent(cv <= 0 ? 1 : cv);
            float tip = 0, hilt = GRID;
            // Tip starts at 0 and hilt at GRID so the loop keeps the forward-most front edge and
            // the rear-most back edge.
            for (Box q : b) {
                tip = Math.max(tip, q.x1);
                hilt = Math.min(hilt, q.x0);
            }
            // Faces are stored in box order because blade looks them up by box index.
            List<float[][]> faces = new ArrayList<>(b.size());
            for (Box q : b) faces.add(faces(q));
            return new Shape(b, tip, hilt, List.copyOf(faces));
        });
    }

    /**
     * The crescent: 28 columns along Z, each split across its depth into a brighter leading box
     * and a darker trailing box, thinner towards the ends.
     */
    private static List<Box> crescent(float curve) {
        List<Box> b = new ArrayList<>();
        int cols = 28;
        int z0 = 2;
        for (int c = 0; c < cols; c++) {
            // At the column centres v runs from -27/28 to 27/28. q is the height of a unit
            // semicircle at v: near 1 in the middle and near 0 at the ends.
            float v = ((c + 0.5f) / cols) * 2f - 1f;
            float q = (float) Math.sqrt(Math.max(0f, 1f - v * v));
            // The front edge sits at 29 in the middle and falls towards 29 - 20 * curve at the
            // tips. With curve 1 the end column (q about 0.27) sits at x of about 14.3.
            float xf = 29f - 20f * curve + 20f * curve * q;
            float depth = (2f + 6f * q) * curve;        // front-to-back depth of the column
            // With curve 1 the depth is about 8 cells in the middle and about 3.6 at the end
            // columns.
            float xb = xf - depth;
            // The leading box takes the front 38% of the depth. The glow profile in blade uses the
            // same 0.38.
            float split = xf - depth * 0.38f;           // seam between the two boxes
            float ty = (v * v < 0.30f) ? 0.5f : ((v * v < 0.65f) ? 0.36f : 0.22f); // half-thickness
            float y0 = 16f - ty, y1 = 16f + ty;
            // Leading is added before trailing, and the lift signs tell them apart in glow mode.
            // Columns cover z 2 to 30, centred on 16.
            b.add(new Box(split, y0, z0 + c, xf, y1, z0 + c + 1, 0.8f));   // leading box
            b.add(new Box(xb, y0, z0 + c, split, y1, z0 + c + 1, -0.6f));  // trailing box
        }
        return b;
    }

    /** The six faces of one box: {nx,ny,nz, ox,oy,oz, aX,aY,aZ, bX,bY,bZ, aLen,bLen}. */
    private static float[][] faces(Box b) {
        // Cells are laid from the corner o, i steps along a and j steps along b. aLen and bLen are
        // the face extents along a and b.
        return new float[][] {
            {0,1,0, b.x0,b.y1,b.z0, 1,0,0, 0,0,1, b.x1-b.x0, b.z1-b.z0}, // +Y
            {0,-1,0, b.x0,b.y0,b.z0, 0,0,1, 1,0,0, b.z1-b.z0, b.x1-b.x0}, // -Y
            {0,0,1, b.x0,b.y0,b.z1, 1,0,0, 0,1,0, b.x1-b.x0, b.y1-b.y0},  // +Z
            {0,0,-1, b.x0,b.y0,b.z0, 0,1,0, 1,0,0, b.y1-b.y0, b.x1-b.x0}, // -Z
            {1,0,0, b.x1,b.y0,b.z0, 0,0,1, 0,1,0, b.z1-b.z0, b.y1-b.y0},  // +X
            {-1,0,0, b.x0,b.y0,b.z0, 0,1,0, 0,0,1, b.y1-b.y0, b.z1-b.z0}, // -X
        };
    }

    /** Normalized light direction used for face shading. */
    private static final float[] LIGHT = {0.26939657F, 0.8979885F, 0.3591954F};

    public static final float SPEAR_CURVE = 1.6f;

    public static final float SPEAR_SPAN = 0.60f;

    /** Stable hash in [0,1), used to dither cell colours. */
    private static float ditherHash(float a, float b, float c) {
        // The fractional part stays in [0,1) even for negative v. No time enters the hash, so the
        // dither holds still from frame to frame.
        double v = Math.sin(a * 12.9898 + b * 78.233 + c * 37.719) * 43758.5453;
        return (float) (v - Math.floor(v));
    }

    /** Orthonormal blade frame: ex along dir, ey and ez rotated by tilt about ex. */
    public static Vec3[] frame(Vec3 dir, float tilt) {
        // A zero-length direction falls back to +X.
        Vec3 ex = (dir.m_82556_() < 1e-8) ? new Vec3(1, 0, 0) : dir.m_82541_();
        // For a near-vertical axis, +Z is used as the reference so it is never close to parallel
        // with ex.
        Vec3 up = (Math.abs(ex.f_82480_) > 0.95) ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        Vec3 ez0 = ex.m_82537_(up).m_82541_();
        Vec3 ey0 = ez0.m_82537_(ex);
        // Rotates ey0 and ez0 about ex. Tilt 0 keeps them as they are. Tilt pi/2 gives ey = -ez0
        // and ez = ey0.
        double c = Math.cos(tilt), s = Math.sin(tilt);
        Vec3 ey = ey0.m_82490_(c).m_82549_(ez0.m_82490_(-s));
        Vec3 ez = ey0.m_82490_(s).m_82549_(ez0.m_82490_(c));
        return new Vec3[] {ex, ey, ez};
    }

    /**
     * The spear: two glowing blades with the spear curve, scaled to SPEAR_SPAN of the body length,
     * the second rotated a quarter turn about the blade axis.
     */
    public static void spear(PoseStack poseStack, MultiBufferSource buffer, ArcRamp ramp,
                             float bodyL, Vec3 dir, float tilt, float frame) {
        blade(poseStack, buffer, ramp, SPEAR_CURVE, bodyL * SPEAR_SPAN, dir, tilt, frame, true, 0f, 1f);
        // Same curve and length as the first blade, turned a quarter turn about ex.
        blade(poseStack, buffer, ramp, SPEAR_CURVE, bodyL * SPEAR_SPAN, dir,
                tilt + (float) (Math.PI / 2), frame, true, 0f, 1f);
    }

    /**
     * One blade: every box face is cut into cells of about 1/16 world unit, each shaded from its
     * normal, an edge falloff, a dither and the box lift (or the glow profile when glow is set),
     * then coloured from the ramp and emitted as a flat quad.
     */
    public static void blade(PoseStack poseStack, MultiBufferSource buffer, ArcRamp ramp, float curve,
                             float bodyL, Vec3 dir, float tilt, float frame, boolean glow, float lift,
                             float alpha) {
        Shape sh = shape(curve);
        // Passes whether the blade is fully opaque.
        VertexConsumer vc = ShaderSafe.flat(buffer, alpha >= 1f);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Vec3[] fr = frame(dir, tilt);
        Vec3 ex = fr[0], ey = fr[1], ez = fr[2];

        float u = bodyL / GRID;                         // grid unit -> blade world units
        // 8-frame pulse: stretches the blade along ex and thins it across
        float beat = (float) (frame / 8.0 - Math.floor(frame / 8.0));
        // beat runs over [0,1) once every 8 frames. drop is 0 at both ends and 1 mid-beat, where x
        // scales by 1.07u and y and z by 0.96u.
        float drop = (float) Math.sin(Math.PI * beat);
        float ua = u * (1f + 0.07f * drop);
        float ub = u * (1f - 0.04f * drop);
        // cell size in grid units
        int g = Math.max(1, Math.round(0.0625f / u));
        // position of the glow wave across the blade, moving outwards during the pulse
        float crest = 0.12f + 0.95f * beat * beat;

        // Subtracting half puts the grid centre (16,16,16) at the frame origin.
        float half = GRID / 2f;
        for (int bi = 0; bi < sh.boxes.size(); bi++) {
            Box b = sh.boxes.get(bi);
            for (float[] F : sh.faces.get(bi)) {
                // face normal in world space
                double nx = ex.f_82479_ * F[0] + ey.f_82479_ * F[1] + ez.f_82479_ * F[2];
                double ny = ex.f_82480_ * F[0] + ey.f_82480_ * F[1] + ez.f_82480_ * F[2];
                double nz = ex.f_82481_ * F[0] + ey.f_82481_ * F[1] + ez.f_82481_ * F[2];
                // 5.0 plus or minus up to 1.6, by how far the world normal points along LIGHT.
                float base = 5.0f + 1.6f * (float) (nx * LIGHT[0] + ny * LIGHT[1] + nz * LIGHT[2]);
                // Each edge gets at least one cell, so a face thinner than g still gets one row.
                // sa and sb stretch the cells to cover the face exactly.
                int ca = Math.max(1, Math.round(F[12] / g));
                int cb = Math.max(1, Math.round(F[13] / g));
                float sa = F[12] / ca, sb = F[13] / cb;      // grid units per cell
                for (int i = 0; i < ca; i++) {
                    for (int j = 0; j < cb; j++) {
                        float lvl = base;
                        // darken towards the face edges on faces wide enough to show it
                        float du = (i + 0.5f) / ca - 0.5f, dv = (j + 0.5f) / cb - 0.5f;
                        // At the edge cells this takes off up to 0.15 along a and 0.10 along b,
                        // but only with at least 4 and 3 cells.
                        lvl -= 0.40f * (dv * dv) * (cb >= 3 ? 1 : 0) + 0.60f * (du * du) * (ca >= 4 ? 1 : 0);
                        // Dither of plus or minus 0.25, seeded by box corner and face normal so
                        // every face gets its own pattern.
                        lvl += (ditherHash(i, j, b.x0 + b.y0 * 3 + b.z0 * 7
                                + F[0] * 11 + F[1] * 13 + F[2] * 17) - 0.5f) * 0.5f
                                + b.lift + lift;
                        // x position of this cell's centre in the grid
                        float texX = (F[6] != 0) ? b.x0 + (i + 0.5f) * sa
                                : (F[9] != 0) ? b.x0 + (j + 0.5f) * sb : F[3];
                        float t = (sh.xTip - texX) / Math.max(1f, sh.xTip - sh.xHilt);
                        if (glow) {
                            // distance of the column from the blade's centre, 0 .. 1
                            float across = Math.abs((b.z0 + b.z1) * 0.5f - 16f) / 14f;
                            boolean leading = b.lift > 0;
                            // 0 at the front face x1 and 1 at the back x0. The minimum guards a
                            // zero-width box.
                            float depth = (b.x1 - texX) / Math.max(0.01f, b.x1 - b.x0);
                            // 0 at the front edge .. 1 at the back of the trailing box
                            float through = leading ? depth * 0.38f : 0.38f + depth * 0.62f;
                            // 6.0 at the front edge, falling to 2.9 at the back, plus up to about
                            // 0.41 on the outer columns.
                            float tone = 6.0f - 3.1f * (float) Math.pow(through, 1.2) + 0.45f * across * across;
                            // Gaussian band of width 0.26 centred on crest.
                            float wave = (float) Math.exp(-Math.pow((across - crest) / 0.26, 2.0));
                            tone += 1.9f * wave * (1f - 0.65f * through);
                            // Glow replaces the shading with tone, keeping 10% of the lighting and
                            // dither offset, capped at 7.6.
                            lvl = Math.min(7.6f, tone + (lvl - 5.0f) * 0.10f);
                        }
                        int col = ramp.stop(lvl);
                        // Corner of this cell in grid units, relative to the grid centre.
                        float ox = F[3] + F[6] * i * sa + F[9] * j * sb - half;
                        float oy = F[4] + F[7] * i * sa + F[10] * j * sb - half;
                        float oz = F[5] + F[8] * i * sa + F[11] * j * sb - half;
                        float ax = F[6] * sa, ay = F[7] * sa, az = F[8] * sa;
                        float bx2 = F[9] * sb, by2 = F[10] * sb, bz2 = F[11] * sb;
                        // x scales by ua, y and z by ub, so the pulse lengthens along ex and thins
                        // across.
                        vertex(vc, pose, ex, ey, ez, ox * ua, oy * ub, oz * ub, col, alpha);
                        vertex(vc, pose, ex, ey, ez, (ox + bx2) * ua, (oy + by2) * ub, (oz + bz2) * ub, col, alpha);
                        vertex(vc, pose, ex, ey, ez, (ox + ax + bx2) * ua, (oy + ay + by2) * ub,
                                (oz + az + bz2) * ub, col, alpha);
                        vertex(vc, pose, ex, ey, ez, (ox + ax) * ua, (oy + ay) * ub, (oz + az) * ub, col, alpha);
                    }
                }
            }
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Vec3 ex, Vec3 ey, Vec3 ez,
                               float x, float y, float z, int rgb, float alpha) {
        float wx = (float) (ex.f_82479_ * x + ey.f_82479_ * y + ez.f_82479_ * z);
        float wy = (float) (ex.f_82480_ * x + ey.f_82480_ * y + ez.f_82480_ * z);
        float wz = (float) (ex.f_82481_ * x + ey.f_82481_ * y + ez.f_82481_ * z);
        // 0xF000F0 is full-brightness packed light, so world lighting never darkens the blade.
        vc.m_252986_(pose, wx, wy, wz)
                .m_85950_(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f,
                        (rgb & 0xFF) / 255f, alpha)
                .m_85969_(0xF000F0).m_5752_();
    }

    /**
     * The wake: a double-sided ribbon along pts, narrowing and fading towards the end, textured
     * with the ramp's ribbon sheet at the given 16 px frame column.
     *
     * @param origin subtracted from every point before drawing
     */
    public static void wake(PoseStack poseStack, MultiBufferSource buffer, ArcRamp ramp,
                            List<Vec3> pts, Vec3 origin, Vec3 across, float width,
                            int frame, float alpha) {
        // Fewer than two points draw nothing.
        if (pts.size() < 2) return;
        VertexConsumer vc = ShaderSafe.textured(buffer, tex(ramp));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // The sheet is 64 px wide and each frame uses 9 px of a 16 px column. Frame 2 gives u from
        // 0.5 to 41/64.
        float u0 = (frame * 16) / 64f, u1 = (frame * 16 + 9) / 64f;
        int n = pts.size() - 1;
        for (int i = 0; i < n; i++) {
            Vec3 a = pts.get(i), b = pts.get(i + 1);
            // Zero-length segments are skipped, but their index still counts towards the taper.
            if (b.m_82546_(a).m_82556_() < 1e-8) continue;
            // Half-width tapers as (1 - i/n)^0.6 and reaches 0 at the last point. With n = 4 and i
            // = 2 it is 0.5^0.6, about 0.66 of the full half-width.
            float wa = width * 0.5f * (float) Math.pow(1f - i / (float) n, 0.6);
            float wb = width * 0.5f * (float) Math.pow(1f - (i + 1) / (float) n, 0.6);
            // Alpha falls linearly from 0.75 * alpha to 0.
            float aa = alpha * 0.75f * (1f - i / (float) n);
            float ab = alpha * 0.75f * (1f - (i + 1) / (float) n);
            float va = i / (float) n, vb = (i + 1) / (float) n;
            // across is used as given, so its length multiplies the width.
            Vec3 a0 = a.m_82546_(across.m_82490_(wa)).m_82546_(origin);
            Vec3 a1 = a.m_82549_(across.m_82490_(wa)).m_82546_(origin);
            Vec3 b0 = b.m_82546_(across.m_82490_(wb)).m_82546_(origin);
            Vec3 b1 = b.m_82549_(across.m_82490_(wb)).m_82546_(origin);
            VfxDraw.vertex(vc, pose, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, u0, va, 0xFFFFFF, aa);
            VfxDraw.vertex(vc, pose, (float) b0.f_82479_, (float) b0.f_82480_, (float) b0.f_82481_, u0, vb, 0xFFFFFF, ab);
            VfxDraw.vertex(vc, pose, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, u1, vb, 0xFFFFFF, ab);
            VfxDraw.vertex(vc, pose, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, u1, va, 0xFFFFFF, aa);
            // The same quad again in reverse order, so the ribbon shows from both sides.
            VfxDraw.vertex(vc, pose, (float) a1.f_82479_, (float) a1.f_82480_, (float) a1.f_82481_, u1, va, 0xFFFFFF, aa);
            VfxDraw.vertex(vc, pose, (float) b1.f_82479_, (float) b1.f_82480_, (float) b1.f_82481_, u1, vb, 0xFFFFFF, ab);
            VfxDraw.vertex(vc, pose, (float) b0.f_82479_, (float) b0.f_82480_, (float) b0.f_82481_, u0, vb, 0xFFFFFF, ab);
            VfxDraw.vertex(vc, pose, (float) a0.f_82479_, (float) a0.f_82480_, (float) a0.f_82481_, u0, va, 0xFFFFFF, aa);
        }
    }

    private static ResourceLocation tex(ArcRamp ramp) {
        // Every ramp key needs a matching ribbon texture.
        return new ResourceLocation("er_animations", "textures/vfx/arc/" + ramp.key + "_ribbon.png");
    }

    /** Draws a single glowing blade; the remaining parameters are ignored. */
    public static void render(ArcRamp ramp, float curve, float tilt, Vec3 lerped, Vec3 dir,
                              List<Vec3> hist, double step, float bodyL, float breath,
                              int frame4, PoseStack poseStack, MultiBufferSource buffer) {
        // breath takes the place of the frame count that drives the pulse.
        blade(poseStack, buffer, ramp, curve, bodyL, dir, tilt, breath, true, 0f, 1f);
    }

}
