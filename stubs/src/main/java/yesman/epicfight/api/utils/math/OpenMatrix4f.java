// Stand-in for the host API type yesman.epicfight.api.utils.math.OpenMatrix4f: only what the mod calls.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

import net.minecraft.world.phys.Vec3;

/** A 4x4 float matrix acting on column vectors; the math is JOML's. */
public class OpenMatrix4f {
    private final Matrix4f m;

    public OpenMatrix4f() {
        this.m = new Matrix4f();
    }

    public OpenMatrix4f(OpenMatrix4f src) {
        this.m = new Matrix4f(src.m);
    }

    /** A copy of the matrix as JOML's type. */
    public Matrix4f toJoml() {
        return new Matrix4f(m);
    }

    public OpenMatrix4f load(OpenMatrix4f src) {
        m.set(src.m);
        return this;
    }

    /** this = this * right. */
    public OpenMatrix4f mulBack(OpenMatrix4f right) {
        m.mul(right.m);
        return this;
    }

    /** this = left * this. */
    public OpenMatrix4f mulFront(OpenMatrix4f left) {
        m.mulLocal(left.m);
        return this;
    }

    /** dest = left * right; a null dest makes a new matrix. */
    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        if (dest == null) dest = new OpenMatrix4f();
        left.m.mul(right.m, dest.m);
        return dest;
    }

    /** dest = src inverted; a null dest makes a new matrix. */
    public static OpenMatrix4f invert(OpenMatrix4f src, OpenMatrix4f dest) {
        if (dest == null) dest = new OpenMatrix4f();
        src.m.invert(dest.m);
        return dest;
    }

    public OpenMatrix4f translate(Vec3f v) {
        m.translate(v.x, v.y, v.z);
        return this;
    }

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        OpenMatrix4f result = new OpenMatrix4f();
        result.m.translation(x, y, z);
        return result;
    }

    /** this = this * rotation of {@code radians} about {@code axis}. */
    public OpenMatrix4f rotate(float radians, Vec3f axis) {
        m.rotate(radians, axis.x, axis.y, axis.z);
        return this;
    }

    public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
        return rotate((float) Math.toRadians(degrees), axis);
    }

    public static OpenMatrix4f createRotatorDeg(float degrees, Vec3f axis) {
        return new OpenMatrix4f().rotateDeg(degrees, axis);
    }

    public OpenMatrix4f scale(Vec3f v) {
        m.scale(v.x, v.y, v.z);
        return this;
    }

    public static OpenMatrix4f fromQuaternion(Quaternionf q) {
        OpenMatrix4f result = new OpenMatrix4f();
        result.m.rotation(q);
        return result;
    }

    /** A copy of this matrix with its translation removed. */
    public OpenMatrix4f removeTranslation() {
        OpenMatrix4f result = new OpenMatrix4f(this);
        result.m.setTranslation(0.0F, 0.0F, 0.0F);
        return result;
    }

    public Vec3f toTranslationVector() {
        return new Vec3f(m.m30(), m.m31(), m.m32());
    }

    /** matrix * (v, 1). */
    public static Vec3 transform(OpenMatrix4f matrix, Vec3 v) {
        Vector4f r = matrix.m.transform(new Vector4f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_, 1.0F));
        return new Vec3(r.x, r.y, r.z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OpenMatrix4f other && other.m.equals(m);
    }

    @Override
    public int hashCode() {
        return m.hashCode();
    }

    @Override
    public String toString() {
        return m.toString();
    }
}
