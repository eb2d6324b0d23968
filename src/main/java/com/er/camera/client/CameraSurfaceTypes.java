package com.er.camera.client;

import com.er.camera.mixin.CameraCompositeAccess;
import com.er.camera.mixin.CameraStateAccess;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * This class extends RenderType to reach its protected state constants. Its constructor is private
 * and unused here.
 */
public final class CameraSurfaceTypes extends RenderType
{
    private CameraSurfaceTypes(){super("bk_camera_surface",DefaultVertexFormat.f_85812_,VertexFormat.Mode.QUADS,256,
        false,false,()->{},()->{});}

    /**
     * The vertex alpha is scaled by the fade: 0.8 with a fade of 0.5 gives 0.4.
     */
    public static float depthAlpha(float vertexAlpha,float cameraFade)
    {
        return vertexAlpha*cameraFade;
    }

    /**
     * One depth type is built per texture and then reused.
     */
    private static final Map<ResourceLocation,RenderType> DEPTH=new HashMap<>();
    public static RenderType depth(ResourceLocation texture)
    {
        // The output state is copied from what m_110473_ builds for the same texture, so depth is
        // written to that same target.
        return DEPTH.computeIfAbsent(texture,ignored->RenderType.m_173215_("bk_camera_surface_depth",
            DefaultVertexFormat.f_85812_,VertexFormat.Mode.QUADS,256,false,false,
            RenderType.CompositeState.m_110628_().m_173292_(f_173066_)
                .m_173290_(new RenderStateShard.TextureStateShard(texture,false,false))
                .m_110685_(f_110139_)
                .m_110661_(f_110110_)
                .m_110671_(f_110152_)
                .m_110677_(f_110154_)
                .m_110675_(((CameraStateAccess)(Object)((CameraCompositeAccess)m_110473_(texture)).bk$state()).bk$output())
                .m_110687_(f_110116_)
                .m_110691_(false)));
    }
}
