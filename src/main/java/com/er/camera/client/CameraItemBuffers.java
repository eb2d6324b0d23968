package com.er.camera.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

public final class CameraItemBuffers
{
    public static long fadedItems; private CameraItemBuffers(){}
    public static MultiBufferSource wrap(MultiBufferSource source)
    {
        if(CameraClient.fallback()) return source;
        CameraVisibility.State s=CameraVisibility.current();
        // Alpha at .999 or above counts as opaque and keeps the plain source. The fadedItems
        // counter also counts masked states, which keep the plain source as well.
        if(s==null||s.alpha>=.999F) return source; fadedItems++; if(s.masked) return source;float alpha=s.alpha;
        // Fade every buffer; entity-format buffers also get a translucent type and an extra depth pass
        return type->{boolean translucent=type.m_110508_()==DefaultVertexFormat.f_85812_,gui=type.m_110508_()==DefaultVertexFormat.f_85817_;RenderType target=translucent?CameraVisibility.translucent(type):type;
            VertexConsumer fade=new CameraAlphaVertex(source.m_6299_(target),alpha,gui);RenderType depthType=translucent&&s.buffers!=null?CameraVisibility.depthType(type):null;
            // The depth pass gets the camera fade alone: depthAlpha(1,0.4) gives 0.4. The pass
            // exists only when the state holds buffers.
            return depthType==null?fade:VertexMultiConsumer.m_86168_(new CameraAlphaVertex(s.buffers.depth().m_6299_(depthType),CameraSurfaceTypes.depthAlpha(1,alpha),false),fade);};
    }
}
