// Stand-in for the host API type yesman.epicfight.api.client.camera.EpicFightCameraAPI: only what the mod calls.
package yesman.epicfight.api.client.camera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.client.event.types.BuildCameraTransform;
import yesman.epicfight.api.client.event.types.CoupleTPSCamera;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;

/**
 * The third-person combat camera: its own rotation, zoom and lock-on target. Placing the vanilla
 * camera from these values is rendering work and is not rebuilt.
 */
public class EpicFightCameraAPI {
    private static final int MAX_ZOOM_TICKS = 20;
    private static EpicFightCameraAPI instance;

    private float cameraXRot;
    private float cameraYRot;
    private boolean zoomingIn;
    private int zoomCount;
    private int zoomOutStandbyTicks;
    private boolean lockingOnTarget;
    private LivingEntity focusingEntity;
    private HitResult crosshairHitResult;

    public static synchronized EpicFightCameraAPI getInstance() {
        if (instance == null) {
            instance = new EpicFightCameraAPI();
        }
        return instance;
    }

    private static LocalPlayer player() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null ? null : minecraft.f_91074_;
    }

    public boolean isTPSMode() {
        return switch (ClientConfig.getCameraMode()) {
            case ALWAYS -> true;
            case BATTLE_MODE -> ClientEngine.getInstance().isBattleMode();
            default -> false;
        };
    }

    /** Epic Fight runs the camera's tick after each client tick. */
    @Mod.EventBusSubscriber(modid = "epicfight", value = Dist.CLIENT)
    public static final class Events {
        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event) {
            if (event.phase == TickEvent.Phase.END) getInstance().postClientTick();
        }
    }

    /**
     * After each client tick: zoom, lock-on upkeep, facing the target, turning the body with the
     * camera, then what lies under the crosshair.
     */
    public void postClientTick() {
        if (this.zoomingIn) {
            this.zoomCount = Math.min(MAX_ZOOM_TICKS, this.zoomCount + 1);
        } else if (this.zoomOutStandbyTicks > 0) {
            this.zoomOutStandbyTicks--;
        } else if (this.zoomCount > 0) {
            this.zoomCount--;
        }
        LocalPlayer player = player();
        if (player == null || !this.isTPSMode()) {
            return;
        }
        if (this.lockingOnTarget && (this.focusingEntity == null || !this.focusingEntity.m_6084_()
                || this.focusingEntity.m_20182_().m_82554_(player.m_20182_()) > this.getFocusingEntityPickRange())) {
            if (!this.setNextLockOnTarget(0, true, false)) {
                this.setLockOn(false);
            }
        }
        if (this.lockingOnTarget && this.focusingEntity != null) {
            Vec3 toTarget = this.focusingEntity.m_20191_().m_82399_().m_82546_(player.m_146892_());
            this.setCameraRotations(pitchOf(toTarget), yawOf(toTarget), true);
        }
        boolean moving = player.f_108618_ != null && (player.f_108618_.f_108566_ != 0.0F || player.f_108618_.f_108567_ != 0.0F);
        LocalPlayerPatch playerpatch = ClientEngine.getInstance().getPlayerPatch();
        CoupleTPSCamera couple = new CoupleTPSCamera(moving, Minecraft.m_91087_().f_91066_.f_92096_.m_90857_(),
                player.m_6117_(), this.zoomCount > 0, playerpatch != null && playerpatch.isHoldingAny(), this.lockingOnTarget);
        float offset = wrapDegrees(this.cameraYRot - player.m_146908_());
        if (couple.shouldCoupleCamera() || couple.isOnlyMoving()) {
            player.m_146922_(this.cameraYRot);
        } else if (Math.abs(offset) > 51F) {
            // A still body is turned just enough to stay within 51 degrees of the camera.
            player.m_146922_(player.m_146908_() + offset - Math.copySign(51F, offset));
        }
        this.crosshairHitResult = this.pick(player);
    }

    /**
     * A ray from the player's eyes along the camera's rotation, as far as the pick range: the
     * nearest pickable entity on it, else where the level's clip ends it.
     */
    private HitResult pick(LocalPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(Vec3.m_82498_(this.cameraXRot, this.cameraYRot).m_82490_(this.getFocusingEntityPickRange()));
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double nearest = hit.m_82450_().m_82557_(eye);
        for (Entity entity : player.m_9236_().m_6249_(player, new AABB(eye, end).m_82400_(1.0D), Entity::m_6087_)) {
            Optional<Vec3> at = entity.m_20191_().m_82371_(eye, end);
            if (at.isPresent() && at.get().m_82557_(eye) < nearest) {
                nearest = at.get().m_82557_(eye);
                hit = new EntityHitResult(entity, at.get());
            }
        }
        return hit;
    }

    public boolean turnCamera(double yaw, double pitch) {
        if (!this.isTPSMode()) {
            return false;
        }
        this.setCameraRotations(this.cameraXRot + (float) pitch * 0.15F, this.cameraYRot + (float) yaw * 0.15F, true);
        return true;
    }

    /** Pitch is kept within [-90, 90]; the flag only matters to frame interpolation, which is rendering. */
    public void setCameraRotations(float pitch, float yaw, boolean interpolate) {
        this.cameraXRot = Math.max(-90.0F, Math.min(90.0F, pitch));
        this.cameraYRot = yaw;
    }

    public float getCameraXRot() {
        return this.cameraXRot;
    }

    public float getCameraYRot() {
        return this.cameraYRot;
    }

    public void zoomIn() {
        this.zoomingIn = true;
        this.zoomOutStandbyTicks = 0;
    }

    /** Stops zooming; the view stays zoomed for the given ticks before it backs out. */
    public void zoomOut(int zoomOutTicks) {
        this.zoomingIn = false;
        this.zoomOutStandbyTicks = zoomOutTicks;
    }

    public int zoomCount() {
        return this.zoomCount;
    }

    public boolean isLockingOnTarget() {
        return this.lockingOnTarget;
    }

    /** Locking on picks the target nearest the camera's heading; nothing to lock on leaves it unlocked. */
    public void setLockOn(boolean lock) {
        this.lockingOnTarget = lock;
        if (!lock) {
            this.setFocusingEntity(null);
        } else if (this.focusingEntity == null && !this.setNextLockOnTarget(0, true, false)) {
            this.lockingOnTarget = false;
        }
    }

    public void toggleLockOn() {
        this.setLockOn(!this.lockingOnTarget);
    }

    private void setFocusingEntity(LivingEntity entity) {
        this.focusingEntity = entity;
        this.sendTargeting(entity);
    }

    /** The server is told of the new target by a packet the stand-in does not model. */
    private void sendTargeting(LivingEntity entity) {
    }

    /** As far as the player sees: the render distance, in blocks. */
    public int getFocusingEntityPickRange() {
        return Minecraft.m_91087_().f_91066_.renderDistance().m_231551_() * 16;
    }

    /**
     * Direction 0 picks the living entity in range nearest the camera's heading; +1/-1 step to the
     * next one clockwise/anticlockwise from the current target. True when the target changed.
     */
    public boolean setNextLockOnTarget(int direction, boolean front, boolean rear) {
        LocalPlayer player = player();
        if (player == null || player.m_9236_() == null) {
            return false;
        }
        int range = this.getFocusingEntityPickRange();
        List<LivingEntity> candidates = new ArrayList<>();
        for (LivingEntity entity : player.m_9236_().m_45976_(LivingEntity.class, player.m_20191_().m_82400_(range))) {
            if (entity == player || !entity.m_6084_() || entity.m_20182_().m_82554_(player.m_20182_()) > range) {
                continue;
            }
            float angle = wrapDegrees(yawOf(entity.m_20182_().m_82546_(player.m_20182_())) - this.cameraYRot);
            boolean inFront = Math.abs(angle) <= 90.0F;
            if ((inFront && front) || (!inFront && rear)) {
                candidates.add(entity);
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }
        Comparator<LivingEntity> byAngle = Comparator.comparingDouble(
                e -> wrapDegrees(yawOf(e.m_20182_().m_82546_(player.m_20182_())) - this.cameraYRot));
        LivingEntity next;
        if (direction == 0 || this.focusingEntity == null || !candidates.contains(this.focusingEntity)) {
            next = candidates.stream().min(Comparator.comparingDouble(
                    e -> Math.abs(wrapDegrees(yawOf(e.m_20182_().m_82546_(player.m_20182_())) - this.cameraYRot)))).get();
        } else {
            candidates.sort(byAngle);
            int index = candidates.indexOf(this.focusingEntity) + (direction > 0 ? 1 : -1);
            next = candidates.get(Math.floorMod(index, candidates.size()));
        }
        if (next == this.focusingEntity) {
            return false;
        }
        this.setFocusingEntity(next);
        return true;
    }

    /** Turns the player to look at the crosshair target; only the yaw when horizontal. */
    public void alignPlayerLookToCrosshair(boolean horizontal, boolean smooth, boolean packet) {
        LocalPlayer player = player();
        if (player == null || this.crosshairHitResult == null) {
            return;
        }
        Vec3 toTarget = this.crosshairHitResult.m_82450_().m_82546_(player.m_146892_());
        player.m_146922_(yawOf(toTarget));
        if (!horizontal) {
            player.m_146926_(pitchOf(toTarget));
        }
    }

    /** The travel input turned by the camera's yaw instead of the player's (vanilla's input-vector math). */
    public Vec3 getRelativeMove(Vec3 travel, float speed) {
        double lengthSqr = travel.m_82556_();
        if (lengthSqr < 1.0E-7D) {
            return Vec3.f_82478_;
        }
        Vec3 move = (lengthSqr > 1.0D ? travel.m_82541_() : travel).m_82490_(speed);
        double sin = Math.sin(Math.toRadians(this.cameraYRot));
        double cos = Math.cos(Math.toRadians(this.cameraYRot));
        return new Vec3(move.f_82479_ * cos - move.f_82481_ * sin, move.f_82480_, move.f_82481_ * cos + move.f_82479_ * sin);
    }

    /** The event for placing the camera; the placement itself is rendering and not rebuilt. */
    public BuildCameraTransform setupCamera(Camera camera, float partialTicks) {
        return new BuildCameraTransform.Pre(this, camera, partialTicks);
    }

    private static float yawOf(Vec3 direction) {
        return (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
    }

    private static float pitchOf(Vec3 direction) {
        double horizontal = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        return (float) -Math.toDegrees(Math.atan2(direction.f_82480_, horizontal));
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
