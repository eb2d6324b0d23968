// Stand-in for the host API type net.minecraft.client.renderer.texture.OverlayTexture: packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    // NO_OVERLAY = pack(0, 10)
    public static final int f_118083_ = m_118093_(0, 10);

    private OverlayTexture() {
    }

    // pack(u, v)
    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }
}
