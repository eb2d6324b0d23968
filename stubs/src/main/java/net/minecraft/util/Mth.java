// Stand-in for the host API type net.minecraft.util.Mth: the game's math helpers, with the same math.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
    }

    private Mth() {
    }

    /** sin: table lookup, as the game does. */
    public static float m_14031_(float x) {
        return SIN[(int) (x * 10430.378F) & 0xFFFF];
    }

    /** cos: table lookup, as the game does. */
    public static float m_14089_(float x) {
        return SIN[(int) (x * 10430.378F + 16384.0F) & 0xFFFF];
    }

    /** floor(double) */
    public static int m_14107_(double x) {
        int i = (int) x;
        return x < i ? i - 1 : i;
    }

    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** rotLerp: lerp along the shorter way round. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }
}
