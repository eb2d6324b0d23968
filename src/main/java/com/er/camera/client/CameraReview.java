package com.er.camera.client;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

public final class CameraReview
{
    private static Method method; private static boolean failed;
    private CameraReview(){}

    public static void tick()
    {
        // Runs only when the bk_camera.review property is true. After one reflective failure it
        // stops trying.
        if(!Boolean.getBoolean("bk_camera.review")||failed) return;
        // The review class is chosen once and its tick method is cached.
        try{if(method==null)method=Class.forName(Boolean.getBoolean("bk_camera.vanillaReview")?"com.er.camera.review.VanillaReview":"com.er.camera.review.NativeReview").getMethod("tick");method.invoke(null);}
        catch(ReflectiveOperationException error){failed=true;error.printStackTrace();System.err.println("CAMERA_REVIEW_FAILED");Minecraft.m_91087_().m_91395_();}
    }
}
