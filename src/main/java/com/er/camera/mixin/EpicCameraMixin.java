/*
 * Adapts Epic Fight's camera API to this mod's camera state in CameraClient. In fallback mode the
 * hooks hand look, movement yaw, lock toggling and camera setup to VanillaCamera. While
 * epicActive() holds, they block the API's own unlocks and target switches, filter turning and
 * pitch, and reshape setupCamera's distance, shoulder, height and collision. Inside setupCamera,
 * bk$pad at HEAD builds the CameraMotion frame that the later hooks read. The STORE hooks capture
 * the origin and collision distance that bk$recover applies at setPosition. postClientTick is
 * bracketed by bk$nativeTick so the guards can tell the API's own tick from other callers.
 */
package com.er.camera.mixin;

import com.er.camera.CameraMotion;
import com.er.camera.CameraPolicy;
import com.er.camera.client.CameraAccess;
import com.er.camera.client.CameraClient;
import com.er.camera.client.CameraSettings;
import com.er.camera.client.CameraVisibility;
import com.er.camera.client.VanillaCamera;
import com.er.camera.platform.EpicCameraPassthrough;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

@Pseudo @Mixin(targets = "yesman.epicfight.api.client.camera.EpicFightCameraAPI", remap = false)
public abstract class EpicCameraMixin implements CameraAccess {
    @Shadow private boolean zoomingIn;
    @Shadow private HitResult crosshairHitResult;
    @Shadow private boolean lockingOnTarget;
    @Shadow private LivingEntity focusingEntity;

    @Shadow public abstract void alignPlayerLookToCrosshair(boolean horizontal, boolean smooth, boolean packet);
    @Shadow public abstract void setLockOn(boolean lock);
    @Shadow private void setFocusingEntity(final LivingEntity entity) { }
    @Shadow public abstract float getCameraYRot();
    @Shadow public abstract float getCameraXRot();
    @Shadow public abstract int zoomCount();
    @Shadow public abstract void setCameraRotations(float pitch, float yaw, boolean bobFlag);
    @Shadow public abstract boolean turnCamera(double yaw, double pitch);

    /**
     * True only between the HEAD and RETURN hooks of postClientTick. The focus, targeting and
     * target-cycle guards check it.
     */
    @Unique private boolean bk$nativeTick;
    /**
     * Set while bk$lockedLook re-enters turnCamera with assisted deltas, so that nested call runs
     * the native turn without being assisted a second time.
     */
    @Unique private boolean bk$assisting;
    // Non-zero while lock/focus changes come from this mod or the user, so the retain guards let them through.
    @Unique private int bk$manualRelease;
    /**
     * Smoothing state carried across frames; bk$pad resets it whenever the Epic camera is
     * inactive.
     */
    @Unique private final CameraMotion bk$motion = new CameraMotion();
    /**
     * Result of bk$motion.update for the current setupCamera call. It is null when the Epic camera
     * is inactive, which makes every body hook keep the original value.
     */
    @Unique private CameraMotion.Frame bk$frame;
    /**
     * The origin and the collision distance are captured by setupCamera's STORE hooks and read
     * later in the same call by bk$recover.
     */
    @Unique private Vec3 bk$origin;
    @Unique private double bk$nativeAllowed = 1.0;
    /**
     * Ratio of smoothed to native collision distance, cached while bk$recoveryComputed is true.
     */
    @Unique private double bk$recoveryScale;
    @Unique private boolean bk$recoveryComputed;
    /**
     * Partial tick of the current setupCamera call, kept for bk$stateShoulder, whose argument hook
     * does not receive it.
     */
    @Unique private float bk$partial;

    @Override public boolean bk$locked() { return this.lockingOnTarget; }
    @Override public boolean bk$aiming() { return this.zoomingIn; }
    @Override public LivingEntity bk$target() { return this.focusingEntity; }
    /**
     * Both calls are wrapped in bk$manualRelease so the retain guards let them through. The
     * counter nests, and the finally restores it even if the call throws.
     */
    @Override public void bk$focus(final LivingEntity entity) { this.bk$manualRelease++; try { this.setFocusingEntity(entity); } finally { this.bk$manualRelease--; } }
    @Override public void bk$lock(final boolean lock) { this.bk$manualRelease++; try { this.setLockOn(lock); } finally { this.bk$manualRelease--; } }
    @Override public HitResult bk$hit() { return this.crosshairHitResult; }
    /**
     * Swaps in a synthetic block hit at the target so alignPlayerLookToCrosshair turns toward it.
     * The finally puts the real crosshair hit back even if aligning throws.
     */
    @Override public void bk$aimAt(final Vec3 target, final boolean sendToServer) {
        final HitResult old = this.crosshairHitResult;
        try {
            this.crosshairHitResult = BlockHitResult.m_82426_(target, Direction.UP, BlockPos.f_121853_);
            this.alignPlayerLookToCrosshair(false, true, sendToServer);
        } finally { this.crosshairHitResult = old; }
    }
    @Override public float bk$yaw() { return this.getCameraYRot(); }
    @Override public float bk$pitch() { return this.getCameraXRot(); }
    @Override public int bk$zoomTicks() { return this.zoomCount(); }
    @Override public void bk$rotate(final float pitch, final float yaw, final boolean bob) { this.setCameraRotations(pitch, yaw, bob); }
    @Override public boolean bk$turn(final double yaw, final double pitch) { return this.turnCamera(yaw, pitch); }

    @Inject(method = "isTPSMode", at = @At("HEAD"), cancellable = true)
    private void bk$normalOwnership(final CallbackInfoReturnable<Boolean> cir) {
        // In fallback mode isTPSMode answers false, whatever the API's own state is.
        if (CameraClient.fallback()) cir.setReturnValue(false);
    }

    @Inject(method = "postClientTick", at = @At("HEAD"))
    private void bk$before(final CallbackInfo ci) {
        this.bk$nativeTick = true;
        // In fallback mode the Epic camera is first given VanillaCamera's pitch and yaw, so the
        // native tick starts from the vanilla view.
        if (CameraClient.fallback()) this.setCameraRotations(VanillaCamera.INSTANCE.bk$pitch(), VanillaCamera.INSTANCE.bk$yaw(), true);
        CameraClient.beforeNative(this);
    }
    @Inject(method = "postClientTick", at = @At("RETURN"))
    private void bk$after(final CallbackInfo ci) {
        CameraClient.afterNative(this);
        this.bk$nativeTick = false;
    }
    @ModifyConstant(method = "postClientTick", constant = @Constant(floatValue = 51F))
    private float bk$idleBodyCone(final float original) { return CameraClient.deferIdleFacing() ? -1F : original; }
    /**
     * An attack animation that keeps the character's facing does not couple the body to the
     * camera; a decision another handler made stands.
     */
    @com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation(method = "postClientTick", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/client/event/types/CoupleTPSCamera;shouldCoupleCamera()Z"))
    private boolean bk$attackFacing(final yesman.epicfight.api.client.event.types.CoupleTPSCamera event,
            final com.llamalad7.mixinextras.injector.wrapoperation.Operation<Boolean> original) {
        final var patch = yesman.epicfight.client.ClientEngine.getInstance().getPlayerPatch();
        // playing is null when there is no player patch. In that case, or with no real animation,
        // the original coupling result passes through.
        final var playing = patch == null ? null : patch.getAnimator().getPlayerFor(null);
        // Worked case: the original call returns true, the event is unmodified, and
        // keepAttackFacing accepts the animation, so the result is false and the camera stays
        // uncoupled. A modified event always keeps the original result.
        return original.call(event) && (event.isModified() || playing == null || playing.getRealAnimation() == null
                || !CameraClient.keepAttackFacing(playing.getRealAnimation().get()));
    }

    @Inject(method = "setLockOn", at = @At("HEAD"), cancellable = true)
    private void bk$release(final boolean lock, final CallbackInfo ci) {
        // Only an unlock is blocked, and only when it is not manual, a lock is held and retain()
        // holds. Locking always passes.
        if (!lock && this.bk$manualRelease == 0 && this.lockingOnTarget && CameraClient.retain()) ci.cancel();
    }
    @Inject(method = "setFocusingEntity", at = @At("HEAD"), cancellable = true)
    private void bk$focus(final LivingEntity entity, final CallbackInfo ci) {
        // While locked and retained, clearing the focus is refused at any time. Switching to
        // another entity is refused only inside the native tick, so re-setting the same entity or
        // switching from outside the tick goes through.
        if (this.bk$manualRelease == 0 && this.lockingOnTarget && CameraClient.retain()
                && (entity == null || (this.bk$nativeTick && entity != this.focusingEntity))) ci.cancel();
    }
    @Inject(method = "sendTargeting", at = @At("HEAD"), cancellable = true)
    private void bk$sync(final LivingEntity entity, final CallbackInfo ci) {
        // Uses the same test as the focus guard, so the server is not sent a target the client
        // refused to adopt.
        if (this.bk$manualRelease == 0 && this.lockingOnTarget && CameraClient.retain()
                && (entity == null || (this.bk$nativeTick && entity != this.focusingEntity))) ci.cancel();
    }
    @Inject(method = "toggleLockOn", at = @At("HEAD"), cancellable = true)
    private void bk$normalToggle(final CallbackInfo ci) {
        // In fallback mode the key toggles VanillaCamera's lock, and the API's toggle body never
        // runs.
        if (CameraClient.fallback()) { CameraClient.toggle(); ci.cancel(); }
    }
    @Inject(method = "setNextLockOnTarget(IZZ)Z", at = @At("HEAD"), cancellable = true)
    private void bk$normalCycle(final int direction, final boolean front, final boolean rear,
            final CallbackInfoReturnable<Boolean> cir) {
        if (!CameraClient.fallback()) return;
        final LivingEntity old = VanillaCamera.INSTANCE.bk$target();
        // Worked case: outside the tick, cycle(direction) runs and the result is true only if
        // VanillaCamera's target changed. Inside postClientTick nothing cycles and false is
        // returned.
        if (!this.bk$nativeTick) CameraClient.cycle(direction);
        cir.setReturnValue(!this.bk$nativeTick && VanillaCamera.INSTANCE.bk$target() != old);
    }
    @Redirect(method = "toggleLockOn", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;setLockOn(Z)V"))
    private void bk$userToggle(final @Coerce Object camera, final boolean lock) {
        // The user's toggle counts as manual, so an unlock here passes bk$release.
        this.bk$manualRelease++;
        try { this.setLockOn(lock); } finally { this.bk$manualRelease--; }
    }
    @Inject(method = "setNextLockOnTarget(IZZ)Z", at = @At("HEAD"), cancellable = true)
    private void bk$noDeathJump(final int direction, final boolean front, final boolean rear,
            final CallbackInfoReturnable<Boolean> cir) {
        // While locked and active, the API's own tick may not jump to another target. Calls from
        // outside the tick still cycle.
        if (this.bk$nativeTick && this.lockingOnTarget && CameraClient.epicActive()) cir.setReturnValue(false);
    }
    @Inject(method = "getFocusingEntityPickRange", at = @At("HEAD"), cancellable = true)
    private void bk$range(final CallbackInfoReturnable<Integer> cir) {
        if (CameraClient.epicActive()) cir.setReturnValue(CameraClient.settings().acquireRange);
    }

    @Inject(method = "turnCamera", at = @At("HEAD"), cancellable = true)
    private void bk$lockedLook(final double yaw, final double pitch, final CallbackInfoReturnable<Boolean> cir) {
        // prepareView runs on every call, before any branch returns.
        CameraClient.prepareView();
        if (CameraClient.fallback()) {
            // In fallback mode the mouse turns VanillaCamera and the native turn is skipped. When
            // the local player's m_20159_ check holds, nothing turns and false is returned.
            if (Minecraft.m_91087_().f_91074_.m_20159_()) cir.setReturnValue(false);
            else { VanillaCamera.INSTANCE.bk$turn(yaw, pitch); cir.setReturnValue(true); }
            return;
        }
        if (!CameraClient.epicActive() || this.bk$assisting) return;
        CameraClient.movementYaw(this.getCameraYRot());
        if (this.lockingOnTarget) {
            // While locked, mouse input never reaches the native turn. With freeLook it nudges the
            // view at 0.15 scale, so a yaw delta of 20 adds 3. The pitch is still clamped by
            // bk$pitchLimit.
            if (CameraClient.freeLook()) this.setCameraRotations((float) (this.getCameraXRot() + pitch * 0.15),
                    (float) (this.getCameraYRot() + yaw * 0.15), false);
            cir.setReturnValue(true);
            return;
        }
        // assisted returns the adjusted yaw and pitch. If both equal the input, this hook returns
        // without a value and the native turn runs. Otherwise turnCamera is re-entered, and its
        // result becomes this call's result.
        final double[] assisted = CameraClient.assisted(yaw, pitch);
        if (assisted[0] != yaw || assisted[1] != pitch) {
            this.bk$assisting = true;
            try { cir.setReturnValue(this.turnCamera(assisted[0], assisted[1])); } finally { this.bk$assisting = false; }
        }
    }

    @Redirect(method = "getRelativeMove", at = @At(value = "FIELD",
            target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;cameraYRot:F"))
    private float bk$movementView(final @Coerce Object camera) {
        // Movement direction in getRelativeMove uses what movementYaw returns instead of the raw
        // cameraYRot field.
        return CameraClient.movementYaw(this.getCameraYRot());
    }
    @ModifyArg(method = "getRelativeMove", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;getInputVector(Lnet/minecraft/world/phys/Vec3;FF)Lnet/minecraft/world/phys/Vec3;", remap = true),
            index = 2)
    private float bk$normalMove(final float epicYaw) {
        // The yaw argument of getInputVector is replaced by VanillaCamera's movement yaw only in
        // fallback mode and while the local player's m_20159_ check fails.
        return CameraClient.fallback() && !Minecraft.m_91087_().f_91074_.m_20159_()
                ? CameraClient.movementYaw(VanillaCamera.INSTANCE.bk$yaw()) : epicYaw;
    }

    @Inject(method = "setupCamera", at = @At("HEAD"), cancellable = true)
    private void bk$normalCamera(final Camera camera, final float partial, final CallbackInfoReturnable<Object> cir) {
        // In fallback mode setupCamera returns EpicCameraPassthrough's event, and the API's own
        // setup body does not run.
        if (CameraClient.fallback()) cir.setReturnValue(EpicCameraPassthrough.event(
                (EpicFightCameraAPI) (Object) this, camera, partial));
    }
    @Inject(method = "setupCamera", at = @At("RETURN"))
    private void bk$rememberView(final Camera camera, final float partial, final CallbackInfoReturnable<Object> cir) {
        // Hands the camera, as placed by setupCamera, to CameraClient.
        CameraClient.rememberEpicView(camera);
    }
    @Inject(method = "setupCamera", at = @At("HEAD"))
    private void bk$pad(final Camera camera, final float partial, final CallbackInfoReturnable<Object> cir) {
        // Reset first so bk$recover computes its scale anew in each setupCamera call.
        this.bk$recoveryComputed = false;
        this.bk$partial = partial;
        // When the Epic camera is inactive, smoothing is reset and the null frame leaves the body
        // hooks on their originals.
        if (!CameraClient.epicActive()) { this.bk$motion.reset(); this.bk$frame = null; return; }
        CameraClient.frame();
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        final CameraSettings settings = CameraClient.settings();
        // The pose height argument is 0.6 when pronePose() holds and 1.8 otherwise. The
        // shoulder-height argument is settings.height + 0.1, and time is System.nanoTime()
        // converted to seconds.
        this.bk$frame = this.bk$motion.update(this.lockingOnTarget, CameraClient.aiming(this.zoomingIn),
                player.m_6047_(), CameraClient.pronePose() ? 0.6 : 1.8,
                CameraClient.eyeHeight(camera, partial), settings.shoulder, settings.aimShoulder,
                settings.distance, settings.aimDistance, settings.height, settings.height + 0.1,
                System.nanoTime() / 1e9, player.m_20142_());
    }

    @Redirect(method = "setupCamera", at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;cameraZoom:I"))
    private int bk$distance() { return CameraClient.epicActive() ? CameraClient.zoomSteps()
            : CameraClient.nativeValue("cameraZoom"); }
    @ModifyVariable(method = "setupCamera", at = @At("STORE"), ordinal = 0)
    private double bk$aimDistance(final double original) {
        // Replaces the first double stored in setupCamera with the frame's smoothed distance.
        return CameraClient.epicActive() && this.bk$frame != null ? this.bk$frame.distance() : original;
    }
    @Redirect(method = "setupCamera", at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;cameraHorizontalLocation:I"))
    private int bk$shoulder() { return CameraClient.epicActive() ? -2 * CameraClient.settings().shoulder
            : CameraClient.nativeValue("cameraHorizontalLocation"); }
    @Redirect(method = "setupCamera", at = @At(value = "FIELD", target = "Lyesman/epicfight/config/ClientConfig;cameraVerticalLocation:I"))
    private int bk$height() { return CameraClient.epicActive() ? 0
            : CameraClient.nativeValue("cameraVerticalLocation"); }
    @ModifyVariable(method = "setCameraRotations", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float bk$pitchLimit(final float pitch) {
        // Covers every setCameraRotations call, including bk$rotate and the free look in
        // bk$lockedLook.
        return CameraClient.epicActive() ? (float) CameraPolicy.pitch(pitch, this.lockingOnTarget,
                CameraClient.aiming(this.zoomingIn), CameraClient.lowPose()) : pitch;
    }
    @ModifyArg(method = "postClientTick", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;setCameraRotations(FFZ)V"), index = 0)
    private float bk$nearPitch(final float pitch, final float yaw, final boolean bob) {
        // lockRotation is called once per argument hook. The pitch hook takes index 0 of the
        // result and the yaw hook takes index 1.
        return CameraClient.epicActive() && this.lockingOnTarget
                ? (float) CameraClient.lockRotation(pitch, yaw, CameraClient.aiming(this.zoomingIn))[0] : pitch;
    }
    @ModifyArg(method = "postClientTick", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/client/camera/EpicFightCameraAPI;setCameraRotations(FFZ)V"), index = 1)
    private float bk$nearYaw(final float pitch, final float yaw, final boolean bob) {
        return CameraClient.epicActive() && this.lockingOnTarget
                ? (float) CameraClient.lockRotation(pitch, yaw, CameraClient.aiming(this.zoomingIn))[1] : yaw;
    }
    @ModifyArg(method = "setupCamera", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/utils/math/Vec3f;<init>(FFF)V", ordinal = 0), index = 0)
    private float bk$stateShoulder(final float original) {
        // Replaces x of the first Vec3f built in setupCamera with the negated
        // CameraVisibility.shoulder result for this frame.
        return CameraClient.epicActive() && this.bk$frame != null ? (float) -CameraVisibility.shoulder(
                this.bk$frame.shoulder(), this.bk$frame.vertical(), this.bk$frame.distance(),
                this.bk$frame.dt(), this.bk$partial) : original;
    }
    @ModifyArg(method = "setupCamera", at = @At(value = "INVOKE",
            target = "Lyesman/epicfight/api/utils/math/Vec3f;<init>(FFF)V", ordinal = 0), index = 1)
    private float bk$stateHeight(final float original) {
        return CameraClient.epicActive() && this.bk$frame != null ? (float) this.bk$frame.vertical() : original;
    }
    /**
     * Both STORE hooks pass their value through unchanged. They keep the first Vec3 stored as the
     * origin and the second double stored as the native collision distance for bk$recover.
     */
    @ModifyVariable(method = "setupCamera", at = @At("STORE"), ordinal = 0)
    private Vec3 bk$focusOrigin(final Vec3 origin) { this.bk$origin = origin; return origin; }
    @ModifyVariable(method = "setupCamera", at = @At("STORE"), ordinal = 1)
    private double bk$collisionLimit(final double allowed) { this.bk$nativeAllowed = allowed; return allowed; }

    // Rescales the camera offset from the focus origin by the smoothed collision distance, computed once per frame.
    @Unique private double bk$recover(final double value, final int axis) {
        // Without a frame or a captured origin, the coordinate passes unchanged.
        if (!CameraClient.epicActive() || this.bk$frame == null || this.bk$origin == null) return value;
        if (!this.bk$recoveryComputed) {
            final double allowed = this.bk$motion.collision(this.bk$nativeAllowed, this.bk$frame.dt());
            // Worked case: a native distance of 4 smoothed to 2 gives scale 0.5, so an x of 14
            // with origin 10 becomes 12. A native distance of 1e-9 or less gives scale 0, which
            // places the camera at the origin.
            this.bk$recoveryScale = this.bk$nativeAllowed > 1e-9 ? allowed / this.bk$nativeAllowed : 0;
            this.bk$recoveryComputed = true;
        }
        final double origin = axis == 0 ? this.bk$origin.f_82479_ : axis == 1 ? this.bk$origin.f_82480_ : this.bk$origin.f_82481_;
        return origin + (value - origin) * this.bk$recoveryScale;
    }
    /**
     * All three coordinates of the first setPosition call pass through bk$recover, and whichever
     * runs first computes the shared scale.
     */
    @ModifyArg(method = "setupCamera", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V", ordinal = 0, remap = true), index = 0)
    private double bk$recoverX(final double value) { return this.bk$recover(value, 0); }
    @ModifyArg(method = "setupCamera", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V", ordinal = 0, remap = true), index = 1)
    private double bk$recoverY(final double value) { return this.bk$recover(value, 1); }
    @ModifyArg(method = "setupCamera", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V", ordinal = 0, remap = true), index = 2)
    private double bk$recoverZ(final double value) { return this.bk$recover(value, 2); }
}
