/*
 * Applies a lagged aim pose to an entity for one render while the fallback camera aims: begin
 * returns a pose whose constructor saves and overwrites body, head and pitch, and close writes
 * them back. The two CameraAimFacing lags are static and reset when the entity or level changes or
 * the conditions fail.
 */
package com.er.camera.client;

import com.er.camera.CameraAimFacing;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Turns the body, head and pitch toward the reticle with a smoothed lag while rendering; closing restores the saved angles. */
public final class VanillaAimPose implements AutoCloseable{
    private static final CameraAimFacing yaw=new CameraAimFacing(),pitch=new CameraAimFacing();
    private static Object owner,level;
    private final LivingEntity entity;
    private final float body,oldBody,head,oldHead,pitchAngle,oldPitch;
    private VanillaAimPose(LivingEntity entity,float partial){
        this.entity=entity;body=entity.f_20883_;oldBody=entity.f_20884_;head=entity.f_20885_;oldHead=entity.f_20886_;pitchAngle=entity.m_146909_();oldPitch=entity.f_19860_;
        Vec3 direction=CameraReticle.aimPoint().m_82546_(entity.m_20299_(partial));
        double desired=Math.toDegrees(Math.atan2(-direction.f_82479_,direction.f_82481_));
        double desiredPitch=-Math.toDegrees(Math.atan2(direction.f_82480_,direction.m_165924_()));
        // Body, old body, head and old head all get the same yaw, so the head never turns relative
        // to the body while the pose is held.
        double now=CameraClient.renderTime();float shown=(float)(body-yaw.correction(body,desired,true,now));float shownPitch=(float)(pitchAngle-pitch.correction(pitchAngle,desiredPitch,true,now));entity.f_20886_=entity.f_20885_=entity.f_20884_=entity.f_20883_=shown;entity.m_146926_(shownPitch);entity.f_19860_=shownPitch;
    }
    public static VanillaAimPose begin(LivingEntity entity,float partial){
        Minecraft client=Minecraft.m_91087_();if(owner!=entity||level!=client.f_91073_){yaw.reset();pitch.reset();owner=entity;level=client.f_91073_;}
        // Requires client.f_91080_ to be null, fallback mode, the vanilla camera aiming and
        // m_20159_ false; callers must close any non-null result.
        if(client.f_91080_==null&&CameraClient.fallback()&&VanillaCamera.INSTANCE.bk$aiming()&&!entity.m_20159_())return new VanillaAimPose(entity,partial);
        yaw.reset();pitch.reset();return null;
    }
    public static void reset(){yaw.reset();pitch.reset();level=owner=null;}
    @Override public void close(){entity.f_20883_=body;entity.f_20884_=oldBody;entity.f_20885_=head;entity.f_20886_=oldHead;entity.m_146926_(pitchAngle);entity.f_19860_=oldPitch;}
}
