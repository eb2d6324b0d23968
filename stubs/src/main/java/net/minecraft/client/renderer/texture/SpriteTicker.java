// Stand-in for the host API type net.minecraft.client.renderer.texture.SpriteTicker: ticks an animated sprite.
package net.minecraft.client.renderer.texture;

public interface SpriteTicker extends AutoCloseable {
    // tickAndUpload(x, y)
    void m_247697_(int x, int y);

    @Override
    void close();
}
