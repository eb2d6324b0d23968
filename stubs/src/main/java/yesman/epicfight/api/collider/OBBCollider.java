// Stand-in for the host API type yesman.epicfight.api.collider.OBBCollider: an oriented box.
package yesman.epicfight.api.collider;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/** A box with half sizes along its own axes around a center; collision is a separating-axis test. */
public class OBBCollider extends Collider {
    protected final double vertexX;
    protected final double vertexY;
    protected final double vertexZ;
    private final Vec3[] axes = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};
    private final double[] halfSizes;

    public OBBCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        super(new Vec3(centerX, centerY, centerZ), outer(vertexX, vertexY, vertexZ, centerX, centerY, centerZ));
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.halfSizes = new double[] {Math.abs(vertexX), Math.abs(vertexY), Math.abs(vertexZ)};
    }

    /** A cube around the center that holds the box in any rotation. */
    private static AABB outer(double vx, double vy, double vz, double cx, double cy, double cz) {
        double r = Math.sqrt(vx * vx + vy * vy + vz * vz);
        return new AABB(cx - r, cy - r, cz - r, cx + r, cy + r, cz + r);
    }

    @Override
    protected void transform(OpenMatrix4f worldTransform) {
        super.transform(worldTransform);
        OpenMatrix4f rotation = worldTransform.removeTranslation();
        axes[0] = OpenMatrix4f.transform(rotation, new Vec3(1, 0, 0));
        axes[1] = OpenMatrix4f.transform(rotation, new Vec3(0, 1, 0));
        axes[2] = OpenMatrix4f.transform(rotation, new Vec3(0, 0, 1));
    }

    /** Separating-axis test of this box (where it was last moved) against the entity's bounding box. */
    @Override
    public boolean isCollide(Entity opponent) {
        AABB box = opponent.m_20191_();
        Vec3 boxCenter = box.m_82399_();
        double[] boxHalf = {(box.f_82291_ - box.f_82288_) / 2, (box.f_82292_ - box.f_82289_) / 2, (box.f_82293_ - box.f_82290_) / 2};
        Vec3[] boxAxes = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};
        Vec3 d = boxCenter.m_82546_(worldCenter);
        Vec3[] tests = new Vec3[15];
        int n = 0;
        for (Vec3 a : axes) tests[n++] = a;
        for (Vec3 b : boxAxes) tests[n++] = b;
        for (Vec3 a : axes) for (Vec3 b : boxAxes) tests[n++] = a.m_82537_(b);
        for (Vec3 axis : tests) {
            if (axis.m_82556_() < 1.0E-10) continue;
            double ra = 0;
            for (int i = 0; i < 3; i++) ra += halfSizes[i] * Math.abs(axes[i].m_82526_(axis));
            double rb = 0;
            for (int i = 0; i < 3; i++) rb += boxHalf[i] * Math.abs(boxAxes[i].m_82526_(axis));
            if (Math.abs(d.m_82526_(axis)) > ra + rb) return false;
        }
        return true;
    }

    @Override
    public Collider deepCopy() {
        return new OBBCollider(vertexX, vertexY, vertexZ, modelCenter.f_82479_, modelCenter.f_82480_, modelCenter.f_82481_);
    }

    /**
     * This stub draws nothing and has no render type, while Epic Fight's OBBCollider draws the box
     * outline when colliders are shown for debugging.
     */
    @Override
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint, Pose prevPose,
                             Pose pose, float partialTicks, int color) {
    }

    /** Rendering is not rebuilt: there is no render type. */
    @Override
    public RenderType getRenderType() {
        return null;
    }
}
