/*
 * Holds one fade value for the body and reaches OpenGL and the shader pack API only by reflection.
 * The looked-up methods are cached, and each source is marked missing after its first failed
 * lookup. A renderer finds the uniform's location in a program, uploads the current fade while
 * that program is bound, and calls clearActive afterwards. shadowPass lets a caller tell the
 * shadow pass apart.
 */
package com.er.camera.client;

import java.lang.reflect.Method;

/**
 * The body fade for shaders that declare the float uniform BkCameraFade, and the shader-pack
 * shadow pass. Both are reached by reflection: OpenGL through LWJGL, the shadow pass through the
 * shader pack's API when one is installed. Without them the uniform is never found (-1) and there
 * is no shadow pass.
 */
public final class CameraShaderFade {
    private CameraShaderFade() {}

    private static final String UNIFORM = "BkCameraFade";
    /** The fade the next masked render uploads; 1 is fully shown. */
    private static float active = 1;
    /**
     * Looked up on first use and reused after that; null until then.
     */
    private static Method uniformLocation, uniform1f, shadowQuery;
    private static Object shaderApi;
    /**
     * Set once a lookup fails; after that the matching calls return their fallback without trying
     * again.
     */
    private static boolean glMissing, shaderApiMissing;

    /** True while a shader pack renders its shadow pass. */
    public static boolean shadowPass() {
        if (shaderApiMissing) return false;
        try {
            if (shadowQuery == null) {
                Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                shaderApi = type.getMethod("getInstance").invoke(null);
                shadowQuery = type.getMethod("isRenderingShadowPass");
            }
            // Anything other than Boolean true, including null, counts as no shadow pass.
            return Boolean.TRUE.equals(shadowQuery.invoke(shaderApi));
        } catch (ReflectiveOperationException | LinkageError absent) {
            // A missing class or method, or a failing call, turns the query off for the rest of
            // the run.
            shaderApiMissing = true;
            return false;
        }
    }

    /** The fade uniform's location in a GL program, -1 when the program has none. */
    public static int location(int programId) {
        if (!gl()) return -1;
        try {
            // Any failure here returns -1, the same as a program without the uniform, but does not
            // mark GL as missing.
            return (Integer) uniformLocation.invoke(null, programId, UNIFORM);
        } catch (ReflectiveOperationException | LinkageError failed) {
            return -1;
        }
    }

    /** Writes the current fade to a bound program's uniform; negative locations are skipped. */
    public static void upload(int location) {
        if (location < 0 || !gl()) return;
        try {
            // Failures are dropped so a render is not interrupted; the next upload tries again.
            uniform1f.invoke(null, location, active);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    /** Back to fully shown after a masked render. */
    public static void clearActive() {
        active = 1;
    }

    private static boolean gl() {
        if (glMissing) return false;
        try {
            if (uniformLocation == null) {
                // Both methods are resolved together, so a non-null uniformLocation means
                // uniform1f is set too.
                Class<?> gl = Class.forName("org.lwjgl.opengl.GL20");
                uniformLocation = gl.getMethod("glGetUniformLocation", int.class, CharSequence.class);
                uniform1f = gl.getMethod("glUniform1f", int.class, float.class);
            }
            return true;
        } catch (ReflectiveOperationException | LinkageError absent) {
            glMissing = true;
            return false;
        }
    }
}
