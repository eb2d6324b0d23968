// Stand-in for the host API type net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    // immediate: one shared builder for every type
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder, new LinkedHashMap<>());
    }

    // getBuffer
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        private int batches;

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            this.f_109905_ = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // This only hands back a builder. The game's buffer source also ends the previous
            // type's batch and begins the builder for this type.
            return f_109905_.getOrDefault(type, f_109904_);
        }

        // endBatch: the stand-in draws nothing; the builders are cleared and the batch counted
        public void m_109911_() {
            f_109904_.m_85729_();
            for (BufferBuilder builder : f_109905_.values()) builder.m_85729_();
            batches++;
        }
    }
}
