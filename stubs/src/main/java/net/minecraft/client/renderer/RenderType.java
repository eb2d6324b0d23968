// Stand-in for the host API type net.minecraft.client.renderer.RenderType: named render types with their format and composite state; nothing is drawn.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Function<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL_Z_OFFSET =
            memoize(texture -> entity("entity_cutout_no_cull_z_offset", texture, false));
    private static final Function<ResourceLocation, RenderType> ITEM_ENTITY_TRANSLUCENT_CULL =
            memoize(texture -> entity("item_entity_translucent_cull", texture, true));
    private static final Function<ResourceLocation, RenderType> ENTITY_TRANSLUCENT =
            memoize(texture -> entity("entity_translucent", texture, true));

    private final VertexFormat format;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
    }

    // entityCutoutNoCullZOffset
    public static RenderType m_110464_(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL_Z_OFFSET.apply(texture);
    }

    // itemEntityTranslucentCull
    public static RenderType m_110467_(ResourceLocation texture) {
        return ITEM_ENTITY_TRANSLUCENT_CULL.apply(texture);
    }

    // entityTranslucent
    public static RenderType m_110473_(ResourceLocation texture) {
        return ENTITY_TRANSLUCENT.apply(texture);
    }

    // create
    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /**
     * This sets only texture, lightmap, overlay and, for translucent types, transparency. The
     * game's versions also set each type's shader and, depending on the type, cull, layering,
     * output target or write mask, so these states hold fewer shards.
     */
    private static RenderType entity(String name, ResourceLocation texture, boolean translucent) {
        CompositeState.CompositeStateBuilder builder = CompositeState.m_110628_()
                .m_173290_(new TextureStateShard(texture, false, false))
                .m_110671_(f_110152_)
                .m_110677_(f_110154_);
        if (translucent) builder.m_110685_(f_110139_);
        return m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, translucent,
                builder.m_110691_(true));
    }

    private static Function<ResourceLocation, RenderType> memoize(Function<ResourceLocation, RenderType> create) {
        Map<ResourceLocation, RenderType> cache = new HashMap<>();
        return texture -> cache.computeIfAbsent(texture, create);
    }

    // format
    public VertexFormat m_110508_() {
        return format;
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
            this.state = state;
        }

        @Override
        public String toString() {
            return "RenderType[" + f_110133_ + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        final EmptyTextureStateShard textureState;
        private final ShaderStateShard shaderState;
        private final TransparencyStateShard transparencyState;
        private final CullStateShard cullState;
        private final LightmapStateShard lightmapState;
        private final OverlayStateShard overlayState;
        final OutputStateShard outputState;
        private final WriteMaskStateShard writeMaskState;
        private final boolean outline;

        CompositeState(CompositeStateBuilder b, boolean outline) {
            this.textureState = b.textureState;
            this.shaderState = b.shaderState;
            this.transparencyState = b.transparencyState;
            this.cullState = b.cullState;
            this.lightmapState = b.lightmapState;
            this.overlayState = b.overlayState;
            this.outputState = b.outputState;
            this.writeMaskState = b.writeMaskState;
            this.outline = outline;
        }

        // builder
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return "CompositeState[" + textureState + ", " + shaderState + ", " + transparencyState + ", "
                    + cullState + ", " + lightmapState + ", " + overlayState + ", " + outputState + ", "
                    + writeMaskState + ", outline=" + outline + "]";
        }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = new EmptyTextureStateShard();
            /**
             * Every shard except texture and output stays null until it is set. The game's builder
             * starts each one at a default shard, such as no transparency, culling on, or colour
             * and depth writing.
             */
            private ShaderStateShard shaderState;
            private TransparencyStateShard transparencyState;
            private CullStateShard cullState;
            private LightmapStateShard lightmapState;
            private OverlayStateShard overlayState;
            private OutputStateShard outputState = f_110123_;
            private WriteMaskStateShard writeMaskState;

            CompositeStateBuilder() {
            }

            public CompositeStateBuilder m_173290_(EmptyTextureStateShard state) {
                this.textureState = state;
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
                this.transparencyState = state;
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard state) {
                this.lightmapState = state;
                return this;
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard state) {
                this.overlayState = state;
                return this;
            }

            public CompositeStateBuilder m_110675_(OutputStateShard state) {
                this.outputState = state;
                return this;
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
                this.writeMaskState = state;
                return this;
            }

            // createCompositeState(outline)
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
