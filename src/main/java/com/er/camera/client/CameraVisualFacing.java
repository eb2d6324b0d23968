/*
 * Builds, per render of a player patch, smoothed yaw, body, head and pitch values for the model
 * and installs them for the life of a Scope. begin chooses aim mode, where angles chase aimPoint
 * through CameraAimFacing lags, or travel mode, where CameraTravelFacing decides the model yaw
 * from the camera heading; it records the shown angles so a later aim entry can seed from them.
 * Scopes chain through a ThreadLocal and must close in reverse order, since close writes saved
 * angles back and restores the previous Scope. All facing state is static and resets when the
 * level or patch changes.
 */
package com.er.camera.client;

import com.er.camera.CameraAimFacing;
import com.er.camera.CameraControls;
import com.er.camera.CameraLookSample;
import com.er.camera.CameraPolicy;
import com.er.camera.CameraTravelFacing;
import com.er.camera.mixin.CameraModelYawAccess;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Temporarily swaps the player's model, body, head and pitch angles for smoothed visual ones; closing the scope puts the saved values back. */
public final class CameraVisualFacing {
    private CameraVisualFacing(){}
    private static final CameraAimFacing facing=new CameraAimFacing();
    private static final CameraAimFacing headFacing=new CameraAimFacing();
    private static final CameraAimFacing pitchFacing=new CameraAimFacing();
    private static final CameraTravelFacing travelFacing=new CameraTravelFacing();
    /**
     * level and owner are compared by identity in begin; a change in either clears all smoothing.
     */
    private static Object level;
    private static Object owner;
    /**
     * The last angles handed to a Scope, kept to seed the aim lags when aiming starts off the
     * ground.
     */
    private static boolean shownReady,wasAimed;
    private static double shownYaw,shownHead,shownPitch;
    public static final class Scope implements AutoCloseable{
        private final AbstractClientPlayerPatch<?> patch;
        private final CameraModelYawAccess model;private final Scope previous;
        private final boolean aimed,oriented,coupled;
        private final float yaw,oldYaw,olderYaw,body,oldBody,head,oldHead,pitch,oldPitch,entityYaw;
        /**
         * Every angle that may be overwritten is saved before any write. oriented replaces all
         * three model-yaw slots; coupled sets body and head to the aim angles when aimed, or both
         * to modelYaw otherwise; only aimed sets pitch.
         */
        private Scope(AbstractClientPlayerPatch<?> patch,boolean aimed,boolean oriented,boolean coupled,float modelYaw,float body,float head,float pitch){
            this.patch=patch;this.model=(CameraModelYawAccess)patch;this.previous=CURRENT.get();this.aimed=aimed;this.oriented=oriented;this.coupled=coupled;
            this.yaw=model.bk$modelYaw();this.oldYaw=model.bk$oldModelYaw();this.olderYaw=patch.modelYRotO2;
            AbstractClientPlayer entity=(AbstractClientPlayer)patch.getOriginal();this.body=entity.f_20883_;this.oldBody=entity.f_20884_;this.head=entity.f_20885_;this.oldHead=entity.f_20886_;this.pitch=entity.m_146909_();this.oldPitch=entity.f_19860_;this.entityYaw=entity.m_146908_();
            if(oriented){model.bk$modelYaw(modelYaw);model.bk$oldModelYaw(modelYaw);patch.modelYRotO2=modelYaw;}
            if(coupled){entity.f_20883_=entity.f_20884_=aimed?body:modelYaw;entity.f_20885_=entity.f_20886_=aimed?head:modelYaw;}
            if(aimed){entity.m_146926_(pitch);entity.f_19860_=pitch;}
            CURRENT.set(this);
        }
        public AbstractClientPlayerPatch<?> patch(){return patch;}
        public boolean aimed(){return aimed;}
        @Override public void close(){
            AbstractClientPlayer entity=(AbstractClientPlayer)patch.getOriginal();
            // Model yaw and body are always restored, even when the constructor left them
            // untouched; head and pitch only when they were written.
            model.bk$modelYaw(yaw);model.bk$oldModelYaw(oldYaw);patch.modelYRotO2=olderYaw;entity.f_20883_=body;entity.f_20884_=oldBody;
            if(coupled){entity.f_20885_=head;entity.f_20886_=oldHead;}
            if(aimed){entity.m_146926_(pitch);entity.f_19860_=oldPitch;}
            // Closing out of order would leave CURRENT on a Scope that has already restored its
            // angles.
            if(previous==null)CURRENT.remove();else CURRENT.set(previous);
        }
    }
    private static final ThreadLocal<Scope> CURRENT=new ThreadLocal<>();
    public static Scope current(){return CURRENT.get();}
    public static void reset(){facing.reset();headFacing.reset();pitchFacing.reset();travelFacing.reset();owner=null;level=null;wasAimed=shownReady=false;CURRENT.remove();CameraHeadPose.reset();}
    /**
     * With a lock target, aims at its box centre shifted by interpolated minus current position,
     * giving the render-time centre; otherwise projects along the camera look vector at the
     * reticle's distance clamped to 0.5..128, so a reticle 300 away yields a point 128 ahead.
     */
    public static Vec3 aimPoint(LivingEntityPatch<?> patch,float delta){var api=CameraClient.api();if(api!=null&&api.bk$locked()&&api.bk$target()!=null){LivingEntity target=api.bk$target();return target.m_20191_().m_82399_().m_82549_(target.m_20318_(delta).m_82546_(target.m_20182_()));}Minecraft client=Minecraft.m_91087_();Camera camera=client.f_91063_.m_109153_();double range=CameraPolicy.clamp(camera.m_90583_().m_82554_(CameraReticle.aimPoint()),.5,128);Vector3f v=camera.m_253058_();return camera.m_90583_().m_82520_(v.x()*range,v.y()*range,v.z()*range);}
    /**
     * Heading is atan2(-x, z) in degrees, so direction (0,0,1) gives 0 and (-1,0,0) gives 90; when
     * m_165925_ is at most 1e-8 it falls back to f_20885_.
     */
    public static double aimHeading(LivingEntityPatch<?> patch,float delta){Vec3 direction=aimPoint(patch,delta).m_82546_(((LivingEntity)patch.getOriginal()).m_20299_(delta));return direction.m_165925_()>1e-8?Math.toDegrees(Math.atan2(-direction.f_82479_,direction.f_82481_)):((LivingEntity)patch.getOriginal()).f_20885_;}
    /**
     * True only for client.f_91074_ with m_20159_ false; the rest is decided by
     * CameraLookSample.travel from strafe navigation, nonzero input, lock, free look and a busy
     * flag covering inaction, turning lock, the f_92096_ key, innate input and guarding.
     */
    public static boolean travel(LivingEntityPatch<?> patch){Minecraft client=Minecraft.m_91087_();var api=CameraClient.api();return CameraClient.active()&&api!=null&&client.f_91074_==patch.getOriginal()&&!client.f_91074_.m_20159_()&&CameraLookSample.travel(CameraClient.navigation()==CameraControls.Navigation.STRAFE,client.f_91074_.f_108618_.f_108567_!=0||client.f_91074_.f_108618_.f_108566_!=0,api.bk$locked(),CameraClient.freeLook(),patch.getEntityState().inaction()||patch.getEntityState().turningLocked()||client.f_91066_.f_92096_.m_90857_()||CameraClient.innateInput()||CameraClient.guarding());}
    public static Scope begin(LivingEntityPatch<?> patch,float partial){
        // Non-player patches get null, which callers must treat as no override.
        if(!(patch instanceof AbstractClientPlayerPatch<?> mine))return null;
        Minecraft client=Minecraft.m_91087_();if(level!=client.f_91073_||owner!=mine){reset();level=client.f_91073_;owner=mine;}
        // Aim needs the API's aiming flag and is dropped while turning is locked or m_20159_
        // holds; moving is only considered when not aiming.
        var api=CameraClient.api();boolean aimed=api!=null&&CameraClient.aiming(api.bk$aiming())&&!patch.getEntityState().turningLocked()&&!((LivingEntity)patch.getOriginal()).m_20159_();
        boolean moving=!aimed&&travel(patch);
        double now=CameraClient.renderTime();double native_=Mth.m_14189_(partial,patch.getYRotO(),patch.getYRot());Vec3 direction=aimPoint(patch,partial).m_82546_(((LivingEntity)patch.getOriginal()).m_20299_(partial));
        // Aimed, the target yaw points from the eye at aimPoint, falling back to the interpolated
        // patch yaw; otherwise it is the camera's m_90590_ value.
        double desired=aimed?(direction.m_165925_()>1e-8?Math.toDegrees(Math.atan2(-direction.f_82479_,direction.f_82481_)):native_):client.f_91063_.m_109153_().m_90590_();
        // Pitch is negative when the aim point is above the eye: a point 1 up and 1 across gives
        // -45 degrees.
        double desiredPitch=-Math.toDegrees(Math.atan2(direction.f_82480_,Math.sqrt(direction.m_165925_())));
        // attack comes from a playing AttackAnimation, plus the f_92096_ key or innate input
        // whenever the entity state is not in action.
        AnimationPlayer playing=patch.getAnimator().getPlayerFor(null);boolean attack=playing!=null&&playing.getRealAnimation()!=null&&playing.getRealAnimation().get() instanceof AttackAnimation;if(!patch.getEntityState().inaction())attack|=client.f_91066_.f_92096_.m_90857_()||CameraClient.innateInput();
        LivingEntity actor=(LivingEntity)patch.getOriginal();double nativeHead=Mth.m_14189_(partial,actor.f_20886_,actor.f_20885_);
        double nativeBody=Mth.m_14189_(partial,actor.f_20884_,actor.f_20883_);
        // Entering aim mid-air continues from the pose that was last shown instead of snapping.
        if(aimed&&!wasAimed&&shownReady&&!actor.m_20096_()){facing.seed(shownYaw,now);headFacing.seed(shownHead,now);pitchFacing.seed(shownPitch,now);}
        double shownHeadYaw;
        double shown;boolean oriented;
        // Aimed, the model is always oriented and travelFacing observes the shown yaw; not aimed,
        // both aim lags are cleared and travelFacing supplies the yaw and whether to orient.
        if(aimed){oriented=true;shown=native_-facing.correction(native_,CameraAimFacing.modelTarget(desired,native_,nativeHead),true,now);travelFacing.observe(shown,now);}
        else{facing.reset();headFacing.reset();CameraTravelFacing.Frame frame=travelFacing.update(native_,desired,moving,attack,now);shown=frame.yaw();oriented=frame.oriented();}
        double shownAimPitch=actor.m_146909_()-pitchFacing.correction(actor.m_146909_(),desiredPitch,aimed,now);
        // Body keeps its native offset from the native yaw: native yaw 10, native body 40 and
        // shown 90 give 90 + wrap(30) = 120.
        shownHeadYaw=aimed?nativeHead-headFacing.correction(nativeHead,desired,true,now):nativeHead;double shownBodyYaw=shown+CameraPolicy.wrap(nativeBody-native_);
        shownYaw=shown;shownHead=shownHeadYaw;shownPitch=shownAimPitch;shownReady=true;wasAimed=aimed;
        // Body and head are coupled when aiming, or when moving with an oriented model; otherwise
        // they keep their own values.
        boolean coupled=aimed||moving&&oriented;return new Scope(mine,aimed,oriented,coupled,(float)shown,(float)shownBodyYaw,(float)shownHeadYaw,(float)shownAimPitch);
    }
}
