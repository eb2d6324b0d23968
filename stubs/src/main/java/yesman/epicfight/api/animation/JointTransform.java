// Stand-in for the host API type yesman.epicfight.api.animation.JointTransform: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;

/** A joint's animated translation, rotation and scale, plus named extra transforms applied around it. */
public class JointTransform {
    public static final String PARENT = "parent";
    public static final String FRONT_RESULT = "front_result";

    private final Vec3f translation;
    private final Quaternionf rotation;
    private final Vec3f scale;
    private final Map<String, TransformEntry> entries = new HashMap<>();

    public JointTransform(Vec3f translation, Quaternionf rotation, Vec3f scale) {
        this.translation = translation;
        this.rotation = rotation;
        this.scale = scale;
    }

    public static JointTransform empty() {
        return new JointTransform(new Vec3f(), new Quaternionf(), new Vec3f(1.0F, 1.0F, 1.0F));
    }

    public Vec3f translation() {
        return translation;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    /** Copies the values and entries of {@code other}; a null leaves this unchanged. */
    public JointTransform copyFrom(JointTransform other) {
        if (other == null) return this;
        translation.set(other.translation);
        rotation.set(other.rotation);
        scale.set(other.scale);
        entries.clear();
        entries.putAll(other.entries);
        return this;
    }

    public void parent(JointTransform transform, MatrixOperation multiplyFunction) {
        entries.put(PARENT, new TransformEntry(multiplyFunction, transform));
    }

    public void frontResult(JointTransform transform, MatrixOperation multiplyFunction) {
        entries.put(FRONT_RESULT, new TransformEntry(multiplyFunction, transform));
    }

    /** The local matrix: translation * rotation * scale. */
    public OpenMatrix4f toMatrix() {
        return OpenMatrix4f.createTranslation(translation.x, translation.y, translation.z)
                .mulBack(OpenMatrix4f.fromQuaternion(rotation)).scale(scale);
    }

    /** The joint's matrix under {@code parentTransform}, with the parent and front-result entries applied. */
    public OpenMatrix4f getAnimationBoundMatrix(Joint joint, OpenMatrix4f parentTransform) {
        OpenMatrix4f local = OpenMatrix4f.mul(joint.getLocalTransform(), toMatrix(), null);
        TransformEntry parentEntry = entries.get(PARENT);
        if (parentEntry != null) local = parentEntry.multiplyFunction.mul(parentEntry.transform.toMatrix(), local, null);
        OpenMatrix4f result = OpenMatrix4f.mul(parentTransform, local, null);
        TransformEntry front = entries.get(FRONT_RESULT);
        if (front != null) result = front.multiplyFunction.mul(result, front.transform.toMatrix(), null);
        return result;
    }

    public static JointTransform interpolate(JointTransform from, JointTransform to, float progress) {
        Vec3f t = new Vec3f(from.translation.x + (to.translation.x - from.translation.x) * progress,
                from.translation.y + (to.translation.y - from.translation.y) * progress,
                from.translation.z + (to.translation.z - from.translation.z) * progress);
        Vec3f s = new Vec3f(from.scale.x + (to.scale.x - from.scale.x) * progress,
                from.scale.y + (to.scale.y - from.scale.y) * progress,
                from.scale.z + (to.scale.z - from.scale.z) * progress);
        return new JointTransform(t, new Quaternionf(from.rotation).slerp(to.rotation, progress), s);
    }

    @FunctionalInterface
    public interface MatrixOperation {
        OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest);
    }

    public static class TransformEntry {
        public final MatrixOperation multiplyFunction;
        public final JointTransform transform;

        public TransformEntry(MatrixOperation multiplyFunction, JointTransform transform) {
            this.multiplyFunction = multiplyFunction;
            this.transform = transform;
        }
    }
}
