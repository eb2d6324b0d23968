// Stand-in for the host API type com.mojang.blaze3d.vertex.BufferBuilder: counts finished vertices, keeps no GPU data.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    /**
     * The capacity is ignored, and every setter below drops its values, unlike vanilla, which
     * writes them into a native buffer.
     */
    public BufferBuilder(int capacity) {
    }

    // Finished vertices since the last clear.
    public int vertices() {
        return vertices;
    }

    // clear
    public void m_85729_() {
        vertices = 0;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
    }

    @Override
    public void m_141991_() {
    }
}
