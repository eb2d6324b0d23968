/*
 * Computes a per-frame fade alpha for drawing the client's LocalPlayer from how close the camera
 * eye sits to its bounding box, and a shoulder offset shortened wherever block ray casts hit.
 * begin pushes a State onto a per-thread chain that end pops, so nested renders read their own
 * alpha through current. Smoothing values (alpha, shoulder, lastTime, ready, level) are static and
 * shared across calls; reset clears them together with the aim-pose helpers. translucent and
 * depthType swap eligible render types for ones built from the cutout texture.
 */
package com.er.camera.client;

import com.er.camera.CameraPolicy;
import com.er.camera.VisibilityPolicy;
import com.er.camera.mixin.CameraCompositeAccess;
import com.er.camera.mixin.CameraStateAccess;
import com.er.camera.mixin.CameraTextureAccess;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Fades the local player's model as the camera closes in on it and pulls the shoulder offset in from walls. */
public final class CameraVisibility {
    private CameraVisibility() {}
    /**
     * One link of the begin/end chain; previous is the State that was current when begin ran,
     * masked is always false here, and buffers is not set by this class.
     */
    public static final class State {
        public final State previous;
        public final float alpha;
        public final boolean masked;
        public CameraFadeBuffers buffers;
        private State(State previous,float alpha){this.previous=previous;this.alpha=alpha;this.masked=false;}
    }
    private static final ThreadLocal<State> CURRENT=new ThreadLocal<>();
    /**
     * ready marks that alpha holds an earlier frame's value; level lets begin notice a world
     * change and restart the fade from fully opaque.
     */
    private static double lastTime,alpha=1,shoulder;private static boolean ready;private static ClientLevel level;
    public static long fadedMeshes,ghostMeshes;
    public static double lastAlpha=1,lastShoulder;
    /**
     * Fading and wall avoidance run only while CameraClient is active, its autoVisibility setting
     * is on and client.f_91080_ is null.
     */
    public static boolean enabled(){Minecraft client=Minecraft.m_91087_();return CameraClient.active()&&CameraClient.settings().autoVisibility&&client.f_91080_==null;}
    public static void reset(){ready=false;lastAlpha=alpha=1;lastShoulder=shoulder=0;lastTime=0;level=null;CURRENT.remove();VanillaAimPose.reset();if(CameraClient.epicPresent())CameraVisualFacing.reset();}
    /** Distance from a point to the nearest surface of a box; zero inside it. */
    private static double fromBox(Vec3 p,AABB b){double x=Math.max(b.f_82288_-p.f_82479_,Math.max(0,p.f_82479_-b.f_82291_));double y=Math.max(b.f_82289_-p.f_82480_,Math.max(0,p.f_82480_-b.f_82292_));double z=Math.max(b.f_82290_-p.f_82481_,Math.max(0,p.f_82481_-b.f_82293_));return Math.sqrt(x*x+y*y+z*z);}
    /**
     * For a disabled feature, any entity other than client.f_91074_, or a shadow pass, the
     * thread's slot is cleared and an alpha-1 State is returned that still links to the prior one,
     * so end restores it. Otherwise dt is wall-clock seconds since the last call, clamped to
     * 0..0.1 and 0 on the first call, so a long pause cannot jump the smoothing; the first frame
     * after a reset or level change takes the target alpha directly.
     */
    public static State begin(LivingEntity entity){Minecraft client=Minecraft.m_91087_();State prior=CURRENT.get();if(!enabled()||entity!=client.f_91074_||CameraShaderFade.shadowPass()){CURRENT.remove();return new State(prior,1);}if(level!=client.f_91073_){level=client.f_91073_;ready=false;alpha=1;}double now=System.nanoTime()/1e9,dt=lastTime==0?0:CameraPolicy.clamp(now-lastTime,0,.1);lastTime=now;Vec3 eye=client.f_91063_.m_109153_().m_90583_();var api=CameraClient.api();boolean aim=api!=null&&CameraClient.aiming(api.bk$aiming());double target=VisibilityPolicy.alpha(fromBox(eye,entity.m_20191_()),aim);alpha=ready?CameraPolicy.smooth(alpha,target,.10,dt):target;ready=true;lastAlpha=alpha;State state=new State(prior,(float)alpha);CURRENT.set(state);return state;}
    /**
     * Must pair with begin: restores the enclosing State, or clears the slot when this was the
     * outermost.
     */
    public static void end(State state){if(state.previous==null)CURRENT.remove();else CURRENT.set(state.previous);}
    public static State current(){return CURRENT.get();}
    /**
     * Only types in the DefaultVertexFormat.f_85812_ format whose composite state carries a cutout
     * texture are replaced, with RenderType.m_110473_ of that texture; every other type comes back
     * unchanged.
     */
    public static RenderType translucent(RenderType type){if(type.m_110508_()!=DefaultVertexFormat.f_85812_)return type;if(type instanceof CameraCompositeAccess composite){Optional<ResourceLocation> texture=((CameraTextureAccess)((CameraStateAccess)(Object)composite.bk$state()).bk$texture()).bk$cutout();if(texture.isPresent())return RenderType.m_110473_(texture.get());}return type;}
    /**
     * Same test as translucent, but yields null rather than the original type when no depth type
     * applies.
     */
    public static RenderType depthType(RenderType type){
        if(type.m_110508_()!=DefaultVertexFormat.f_85812_)return null;
        if(type instanceof CameraCompositeAccess composite){Optional<ResourceLocation> texture=((CameraTextureAccess)((CameraStateAccess)(Object)composite.bk$state()).bk$texture()).bk$cutout();if(texture.isPresent())return CameraSurfaceTypes.depth(texture.get());}
        return null;
    }

    /** Shortest unobstructed distance along the segment, sampled from the eight corners of a small cube. */
    private static double safeDistance(Vec3 from,Vec3 to){
        Minecraft client=Minecraft.m_91087_();
        double allowed=from.m_82554_(to);
        double radius=.10;
        // Corner bits choose the signs: corner 5 (binary 101) offsets by (+0.1, -0.1, +0.1), so
        // the eight rays run along the edges of a 0.2 cube around the segment.
        for(int corner=0;corner<8;corner++){
            double x=((corner&1)*2-1)*radius,y=((corner>>1&1)*2-1)*radius,z=((corner>>2&1)*2-1)*radius;
            Vec3 offsetFrom=from.m_82520_(x,y,z),offsetTo=to.m_82520_(x,y,z);
            BlockHitResult hit=client.f_91073_.m_45547_(new ClipContext(offsetFrom,offsetTo,ClipContext.Block.VISUAL,ClipContext.Fluid.NONE,client.f_91074_));
            if(hit.m_6662_()==HitResult.Type.MISS)continue;
            // Distance is taken from the offset start, so a hit on any single corner ray shortens
            // the result; with no hits the full segment length is returned.
            allowed=Math.min(allowed,offsetFrom.m_82554_(hit.m_82450_()));
        }
        return allowed;
    }

    public static double shoulder(double target,double vertical,double distance,double dt,float delta){
        Minecraft client=Minecraft.m_91087_();
        // A disabled feature or an offset of magnitude 0.20 or less passes through unsmoothed and
        // overwrites the stored shoulder.
        if(!enabled()||Math.abs(target)<=.20){shoulder=target;lastShoulder=target;return target;}
        LocalPlayer player=client.f_91074_;Camera camera=client.f_91063_.m_109153_();Vector3f look=camera.m_253058_();Vector3f left=camera.m_252775_();
        Vec3 eye=player.m_20318_(delta).m_82520_(0,CameraClient.eyeHeight(camera,delta),0);
        Vec3 back=new Vec3(-look.x()*distance,-look.y()*distance,-look.z()*distance);
        // The focal point sits distance behind the eye against the look vector and vertical above
        // it; both it and the side-shifted point are ray-tested from the eye.
        Vec3 focal=eye.m_82520_(0,vertical,0).m_82549_(back);
        Vec3 requested=focal.m_82520_(-left.x()*target,-left.y()*target,-left.z()*target);
        double allowed=VisibilityPolicy.shoulder(target,safeDistance(eye,requested),safeDistance(eye,focal));
        // A jump of more than 1.0 or a change of side restarts smoothing from the target instead
        // of easing across, then eases toward the wall-limited value at rate 0.20.
        if(Math.abs(shoulder-target)>1.0||Math.signum(shoulder)!=Math.signum(target))shoulder=target;
        shoulder=CameraPolicy.smooth(shoulder,allowed,.20,dt);lastShoulder=shoulder;return shoulder;
    }
}
