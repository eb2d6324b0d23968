/*
 * Drives a third-person over-the-shoulder camera on the client. It switches between a built-in
 * VanillaCamera and Epic Fight's camera API, reached through reflection, whenever Epic Fight's
 * battle mode turns on or off. tick runs once per client tick: it claims or releases the
 * third-person slot, drains key clicks, resets state on a level change, switches perspective
 * automatically, prepares the view and applies zoom, shoulder, recenter and lock-on commands.
 * frame runs per render frame: it times frames and turns the first connected gamepad's right stick
 * and buttons into turns, lock toggles and target cycling. Shared static fields hold the current
 * CameraAccess, lock-on tracking, retention, orbit and pad state, and cached reflective handles,
 * and the reset paths clear them together.
 */
package com.er.camera.client;

import com.er.camera.CameraControls;
import com.er.camera.CameraLookSample;
import com.er.camera.CameraPolicy;
import com.er.camera.MovementPolicy;
import com.er.camera.mixin.CameraEyeAccess;
import com.er.ranged.RangedInput;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

/**
 * Holds all state in static fields; the private constructor prevents instances.
 */
public final class CameraClient {
  private CameraClient() {}

  /**
   * Read only through settings(), so the first caller triggers the load.
   */
  private static CameraSettings settings;
  /**
   * Each mapping is built by key(id) in one shared category, and tick drains their click queues
   * every tick.
   */
  public static final KeyMapping NEAR = key("near");
  public static final KeyMapping FAR = key("far");
  public static final KeyMapping SHOULDER = key("shoulder");
  public static final KeyMapping AIM_SHOULDER = key("aim_shoulder");
  public static final KeyMapping RECENTER = key("recenter");
  public static final KeyMapping LEFT = key("left");
  public static final KeyMapping RIGHT = key("right");
  public static final KeyMapping LOCK = key("lock");
  public static final KeyMapping OPTIONS = key("options");
  public static final KeyMapping FREE_LOOK = key("free_look");
  public static final KeyMapping TOGGLE = key("toggle");
  /**
   * Reflective handles cached after the first lookup; null means not yet resolved. battle()
   * resolves epicMode and apiInstance together, and the others are filled lazily by the methods
   * that need them.
   */
  private static Method epicMode,
      apiInstance,
      inputMode,
      controllerProvider,
      freeActionQuery,
      targetRotationPermission,
      passiveActionState;
  /**
   * engine is the ClientEngine singleton found by battle(); the three action objects are Epic
   * Fight input-action constants, looked up on first use.
   */
  private static Object engine, freeAction, guardAction, innateAction;
  private static Class<?> attackAnimation;
  private static KeyMapping nativeGuard;
  /**
   * Set once battle() reflection fails; nothing in this class clears it, so later calls return
   * false without retrying.
   */
  private static boolean missing;
  /**
   * Cached camera: VanillaCamera.INSTANCE in fallback mode, the native camera in battle mode, or
   * null to force nativeCamera() to look it up again.
   */
  private static CameraAccess api;
  private static final CameraPolicy.Retention retention = new CameraPolicy.Retention();
  private static final CameraPolicy.Flick flick = new CameraPolicy.Flick();
  private static final MovementPolicy.Orbit movementOrbit =
      new MovementPolicy.Orbit();
  /**
   * keep is the retention verdict from the last beforeNative. wasBattle is the previous tick's
   * inBattle, used for edge detection. changedPerspective records that this class switched the
   * view, so previousPerspective is restored only in that case.
   */
  private static boolean keep, wasBattle, changedPerspective;
  private static boolean wasEpic;
  private static CameraType previousPerspective;
  /**
   * viewActive is active() as of the last prepareView and marks the activation edge; epicViewReady
   * says rememberEpicView has stored angles since the last level change.
   */
  private static boolean viewActive, epicViewReady;
  /**
   * Compared by reference in prepareView to notice a new player or level.
   */
  private static Object viewPlayer, viewLevel;
  private static float epicViewYaw, epicViewPitch;
  private static ClientLevel level;
  /**
   * Index of the gamepad in use, or -1 when none is connected.
   */
  private static int gamepad = -1;
  private static final CameraPolicy.Buttons buttons = new CameraPolicy.Buttons();
  /**
   * rawPadTurning is true only while applyPad calls bk$turn; tracking is whether a lock-on was
   * active at the last beforeNative.
   */
  private static boolean rawPadTurning, tracking;
  /**
   * tracked is the locked target whose lock began at enteredTick; flickTarget is the target the
   * flick state belongs to.
   */
  private static UUID tracked, flickTarget;
  private static long enteredTick;
  /**
   * Player yaw captured in beforeNative; afterNative limits its body turn relative to this value.
   */
  private static float bodyYawBeforeNative;
  /**
   * Set once the guard key lookup fails, so aiming() stops retrying the reflection.
   */
  private static boolean guardUnavailable;
  /**
   * renderTime and lastFrame are seconds from System.nanoTime; lastFrame 0 means there is no
   * previous frame, so the next dt is 0. padX and padY hold the dead-zoned stick.
   */
  private static double renderTime, lastFrame, padX, padY;
  /**
   * renderSerial grows by one per frame; lastPadInput is the nanoTime of the last stick or button
   * input, or 0 after a reset.
   */
  private static long renderSerial, lastPadInput;

  /**
   * Loads once on the first call and returns the same object afterwards; callers change its fields
   * and must call save() themselves.
   */
  public static CameraSettings settings() {
    if (settings == null) {
      settings = CameraSettings.load();
    }
    return settings;
  }

  /**
   * Returns an immutable list in a fixed order for registration.
   */
  public static List<KeyMapping> keys() {
    return List.of(
        NEAR, FAR, SHOULDER, AIM_SHOULDER, RECENTER, LEFT, RIGHT, LOCK, OPTIONS, FREE_LOOK, TOGGLE);
  }

  /**
   * The translation key is "key.bk_camera." plus id. Only "options" gets a default key code, 297;
   * every other key defaults to -1.
   */
  private static KeyMapping key(String id) {
    return new KeyMapping(
        "key.bk_camera." + id,
        InputConstants.Type.KEYSYM,
        id.equals("options") ? 297 : -1,
        "key.categories.bk_camera");
  }

  /**
   * Time in seconds recorded by the latest frame(), or 0 before the first frame.
   */
  public static double renderTime() {
    return renderTime;
  }

  public static long renderSerial() {
    return renderSerial;
  }

  /**
   * Resolves the ClientEngine singleton, its isEpicFightMode method and the camera API's
   * getInstance once, then reports the mode on each call. If the engine is null, epicMode stays
   * null and the next call tries again. Any reflection or linkage failure logs one warning, sets
   * missing and falls back to the normal camera.
   */
  private static boolean battle() {
    try {
      if (!epicPresent() || missing) return false;
      if (epicMode == null) {
        Class<?> type = Class.forName("yesman.epicfight.client.ClientEngine");
        engine = type.getMethod("getInstance").invoke(null);
        if (engine == null) return false;
        epicMode = type.getMethod("isEpicFightMode");
        // apiInstance is resolved only here, so nativeCamera() cannot reach the native camera
        // until battle() has succeeded once.
        apiInstance =
            Class.forName("yesman.epicfight.api.client.camera.EpicFightCameraAPI")
                .getMethod("getInstance");
      }
      return Boolean.TRUE.equals(epicMode.invoke(engine));
    } catch (ReflectiveOperationException | LinkageError error) {
      missing = true;
      LogUtils.getLogger()
          .warn("Epic Fight camera integration unavailable; using the normal camera", error);
      return false;
    }
  }

  public static boolean epicPresent() {
    return CameraCompatibility.epicPresent();
  }

  /**
   * Every camera query gates on this. It is true only when the camera is enabled, this mod holds
   * the third-person claim, a player and a level exist, the camera entity is the local player,
   * three player-state checks pass and the perspective is THIRD_PERSON_BACK.
   */
  public static boolean active() {
    Minecraft mc = Minecraft.m_91087_();
    return settings().enabled
        && ThirdPersonCompatibility.claimed()
        && mc.f_91074_ != null
        && mc.f_91073_ != null
        && mc.m_91288_() == mc.f_91074_
        && !mc.f_91074_.m_5833_()
        && mc.f_91074_.m_6084_()
        && !mc.f_91074_.m_5803_()
        && mc.f_91066_.m_92176_() == CameraType.THIRD_PERSON_BACK;
  }

  public static boolean suppressOtherCamera() {
    return active();
  }

  /**
   * Clears changedPerspective before disabling. Later level changes or battle exits then leave the
   * other camera's perspective alone.
   */
  public static void otherCameraSelected() {
    if (settings().enabled) {
      changedPerspective = false;
      setEnabled(false);
    }
  }

  /**
   * epicActive and fallback split active() by battle mode, so at most one of them is true.
   */
  public static boolean epicActive() {
    return active() && battle();
  }

  public static boolean fallback() {
    return active() && !battle();
  }

  /**
   * Asks the Epic Fight API for its camera when nothing native is cached and the getter is known;
   * failures keep the cached value. Because it stores into api, it replaces a cached vanilla
   * camera. It never returns VanillaCamera.INSTANCE, returning null instead.
   */
  private static CameraAccess nativeCamera() {
    try {
      if ((api == null || api == VanillaCamera.INSTANCE) && apiInstance != null) {
        api = (CameraAccess) apiInstance.invoke(null);
      }
    } catch (ReflectiveOperationException | ClassCastException ignored) {
    }
    return api == VanillaCamera.INSTANCE ? null : api;
  }

  /**
   * Gives the vanilla camera in fallback mode. In every other case, including while inactive, it
   * goes through nativeCamera() and may return null.
   */
  public static CameraAccess api() {
    return fallback() ? VanillaCamera.INSTANCE : nativeCamera();
  }

  /**
   * Unlocks and clears focus; a null camera is ignored.
   */
  private static void release(CameraAccess camera) {
    if (camera != null) {
      camera.bk$lock(false);
      camera.bk$focus(null);
    }
  }

  /**
   * Hands the view over when battle mode flips while active. Example: entering battle mode gives
   * from = VanillaCamera and to = the native camera. Both are released, then the native camera
   * takes the vanilla yaw and pitch and, if the old lock target is alive, not removed and in the
   * same level, it is focused and locked again. While inactive, it only records the mode, so the
   * later activation does no handoff.
   */
  private static void updateMode() {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.f_91073_ == null) {
      return;
    }
    boolean nextMode = epicPresent() && battle();
    if (!active()) {
      wasEpic = nextMode;
      return;
    }
    if (nextMode == wasEpic) {
      return;
    }
    CameraAccess from = wasEpic ? nativeCamera() : VanillaCamera.INSTANCE;
    CameraAccess to = nextMode ? nativeCamera() : VanillaCamera.INSTANCE;
    // The angle source is the player when there is no old camera. Leaving battle mode uses the
    // last angles stored by rememberEpicView, and in any other case the old camera's own angles.
    float yaw =
        from == null
            ? mc.f_91074_.m_146908_()
            : wasEpic && epicViewReady ? epicViewYaw : from.bk$yaw();
    float pitch =
        from == null
            ? mc.f_91074_.m_146909_()
            : wasEpic && epicViewReady ? epicViewPitch : from.bk$pitch();
    // The target is read before release, because release clears focus.
    LivingEntity target = from != null && from.bk$locked() ? from.bk$target() : null;
    release(from);
    release(to);
    if (to != null) {
      if (active()) {
        to.bk$rotate(pitch, yaw, true);
      }
      if (active()
          && target != null
          && target.m_6084_()
          && !target.m_213877_()
          && target.m_9236_() == mc.f_91073_) {
        to.bk$focus(target);
        to.bk$lock(true);
      }
    }
    // Clearing tracking makes the next beforeNative record a fresh enteredTick for the new camera.
    wasEpic = nextMode;
    tracking = false;
    CameraVisibility.reset();
    movementOrbit.reset();
  }

  /**
   * Notices a new player or level by reference. On a player change after the first, it releases
   * both cameras and clears lock-on, orbit, pad and visibility state; the native camera is
   * released only when the view was or is active and a world exists. On the rising edge of
   * active(), it snaps the camera to the player's pitch and yaw.
   */
  public static void prepareView() {
    Minecraft mc = Minecraft.m_91087_();
    if (viewPlayer != mc.f_91074_ || viewLevel != mc.f_91073_) {
      if (viewPlayer != null && viewPlayer != mc.f_91074_) {
        release(VanillaCamera.INSTANCE);
        if ((viewActive || active()) && mc.f_91074_ != null && mc.f_91073_ != null) {
          release(nativeCamera());
        }
        retention.clear();
        tracking = false;
        keep = false;
        tracked = null;
        movementOrbit.reset();
        resetPad();
        CameraVisibility.reset();
      }
      viewActive = false;
      viewPlayer = mc.f_91074_;
      viewLevel = mc.f_91073_;
    }
    updateMode();
    boolean now = active();
    if (now && !viewActive) {
      CameraAccess access = api();
      if (access != null) {
        access.bk$rotate(mc.f_91074_.m_146909_(), mc.f_91074_.m_146908_(), true);
      }
    }
    viewActive = now;
  }

  /**
   * A lock always makes attacks follow the camera; otherwise the mouse or pad setting decides, by
   * the current input device.
   */
  public static boolean attackFollowsCamera() {
    CameraAccess access = api();
    return access != null
        && (access.bk$locked()
            || (controller() ? settings().attackCameraPad : settings().attackCameraMouse));
  }

  /**
   * Only stores angles in battle mode; updateMode uses them when leaving that mode.
   */
  public static void rememberEpicView(Camera camera) {
    if (epicActive()) {
      epicViewYaw = camera.m_90590_();
      epicViewPitch = camera.m_90589_();
      epicViewReady = true;
    }
  }

  /**
   * Drains the whole click queue, so several presses in one tick each count once.
   */
  private static int clicks(KeyMapping key) {
    int count = 0;
    while (key.m_90859_()) count++;
    return count;
  }

  public static void tick() {
    Minecraft mc = Minecraft.m_91087_();
    // Needs a player and a level, and two player-state checks to pass.
    boolean cameraContext =
        mc.f_91074_ != null && mc.f_91073_ != null && !mc.f_91074_.m_5833_() && mc.f_91074_.m_6084_();
    // If another camera mod took back the slot, disable without restoring perspective. If the slot
    // is not held and cannot be acquired, disable. Outside this context, give the claim up.
    if (settings().enabled && cameraContext) {
      if (ThirdPersonCompatibility.reclaimed()) {
        otherCameraSelected();
      } else if (!ThirdPersonCompatibility.claimed() && !ThirdPersonCompatibility.acquire()) {
        setEnabled(false);
      }
    } else {
      ThirdPersonCompatibility.release();
    }
    // All keys are drained every tick, even when input is blocked, so presses made while a screen
    // is open are dropped instead of firing later.
    int toggleClicks = clicks(TOGGLE);
    int optionsClicks = clicks(OPTIONS);
    int nearClicks = clicks(NEAR);
    int farClicks = clicks(FAR);
    int regularClicks = clicks(SHOULDER);
    int aimClicks = clicks(AIM_SHOULDER);
    int recenterClicks = clicks(RECENTER);
    int leftClicks = clicks(LEFT);
    int rightClicks = clicks(RIGHT);
    int lockClicks = clicks(LOCK);
    // Commands run only with no screen open, a player present and one more client check passing.
    boolean inputAllowed = mc.f_91080_ == null && mc.f_91074_ != null && mc.m_91302_();
    if (inputAllowed) {
      // Toggles apply before inBattle is computed, so this tick already sees the new state.
      for (int i = 0; i < toggleClicks; i++) toggleEnabled();
    }
    // True whenever the camera is enabled and a world is loaded.
    boolean inBattle = settings().enabled && mc.f_91074_ != null && mc.f_91073_ != null;
    // On a level change, restore the view this class set (if it is still the back view), then
    // reset lock, mode, pad and view state. Setting api to null forces the camera to be looked up
    // again in the new level.
    if (level != mc.f_91073_) {
      if (changedPerspective && mc.f_91066_.m_92176_() == CameraType.THIRD_PERSON_BACK) {
        mc.f_91066_.m_92157_(previousPerspective);
      }
      level = mc.f_91073_;
      retention.clear();
      tracking = false;
      tracked = null;
      keep = false;
      api = null;
      wasBattle = false;
      changedPerspective = false;
      movementOrbit.reset();
      VanillaCamera.INSTANCE.reset();
      wasEpic = false;
      epicViewReady = false;
      viewActive = false;
      resetPad();
    }
    // On the rising edge, remember the current perspective and switch to back third-person only
    // when it differs, marking the change for later restore.
    if (inBattle
        && !wasBattle
        && settings().enabled
        && settings().autoThirdPerson
        && !mc.f_91074_.m_5833_()) {
      previousPerspective = mc.f_91066_.m_92176_();
      if (previousPerspective != CameraType.THIRD_PERSON_BACK) {
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        changedPerspective = true;
      }
    }
    // On the falling edge, restore only if the view is still back third-person, so a perspective
    // the user picked meanwhile is kept.
    if (!inBattle && wasBattle && changedPerspective) {
      if (mc.f_91066_.m_92176_() == CameraType.THIRD_PERSON_BACK) {
        mc.f_91066_.m_92157_(previousPerspective);
      }
      changedPerspective = false;
    }
    wasBattle = inBattle;
    // Runs after the perspective switch, so active() already sees the new perspective in this
    // tick.
    prepareView();
    if (active()) {
      // In fallback mode, the vanilla camera gets the same beforeNative bookkeeping the native
      // camera receives, then ticks. In battle mode, a leftover vanilla api is dropped so
      // nativeCamera() can resolve.
      if (fallback()) {
        VanillaCamera.INSTANCE.ensure();
        beforeNative(VanillaCamera.INSTANCE);
        VanillaCamera.INSTANCE.tick();
      } else if (api() == VanillaCamera.INSTANCE) {
        api = null;
      }
    }
    if (inputAllowed) {
      // Opening the options screen skips every other command for that tick.
      if (optionsClicks > 0) {
        mc.m_91152_(new CameraOptionsScreen(null));
      } else if (active()) {
        for (int i = 0; i < nearClicks; i++) zoom(-1);
        for (int i = 0; i < farClicks; i++) zoom(1);
        CameraAccess camera = api();
        // Aiming chooses which shoulder setting a swap changes; shoulderClicks is also told
        // whether both shoulder keys share one binding.
        boolean aimed = camera != null && aiming(camera.bk$aiming());
        int swaps =
            CameraControls.shoulderClicks(
                aimed, regularClicks, aimClicks, SHOULDER.getKey().equals(AIM_SHOULDER.getKey()));
        for (int i = 0; i < swaps; i++) swapShoulder(aimed);
        for (int i = 0; i < recenterClicks; i++) recenter();
        for (int i = 0; i < leftClicks; i++) cycle(-1);
        for (int i = 0; i < rightClicks; i++) cycle(1);
        // Each lock click toggles, so two clicks in one tick cancel out.
        for (int i = 0; i < lockClicks; i++) toggle();
      }
    }
    // While inactive, lock retention, orbit and visibility state must not carry over to the next
    // activation.
    if (!active()) {
      keep = false;
      retention.clear();
      movementOrbit.reset();
      CameraVisibility.reset();
    }
    CameraReview.tick();
  }

  /**
   * Accepts the vanilla camera at any time, but another camera only in battle mode, and caches it
   * as api. While active, it saves body yaw, feeds the orbit, and asks the retention policy
   * whether the lock survives. The policy gets target validity, line of sight, distance, release
   * range and the two grace settings. A lock that fails is dropped.
   */
  public static void beforeNative(CameraAccess camera) {
    if (camera != VanillaCamera.INSTANCE && !epicActive()) return;
    api = camera;
    Minecraft mc = Minecraft.m_91087_();
    if (!active()) {
      tracking = false;
      keep = false;
      retention.clear();
      return;
    }
    // Saved before anything turns the player, so afterNative measures its limit from the yaw
    // before this tick's turn.
    bodyYawBeforeNative = mc.f_91074_.m_146908_();
    // Called for its effect on movementOrbit; the returned yaw is not used here.
    movementYaw(camera.bk$yaw());
    LivingEntity target = camera.bk$target();
    keep =
        target != null
            && retention.keep(
                target.m_20148_(),
                mc.f_91074_.f_19797_,
                target.m_6084_()
                    && !target.m_213877_()
                    && target.m_9236_() == mc.f_91073_
                    && !target.m_5833_()
                    && !target.m_20177_(mc.f_91074_)
                    && mc.f_91074_.m_6779_(target),
                visible(target),
                mc.f_91074_.m_20270_(target),
                settings().releaseRange,
                settings().obstructionGrace,
                settings().rangeGrace);
    if (camera.bk$locked() && !keep) {
      camera.bk$lock(false);
    }
    boolean locked = camera.bk$locked() && target != null;
    // Restart the entry clock when a lock begins or moves to another target; lockRotation eases in
    // from it.
    if (locked && (!tracking || !Objects.equals(tracked, target.m_20148_()))) {
      tracked = target.m_20148_();
      enteredTick = mc.f_91074_.f_19797_;
    }
    tracking = locked;
  }

  /**
   * True for swimming, fall-flying and spin-attack poses.
   */
  public static boolean pronePose() {
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    if (player == null) return false;
    return player.m_20089_() == Pose.SWIMMING
        || player.m_20089_() == Pose.FALL_FLYING
        || player.m_20089_() == Pose.SPIN_ATTACK;
  }

  /**
   * Also true for prone poses; lockRotation passes it to CameraPolicy.pitch.
   */
  public static boolean lowPose() {
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    return player != null && (player.m_6047_() || pronePose());
  }

  /**
   * Casts the camera to CameraEyeAccess to reach its previous and current eye heights, which go
   * with partial to Mth.
   */
  public static double eyeHeight(Camera camera, float partial) {
    var eye = (CameraEyeAccess) camera;
    return Mth.m_14179_(partial, eye.bk$eyeHeightOld(), eye.bk$eyeHeight());
  }

  /**
   * Idle means no movement, no action, a camera that is absent or neither locked nor aiming, and
   * no guard held.
   */
  public static boolean idleOrbit(boolean moving, boolean action) {
    CameraAccess access = api();
    return !moving
        && !action
        && (access == null || (!access.bk$locked() && !aiming(access.bk$aiming())))
        && !guarding();
  }

  /**
   * Only in battle mode and while idle. It reads Epic Fight's player patch entity state and defers
   * facing when the state's "inaction" check is not true. Any reflection failure or a null patch
   * gives false.
   */
  public static boolean deferIdleFacing() {
    Minecraft mc = Minecraft.m_91087_();
    if (!epicActive()
        || !idleOrbit(
            mc.f_91074_.f_108618_.f_108567_ != 0 || mc.f_91074_.f_108618_.f_108566_ != 0,
            mc.f_91066_.f_92096_.m_90857_() || mc.f_91074_.m_6117_())) {
      return false;
    }
    try {
      Object patch = engine.getClass().getMethod("getPlayerPatch").invoke(engine);
      if (patch == null) return false;
      Object state = patch.getClass().getMethod("getEntityState").invoke(patch);
      if (passiveActionState == null)
        passiveActionState = state.getClass().getMethod("inaction");
      return !Boolean.TRUE.equals(passiveActionState.invoke(state));
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      return false;
    }
  }

  /**
   * Turns the body toward the lock target only in battle mode with a locked target and free look
   * on. If Epic Fight reports turning as locked and its rotate permission (lockonRotate, or
   * lookTarget when absent) is off, the body is left alone.
   */
  public static void afterNative(CameraAccess camera) {
    if (!epicActive() || !camera.bk$locked() || camera.bk$target() == null || !freeLook()) return;
    try {
      Object patch = engine.getClass().getMethod("getPlayerPatch").invoke(engine);
      if (patch == null) return;
      Object state = patch.getClass().getMethod("getEntityState").invoke(patch);
      boolean locked = Boolean.TRUE.equals(state.getClass().getMethod("turningLocked").invoke(state));
      if (targetRotationPermission == null) {
        try {
          targetRotationPermission = state.getClass().getMethod("lockonRotate");
        } catch (NoSuchMethodException notFound) {
          targetRotationPermission = state.getClass().getMethod("lookTarget");
        }
      }
      boolean allowed = Boolean.TRUE.equals(targetRotationPermission.invoke(state));
      if (locked && !allowed) return;
      LocalPlayer player = Minecraft.m_91087_().f_91074_;
      Vec3 delta = camera.bk$target().m_20182_().m_82546_(player.m_20182_());
      // Targets almost on top of the player give no turn.
      if (delta.m_165925_() < 0.04) return;
      // Yaw convention: a target straight along +z gives 0 degrees, one along -x gives 90.
      double wanted = Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
      // Turn the body toward the target by at most 10 degrees from its pre-native yaw.
      player.m_146922_(
          (float)
              (bodyYawBeforeNative
                  + CameraPolicy.clamp(CameraPolicy.wrap(wanted - bodyYawBeforeNative), -10, 10)));
    } catch (ReflectiveOperationException | LinkageError ignored) {
    }
  }

  /**
   * Live aim look needs an unlocked camera whose aim check passes.
   */
  public static boolean liveAimLook() {
    CameraAccess access = api();
    return active() && access != null && !access.bk$locked() && aiming(access.bk$aiming());
  }

  public static boolean liveManualLook() {
    CameraAccess access = api();
    return CameraLookSample.manual(
        active(), access != null, access != null && access.bk$locked(), freeLook());
  }

  /**
   * Falls back to the camera's own aim flag unless an override or the special weapon applies. A
   * failed guard key lookup sets guardUnavailable, so this path stops reflecting.
   */
  public static boolean aiming(boolean nativeAiming) {
    // While the bow and crossbow mode owns the controls, it says whether the player aims.
    Boolean ranged = RangedInput.cameraAimOverride();
    if (ranged != null) {
      return ranged;
    }
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    if (player == null) {
      return nativeAiming;
    }
    String item =
        BuiltInRegistries.f_257033_
            .m_7981_(player.m_21205_().m_41720_())
            .toString();
    if (!item.equals("wom:ender_blaster") || guardUnavailable) {
      return nativeAiming;
    }
    // This weapon aims while the Epic Fight guard key is held.
    try {
      if (nativeGuard == null) {
        nativeGuard =
            (KeyMapping)
                Class.forName("yesman.epicfight.client.input.EpicFightKeyMappings")
                    .getField("GUARD")
                    .get(null);
      }
      return nativeGuard.m_90857_();
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      guardUnavailable = true;
      return nativeAiming;
    }
  }

  /**
   * True while this mod's free-look key is held, or while Epic Fight's LOCK_ON_SHIFT_FREELY action
   * is active. It also resolves the isActionActive handle that guarding and innateInput reuse.
   * When the key is held it returns before that lookup.
   */
  public static boolean freeLook() {
    if (FREE_LOOK.m_90857_()) return true;
    if (!epicPresent()) return false;
    try {
      if (freeActionQuery == null) {
        Class<?> type = Class.forName("yesman.epicfight.api.client.input.action.InputAction");
        freeActionQuery =
            Class.forName("yesman.epicfight.api.client.input.InputManager")
                .getMethod("isActionActive", type);
        freeAction =
            Class.forName("yesman.epicfight.api.client.input.action.EpicFightInputAction")
                .getField("LOCK_ON_SHIFT_FREELY")
                .get(null);
      }
      return Boolean.TRUE.equals(freeActionQuery.invoke(null, freeAction));
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      return false;
    }
  }

  /**
   * While inactive, the orbit is reset and the native yaw passes through. Otherwise the orbit
   * applies under free look when locked, or when not guarding and not aiming.
   */
  public static float movementYaw(float nativeYaw) {
    if (!active()) {
      movementOrbit.reset();
      return nativeYaw;
    }
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    CameraAccess access = api();
    boolean locked = access != null && access.bk$locked();
    boolean orbit = freeLook() && (locked || (!guarding() && (access == null || !aiming(access.bk$aiming()))));
    return (float) movementOrbit.movementYaw(nativeYaw, player.m_146908_(), locked, orbit);
  }

  /**
   * Calls freeLook only to resolve the shared action query. The null check covers calls where
   * freeLook returned early because its key was held.
   */
  public static boolean guarding() {
    if (!epicPresent()) {
      return false;
    }
    try {
      if (freeActionQuery == null) {
        freeLook();
      }
      if (guardAction == null) {
        guardAction =
            Class.forName("yesman.epicfight.api.client.input.action.EpicFightInputAction")
                .getField("GUARD")
                .get(null);
      }
      return freeActionQuery != null
          && Boolean.TRUE.equals(freeActionQuery.invoke(null, guardAction));
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      return false;
    }
  }

  /**
   * Returns false while a screen is open. The key mapping is looked up on every call and its
   * failure is ignored, so the input-action check still runs as a second source.
   */
  public static boolean innateInput() {
    if (Minecraft.m_91087_().f_91080_ != null) {
      return false;
    }
    if (!epicPresent()) {
      return false;
    }
    try {
      if (((KeyMapping)
              Class.forName("yesman.epicfight.client.input.EpicFightKeyMappings")
                  .getField("WEAPON_INNATE_SKILL")
                  .get(null))
          .m_90857_()) {
        return true;
      }
    } catch (ReflectiveOperationException | LinkageError ignored) {
    }
    try {
      if (freeActionQuery == null) {
        freeLook();
      }
      if (innateAction == null) {
        innateAction =
            Class.forName("yesman.epicfight.api.client.input.action.EpicFightInputAction")
                .getField("WEAPON_INNATE_SKILL")
                .get(null);
      }
      return freeActionQuery != null
          && Boolean.TRUE.equals(freeActionQuery.invoke(null, innateAction));
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      return false;
    }
  }

  /**
   * Collects input device, free-movement settings, lock, guard, aim and free-look state for
   * CameraControls to decide.
   */
  public static CameraControls.Navigation navigation() {
    CameraAccess access = api();
    CameraSettings config = settings();
    return CameraControls.navigation(
        controller(),
        config.freeMovementMouse,
        config.freeMovementPad,
        access != null && access.bk$locked(),
        guarding(),
        access != null && aiming(access.bk$aiming()),
        freeLook());
  }

  /**
   * Keeps facing only in battle mode with an unlocked camera, no guard, no aim, and the
   * attack-follows-camera setting off. Projectile weapons and held items whose zoom-in type is not
   * NONE give false. Otherwise true when the animation is an Epic Fight AttackAnimation. A null
   * player patch skips the item check.
   */
  public static boolean keepAttackFacing(Object animation) {
    if (!epicActive() || api() == null || api().bk$locked() || guarding() || aiming(api().bk$aiming()) || (controller() ? settings().attackCameraPad : settings().attackCameraMouse)) {
      return false;
    }
    if (Minecraft.m_91087_().f_91074_.m_21205_().m_41720_() instanceof ProjectileWeaponItem) return false;
    try {
      Object patch = engine.getClass().getMethod("getPlayerPatch").invoke(engine);
      if (patch != null) {
        Object cap =
            patch
                .getClass()
                .getMethod("getHoldingItemCapability", InteractionHand.class)
                .invoke(patch, InteractionHand.MAIN_HAND);
        if (!String.valueOf(cap.getClass().getMethod("getZoomInType").invoke(cap)).equals("NONE")) {
          return false;
        }
      }
    } catch (ReflectiveOperationException | LinkageError unavailable) {
      return false;
    }
    try {
      if (attackAnimation == null) {
        attackAnimation = Class.forName("yesman.epicfight.api.animation.types.AttackAnimation");
      }
      return attackAnimation.isInstance(animation);
    } catch (ClassNotFoundException unavailable) {
      return false;
    }
  }

  /**
   * Replaces the FOV only for configured calls while active and a player check passes. Only
   * configured calls report the result to CameraReticle.
   */
  public static double viewFov(double nativeFov, boolean configured) {
    Minecraft mc = Minecraft.m_91087_();
    double result =
        configured && active() && !mc.f_91074_.m_150108_()
            ? CameraControls.fov(
                nativeFov, mc.f_91066_.m_231837_().m_231551_().intValue(), settings().viewFov)
            : nativeFov;
    if (configured) CameraReticle.fov(result);
    return result;
  }

  /**
   * Returns {pitch, yaw}. Without a target it passes the native angles through; with free look it
   * gives the camera's own angles. Otherwise both angles are eased by distance and time since the
   * lock began; 10 ticks after locking, entered is 2.0.
   */
  public static double[] lockRotation(float nativePitch, float nativeYaw, boolean aiming) {
    Minecraft mc = Minecraft.m_91087_();
    CameraAccess access = api();
    if (access == null || access.bk$target() == null || mc.f_91074_ == null) {
      return new double[] {nativePitch, nativeYaw};
    }
    if (freeLook()) return new double[] {access.bk$pitch(), access.bk$yaw()};
    double distance =
        mc.f_91074_.m_146892_().m_82554_(access.bk$target().m_20191_().m_82399_());
    double entered = (mc.f_91074_.f_19797_ - enteredTick) / 5.0;
    return new double[] {
      CameraPolicy.pitch(
          CameraPolicy.track(access.bk$pitch(), nativePitch, distance, entered),
          true,
          aiming,
          lowPose()),
      CameraPolicy.track(access.bk$yaw(), nativeYaw, distance, entered)
    };
  }

  /**
   * Retention applies only in battle mode with a living, unremoved target and the last keep
   * verdict true.
   */
  public static boolean retain() {
    CameraAccess access = api();
    return epicActive()
        && keep
        && access != null
        && access.bk$target() != null
        && access.bk$target().m_6084_()
        && !access.bk$target().m_213877_();
  }

  public static void toggleEnabled() {
    setEnabled(!settings().enabled);
  }

  /**
   * Releases both cameras before the switch. Enabling with a player present needs the third-person
   * claim; when refused, the camera stays off and the message says so. Any disabled result gives
   * the claim up. The setting is saved and all lock, orbit, view and cached camera state is reset
   * either way.
   */
  private static void setEnabled(boolean enabled) {
    release(VanillaCamera.INSTANCE);
    release(nativeCamera());
    settings().enabled = enabled;
    boolean rejected = false;
    if (enabled && Minecraft.m_91087_().f_91074_ != null && !ThirdPersonCompatibility.acquire()) {
      settings().enabled = false;
      rejected = true;
    }
    if (!settings().enabled) ThirdPersonCompatibility.release();
    settings().save();
    keep = false;
    tracking = false;
    retention.clear();
    movementOrbit.reset();
    CameraVisibility.reset();
    VanillaCamera.INSTANCE.reset();
    viewActive = false;
    api = null;
    message(
        rejected
            ? "Could not switch cameras safely. Keeping the other camera."
            : "BK camera: "
            + (settings().enabled ? "On" : ThirdPersonCompatibility.hasAlternatives() ? "Other camera" : "Off"));
  }

  /**
   * Steps distance through CameraPolicy, saves it, and shows it with one decimal.
   */
  public static void zoom(int direction) {
    settings().distance = CameraPolicy.distance(settings().distance, direction);
    settings().save();
    message("Camera zoom: " + String.format(Locale.ROOT, "%.1f", settings().distance));
  }

  /**
   * A positive value shows as right shoulder and any other as left.
   */
  public static void swapShoulder(boolean aim) {
    CameraSettings config = settings();
    if (aim) {
      config.aimShoulder = CameraControls.swappedShoulder(config.aimShoulder);
    } else {
      config.shoulder = CameraControls.swappedShoulder(config.shoulder);
    }
    config.save();
    message(
        (aim ? "Aiming: " : "Camera: ")
            + ((aim ? config.aimShoulder : config.shoulder) > 0
                ? "Right shoulder"
                : "Left shoulder"));
  }

  /**
   * Cycles centered (0) to right (1) to left (-1) and back to centered.
   */
  public static void shoulder() {
    settings().shoulder =
        settings().shoulder == 0 ? 1 : settings().shoulder > 0 ? -1 : 0;
    settings().save();
    message(
        settings().shoulder == 0
            ? "Centered view"
            : settings().shoulder > 0 ? "Right shoulder" : "Left shoulder");
  }

  /**
   * Does nothing while locked, so a lock keeps its target framing.
   */
  public static void recenter() {
    Minecraft mc = Minecraft.m_91087_();
    CameraAccess access = api();
    if (access == null || mc.f_91074_ == null || access.bk$locked()) return;
    access.bk$rotate(mc.f_91074_.m_146909_(), mc.f_91074_.m_146908_(), true);
  }

  /**
   * Unlocks when locked; otherwise locks onto pick(0)'s best candidate, if any.
   */
  public static void toggle() {
    CameraAccess access = api();
    if (access == null) return;
    if (access.bk$locked()) {
      access.bk$lock(false);
      return;
    }
    LivingEntity target = pick(0);
    if (target != null) {
      access.bk$focus(target);
      access.bk$lock(true);
    }
  }

  /**
   * Only works while locked; direction moves from the current target to a neighbour.
   */
  public static void cycle(int direction) {
    CameraAccess access = api();
    if (access == null || !access.bk$locked()) return;
    LivingEntity target = pick(direction);
    if (target != null) {
      access.bk$focus(target);
      access.bk$lock(true);
    }
  }

  /**
   * Dropped when no player exists.
   */
  private static void message(String text) {
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    if (player != null) player.m_5661_(Component.m_237113_(text), true);
  }

  /**
   * Traces against block colliders, ignoring fluids, from a point on the player to the target's
   * box point. Only a clean miss counts as visible, so entities never block the view.
   */
  public static boolean visible(LivingEntity target) {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.f_91073_ == null) return false;
    BlockHitResult hit =
        mc.f_91073_.m_45547_(
            new ClipContext(
                mc.f_91074_.m_146892_(),
                target.m_20191_().m_82399_(),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                mc.f_91074_));
    return hit.m_6662_() == HitResult.Type.MISS;
  }

  /**
   * Scans living entities within the player's box grown by acquireRange. It skips the player,
   * dead, removed and untargetable entities, entities failing two player checks, and armor stands.
   * Each candidate gets a wrapped yaw offset and a pitch offset from the camera, a distance and
   * visibility. The id map turns the chosen id back into the entity.
   */
  public static LivingEntity pick(int direction) {
    Minecraft mc = Minecraft.m_91087_();
    CameraAccess access = api();
    if (access == null || mc.f_91074_ == null) return null;
    ArrayList<CameraPolicy.Candidate> candidates = new ArrayList<>();
    HashMap<Integer, LivingEntity> entities = new HashMap<>();
    for (LivingEntity target :
        mc.f_91073_.m_45976_(
            LivingEntity.class, mc.f_91074_.m_20191_().m_82400_(settings().acquireRange))) {
      if (target == mc.f_91074_
          || !target.m_6084_()
          || target.m_213877_()
          || target.m_5833_()
          || !target.m_6087_()
          || target.m_20177_(mc.f_91074_)
          || !mc.f_91074_.m_6779_(target)
          || target instanceof ArmorStand) continue;
      Vec3 delta = target.m_20191_().m_82399_().m_82546_(mc.f_91074_.m_146892_());
      double yaw = Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
      // Pitch is negative for targets above: one block up and one across gives -45.
      double pitch = -Math.toDegrees(Math.atan2(delta.f_82480_, Math.hypot(delta.f_82479_, delta.f_82481_)));
      candidates.add(
          new CameraPolicy.Candidate(
              target.m_19879_(),
              CameraPolicy.wrap(yaw - access.bk$yaw()),
              pitch - access.bk$pitch(),
              delta.m_82553_(),
              visible(target)));
      entities.put(target.m_19879_(), target);
    }
    // With direction 0 there is no current id (-1), so select picks fresh instead of cycling.
    int current = direction != 0 && access.bk$target() != null ? access.bk$target().m_19879_() : -1;
    OptionalInt id =
        CameraPolicy.select(candidates, current, direction, settings().acquireRange);
    return id.isPresent() ? entities.get(id.getAsInt()) : null;
  }

  /**
   * Reads an int static field from Epic Fight's ClientConfig. If the reflection fails,
   * "cameraZoom" gives 4 and every other field gives 0.
   */
  public static int nativeValue(String field) {
    try {
      return Class.forName("yesman.epicfight.config.ClientConfig").getField(field).getInt(null);
    } catch (ReflectiveOperationException ignored) {
      return field.equals("cameraZoom") ? 4 : 0;
    }
  }

  /**
   * Two steps per block: a distance of 4.0 gives 8, and 2.3 rounds 4.6 up to 5.
   */
  public static int zoomSteps() {
    return (int) Math.round(settings().distance * 2);
  }

  /**
   * Asks Epic Fight whether it handles controller input itself; frame then leaves the pad to it.
   */
  private static boolean externalController() {
    if (!epicPresent()) {
      return false;
    }
    try {
      if (controllerProvider == null) {
        controllerProvider =
            Class.forName("yesman.epicfight.api.client.input.InputManager")
                .getMethod("supportsControllerInput");
      }
      return Boolean.TRUE.equals(controllerProvider.invoke(null));
    } catch (ReflectiveOperationException | LinkageError absent) {
      return false;
    }
  }

  /**
   * True for two seconds after the last raw pad input: input 1.5 s ago still counts. Otherwise
   * true when Epic Fight's input mode name contains "controller".
   */
  public static boolean controller() {
    if (gamepad >= 0 && System.nanoTime() - lastPadInput < 2_000_000_000L) return true;
    if (!epicPresent()) {
      return false;
    }
    try {
      if (inputMode == null) {
        inputMode =
            Class.forName("yesman.epicfight.api.client.input.InputManager").getMethod("getInputMode");
      }
      return String.valueOf(inputMode.invoke(null)).toLowerCase(Locale.ROOT).contains("controller");
    } catch (ReflectiveOperationException | LinkageError absent) {
      return false;
    }
  }

  /**
   * Java precedence reads this as rawPadTurning or (externalController and nativeControllerMode).
   */
  public static boolean controllerLook() {
    return rawPadTurning || externalController() && nativeControllerMode();
  }

  private static boolean nativeControllerMode() {
    try {
      if (inputMode == null) {
        inputMode =
            Class.forName("yesman.epicfight.api.client.input.InputManager").getMethod("getInputMode");
      }
      return String.valueOf(inputMode.invoke(null))
          .toLowerCase(Locale.ROOT)
          .contains("controller");
    } catch (ReflectiveOperationException | LinkageError absent) {
      return false;
    }
  }

  /**
   * Also zeroes lastFrame, so the next frame computes dt as 0.
   */
  private static void resetPad() {
    gamepad = -1;
    flickTarget = null;
    buttons.reset();
    flick.reset();
    padX = padY = lastFrame = 0;
    lastPadInput = 0;
  }

  /**
   * Always advances renderTime and renderSerial. dt is capped at 0.1 s. Pad input is read only
   * when active, no screen is open, a client check passes, controllerCamera is on and Epic Fight
   * is not handling controllers. The lowest-numbered connected gamepad wins, and a change of pad
   * resets all pad state.
   */
  public static void frame() {
    double now = System.nanoTime() / 1_000_000_000.0;
    double dt = lastFrame == 0 ? 0 : Math.min(0.1, now - lastFrame);
    lastFrame = now;
    renderTime = now;
    renderSerial++;
    Minecraft mc = Minecraft.m_91087_();
    if (!active()
        || mc.f_91080_ != null
        || !mc.m_91302_()
        || !settings().controllerCamera
        || externalController()) {
      resetPad();
      return;
    }
    int connected = -1;
    for (int i = 0; i <= GLFW.GLFW_JOYSTICK_LAST; i++) {
      if (GLFW.glfwJoystickIsGamepad(i)) {
        connected = i;
        break;
      }
    }
    if (connected != gamepad) {
      resetPad();
      gamepad = connected;
      // Restores lastFrame after resetPad zeroed it, so the next frame gets a real dt.
      lastFrame = now;
    }
    if (gamepad < 0) return;
    try (GLFWGamepadState state = GLFWGamepadState.malloc()) {
      if (!GLFW.glfwGetGamepadState(gamepad, state)) {
        resetPad();
        return;
      }
      double x = state.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_X),
          y = state.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_Y);
      // Bit b of mask is set when gamepad button b is pressed.
      int mask = 0;
      for (int b = 0; b <= GLFW.GLFW_GAMEPAD_BUTTON_LAST; b++)
        if (state.buttons(b) == GLFW.GLFW_PRESS) mask |= 1 << b;
      applyPad(x, y, mask, dt);
    }
  }

  /**
   * Turns the dead-zoned stick and button edges into commands. While locked without free look,
   * horizontal flicks of the raw stick cycle targets and no turning happens. Otherwise turn speed
   * is scaled by dt / 0.15: with stick x 1, a rate of 10 and dt 0.015, the yaw turn is 1.0.
   */
  private static void applyPad(double rawX, double rawY, int pressed, double dt) {
    CameraPolicy.Stick stick = CameraPolicy.stick(rawX, rawY, settings().deadzone);
    padX = stick.x();
    padY = stick.y();
    if (stick.magnitude() > 0 || pressed != 0) lastPadInput = System.nanoTime();
    int edges = buttons.sample(pressed);
    if (CameraPolicy.Buttons.pressed(edges, settings().padLock)) toggle();
    if (CameraPolicy.Buttons.pressed(edges, settings().padRecenter)) recenter();
    boolean aiming = api() != null && aiming(api().bk$aiming());
    if (CameraPolicy.Buttons.pressed(
        edges, aiming ? settings().padAimShoulder : settings().padShoulder)) {
      swapShoulder(aiming);
    }
    if (CameraPolicy.Buttons.pressed(edges, settings().padNear)) zoom(-1);
    if (CameraPolicy.Buttons.pressed(edges, settings().padFar)) zoom(1);
    CameraAccess access = api();
    if (access == null) return;
    // A flick target exists only while locked on a target without free look.
    UUID t = access.bk$locked() && !freeLook() && access.bk$target() != null ? access.bk$target().m_20148_() : null;
    // A new or lost target restarts flick detection, so a flick begun on the old target does not
    // carry over.
    if (!Objects.equals(flickTarget, t)) {
      flickTarget = t;
      flick.reset();
    }
    if (t != null) {
      int direction = flick.sample(rawX);
      if (direction != 0) cycle(direction);
      return;
    }
    if (dt > 0 && stick.magnitude() > 0) {
      // Marks the turn as pad-driven so controllerLook reports true during bk$turn; finally clears
      // the mark even if the turn throws.
      rawPadTurning = true;
      try {
        boolean padAiming = aiming(access.bk$aiming());
        access.bk$turn(
            stick.x()
                * CameraControls.padLookRate(
                    settings().yawSpeed, settings().aimYawScale, padAiming)
                * dt
                / 0.15,
            stick.y()
                * CameraControls.padLookRate(
                    settings().pitchSpeed, settings().aimPitchScale, padAiming)
                * dt
                / 0.15);
      } finally {
        rawPadTurning = false;
      }
    }
  }

  /**
   * Adds aim assist to controller look input toward pick(0)'s target, but only for a visible
   * non-player within 8 degrees. Input is scaled by the friction multiplier, and a pull toward the
   * target is added, clamped per axis. Example: x=1, y=0 gives intent 0.15 and pull min(0.12,
   * 0.012)/0.15 = 0.08, so a 3 degree yaw offset adds 0.08. The 0.12 cap applies once the input's
   * length reaches 10.
   */
  public static double[] assisted(double x, double y) {
    Minecraft mc = Minecraft.m_91087_();
    CameraAccess access = api();
    if (!active()
        || access == null
        || access.bk$locked()
        || !controllerLook()
        || !settings().aimAssist
        || Math.hypot(x, y) < 0.001) return new double[] {x, y};
    LivingEntity target = pick(0);
    if (target == null || target instanceof Player || !visible(target))
      return new double[] {x, y};
    Vec3 delta = target.m_20191_().m_82399_().m_82546_(mc.f_91074_.m_146892_());
    double yaw = CameraPolicy.wrap(Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)) - access.bk$yaw());
    double pitch =
        -Math.toDegrees(Math.atan2(delta.f_82480_, Math.hypot(delta.f_82479_, delta.f_82481_))) - access.bk$pitch();
    double angle = Math.hypot(yaw, pitch);
    if (angle > 8) return new double[] {x, y};
    double multiplier = CameraPolicy.friction(angle, 8, settings().friction);
    double intent = Math.hypot(x, y) * 0.15;
    double pull = Math.min(0.12, intent * 0.08) / 0.15;
    return new double[] {
      x * multiplier + CameraPolicy.clamp(yaw, -pull, pull),
      y * multiplier + CameraPolicy.clamp(pitch, -pull, pull)
    };
  }
}
