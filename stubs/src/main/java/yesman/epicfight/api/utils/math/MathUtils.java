// Stand-in for the host API type yesman.epicfight.api.utils.math.MathUtils: only what the mod calls.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

public class MathUtils {
    /** Multiplies the top of the stack (pose and normal) by {@code matrix}. */
    public static void mulStack(PoseStack stack, OpenMatrix4f matrix) {
        Matrix4f joml = matrix.toJoml();
        stack.m_85850_().m_252922_().mul(joml);
        stack.m_85850_().m_252943_().mul(new Matrix3f(joml).invert().transpose());
    }
}
