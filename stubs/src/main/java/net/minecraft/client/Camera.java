// Stand-in for the host API type net.minecraft.client.Camera: position, rotation and view vectors with the host's math.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf(0.0F, 0.0F, 0.0F, 1.0F);
    private float eyeHeight;
    private float eyeHeightOld;

    // setup: the view sits at the entity's eye, turned as the entity looks; a detached view backs off
    // 4 blocks (no wall clipping in the stand-in)
    public void setup(BlockGetter area, Entity entity, boolean detached, boolean reverse, float partial) {
        this.entity = entity;
        m_90572_(entity.m_146908_(), entity.m_146909_());
        Vec3 feet = entity.m_20318_(partial);
        // Nothing in this stub sets eyeHeight or eyeHeightOld, so they stay 0 and the view sits at
        // the position m_20318_ gives. The game's Camera moves eyeHeight toward the entity's eye
        // height on every tick.
        float eye = eyeHeightOld + (eyeHeight - eyeHeightOld) * partial;
        setPosition(feet.f_82479_, feet.f_82480_ + eye, feet.f_82481_);
        if (detached) {
            if (reverse) m_90572_(yRot + 180.0F, -xRot);
            m_90568_(-4.0, 0.0, 0.0);
        }
    }

    // move along the view: forward, up, left
    protected void m_90568_(double forward, double up, double left) {
        double x = this.forwards.x() * forward + this.up.x() * up + this.left.x() * left;
        double y = this.forwards.y() * forward + this.up.y() * up + this.left.y() * left;
        double z = this.forwards.z() * forward + this.up.z() * up + this.left.z() * left;
        m_90581_(new Vec3(position.f_82479_ + x, position.f_82480_ + y, position.f_82481_ + z));
    }

    // setRotation
    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        this.forwards.set(0.0F, 0.0F, 1.0F).rotate(this.rotation);
        this.up.set(0.0F, 1.0F, 0.0F).rotate(this.rotation);
        this.left.set(1.0F, 0.0F, 0.0F).rotate(this.rotation);
    }

    protected void setPosition(double x, double y, double z) {
        m_90581_(new Vec3(x, y, z));
    }

    // setPosition(Vec3)
    protected void m_90581_(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    // getLookVector
    public Vector3f m_253058_() {
        return forwards;
    }

    // getUpVector
    public Vector3f m_253028_() {
        return up;
    }

    // getLeftVector
    public Vector3f m_252775_() {
        return left;
    }
}
