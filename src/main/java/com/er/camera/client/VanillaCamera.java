/*
 * Keeps a camera yaw and pitch that are separate from the local player's own rotation, plus
 * lock-on, aiming and third-person placement state for that camera. The state belongs to one
 * player and level pair: ensure compares both by reference on most entry points, resets everything
 * when either changes, and reseeds the angles from the player. Mouse input reaches the angles
 * through bk$turn. The per-tick tick stores the previous angles for interpolation and, in fallback
 * mode, steers toward a locked target. position places the camera behind the pivot and pulls it in
 * when rays are blocked. pick and attack cast a long camera ray, then check the hit again from the
 * player's eye against reach.
 */
package com.er.camera.client;

import com.er.camera.CameraControls;
import com.er.camera.CameraMotion;
import com.er.camera.CameraPolicy;
import com.er.camera.VanillaViewPolicy;
import com.er.camera.platform.CameraPlatform;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class VanillaCamera implements CameraAccess {
   /**
    * The only instance; the static attack and action methods act on it.
    */
   public static final VanillaCamera INSTANCE = new VanillaCamera();

   private final CameraMotion motion = new CameraMotion();
   /**
    * False until seed runs; while false, ensure keeps retrying the seed.
    */
   private boolean ready;
   private boolean locked;
   /**
    * Identity snapshot that ensure compares by reference, not by equality.
    */
   private Object owner;
   private Object level;
   private float yaw;
   private float pitch;
   /**
    * Previous-tick angles; viewYaw and viewPitch blend from these toward the current ones.
    */
   private float oldYaw;
   private float oldPitch;
   private LivingEntity target;
   /**
    * Last camera ray result stored by pick; it stays null until pick runs in fallback mode.
    */
   private HitResult hit;

   private VanillaCamera() {
   }

   /**
    * Leaves owner and level null, so the next ensure always sees a change and then reseeds the
    * angles.
    */
   public void reset() {
      this.ready = false;
      this.locked = false;
      this.target = null;
      this.hit = null;
      this.level = null;
      this.owner = null;
      this.motion.reset();
   }

   public void seed(float pitch, float yaw) {
      // Setting the old angles equal to the new ones keeps the first interpolated frame from
      // swinging in from stale values.
      this.oldPitch = this.pitch = pitch;
      this.oldYaw = this.yaw = yaw;
      this.ready = true;
      this.motion.reset();
   }

   public void ensure() {
      Minecraft minecraft = Minecraft.m_91087_();
      // Any change of player or level object, including to null, drops the lock, the target and
      // the last hit.
      if (this.owner != minecraft.f_91074_ || this.level != minecraft.f_91073_) {
         this.reset();
         this.owner = minecraft.f_91074_;
         this.level = minecraft.f_91073_;
      }

      // With no player yet, the camera stays unseeded and the next call tries again.
      if (!this.ready && minecraft.f_91074_ != null) {
         this.seed(minecraft.f_91074_.m_146909_(), minecraft.f_91074_.m_146908_());
      }
   }

   @Override
   public boolean bk$locked() {
      // The flag alone does not count: bk$focus(null) suspends the lock, and a later non-null
      // focus makes it count again, because the flag is left as it was.
      return this.locked && this.target != null;
   }

   @Override
   public LivingEntity bk$target() {
      return this.target;
   }

   @Override
   public void bk$focus(LivingEntity target) {
      this.target = target;
   }

   @Override
   public void bk$lock(boolean locked) {
      // Locking only takes effect when a target was focused first, so callers must call bk$focus
      // before this.
      this.locked = locked && this.target != null;
   }

   @Override
   public float bk$yaw() {
      this.ensure();
      return this.yaw;
   }

   @Override
   public float bk$pitch() {
      this.ensure();
      return this.pitch;
   }

   @Override
   public int bk$zoomTicks() {
      // Only 0 or 1, taken straight from the current aiming state.
      return this.bk$aiming() ? 1 : 0;
   }

   @Override
   public HitResult bk$hit() {
      return this.hit;
   }

   @Override
   public boolean bk$aiming() {
      LocalPlayer player = Minecraft.m_91087_().f_91074_;
      if (player == null) {
         return false;
      } else if (player.m_6117_()) {
         ItemStack stack = player.m_21211_();
         // While an item is in use, aiming holds for projectile weapons, the SPEAR use animation,
         // or the last player check here.
         return stack.m_41720_() instanceof ProjectileWeaponItem || stack.m_41780_() == UseAnim.SPEAR || player.m_150108_();
      } else {
         // When no item is in use, aiming needs the checked key to be down and either hand to pass
         // charged.
         return Minecraft.m_91087_().f_91066_.f_92095_.m_90857_()
            && (charged(player.m_21205_()) || charged(player.m_21206_()));
      }
   }

   private static boolean charged(ItemStack stack) {
      return stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack);
   }

   @Override
   public void bk$rotate(float pitch, float yaw, boolean snap) {
      this.ensure();
      this.yaw = yaw;
      // Yaw is stored as given with no wrapping, while pitch goes through CameraPolicy with the
      // current lock, aim and pose state.
      this.pitch = (float)CameraPolicy.pitch(pitch, this.bk$locked(), this.bk$aiming(), CameraClient.lowPose());
      // Snapping copies the new angles into the old ones, so the interpolated view jumps instead
      // of blending over the tick.
      if (snap) {
         this.oldYaw = this.yaw;
         this.oldPitch = this.pitch;
      }
   }

   @Override
   public boolean bk$turn(double x, double y) {
      CameraClient.prepareView();
      this.ensure();
      CameraClient.movementYaw(this.yaw);
      // A hard lock ignores mouse input but still reports it as handled, because both branches
      // return true.
      if (this.bk$locked() && !CameraClient.freeLook()) {
         return true;
      } else {
         double[] adjusted = CameraClient.assisted(x, y);
         // x drives yaw and y drives pitch at 0.15 degrees per unit: an adjusted x of 20 turns yaw
         // by 3 degrees.
         this.bk$rotate((float)(this.pitch + adjusted[1] * 0.15), (float)(this.yaw + adjusted[0] * 0.15), false);
         return true;
      }
   }

   public float viewYaw(float partial) {
      // Blends only while hard-locked, since lock steering moves the angles once per tick;
      // otherwise mouse turning already updates them every frame.
      return this.bk$locked() && !CameraClient.freeLook() ? Mth.m_14189_(partial, this.oldYaw, this.yaw) : this.yaw;
   }

   public float viewPitch(float partial) {
      return this.bk$locked() && !CameraClient.freeLook() ? Mth.m_14179_(partial, this.oldPitch, this.pitch) : this.pitch;
   }

   public void tick() {
      this.ensure();
      // Saving the old angles first makes the interpolation span exactly the change made in this
      // tick.
      this.oldYaw = this.yaw;
      this.oldPitch = this.pitch;
      if (CameraClient.fallback()) {
         Minecraft minecraft = Minecraft.m_91087_();
         if (this.bk$locked() && !CameraClient.freeLook()) {
            Vec3 delta = this.target.m_20191_().m_82399_().m_82546_(minecraft.f_91074_.m_146892_());
            double flat = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
            double[] next = CameraClient.lockRotation(
               (float)(-Math.toDegrees(Math.atan2(delta.f_82480_, flat))), (float)Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)), this.bk$aiming()
            );
            this.bk$rotate((float)next[0], (float)next[1], false);
         }

         // Reads as aiming || (locked && !freeLook).
         if (this.bk$aiming() || this.bk$locked() && !CameraClient.freeLook()) {
            this.bk$aimAt(CameraReticle.aimPoint(), false);
         }
      }
   }

   public void movement() {
      if (CameraClient.fallback()) {
         this.ensure();
         Minecraft minecraft = Minecraft.m_91087_();
         LocalPlayer player = minecraft.f_91074_;
         if (!player.m_20159_()) {
            if ((player.m_6069_() || player.m_21255_()) && !CameraClient.freeLook()) {
               player.m_146926_(this.pitch);
            }

            double forward = player.f_108618_.f_108567_;
            double strafe = player.f_108618_.f_108566_;
            // Free movement turns the player gradually, at rate 0.05, toward the camera yaw, or
            // toward the input heading under FREE navigation; aiming or a hard lock instead faces
            // the reticle point.
            if (!this.bk$aiming() && (!this.bk$locked() || CameraClient.freeLook())) {
               if (forward != 0.0 || strafe != 0.0) {
                  double base = CameraClient.movementYaw(this.yaw);
                  double target = CameraClient.navigation() == CameraControls.Navigation.FREE ? VanillaViewPolicy.heading(base, forward, strafe) : base;
                  if (!CameraClient.freeLook()) {
                     player.m_146922_((float)VanillaViewPolicy.turn(player.m_146908_(), target, 0.05));
                  }
               }
            } else {
               this.bk$aimAt(CameraReticle.aimPoint(), false);
            }
         }
      }
   }

   public Vec3 movementInput(Vec3 movement) {
      if (CameraClient.fallback() && !Minecraft.m_91087_().f_91074_.m_20159_()) {
         LocalPlayer player = Minecraft.m_91087_().f_91074_;
         // Remaps the horizontal x and z input between the camera yaw and the player yaw; the
         // vertical component passes through unchanged.
         double[] input = VanillaViewPolicy.input(movement.f_82479_, movement.f_82481_, CameraClient.movementYaw(this.yaw), player.m_146908_());
         return new Vec3(input[0], movement.f_82480_, input[1]);
      } else {
         return movement;
      }
   }

   @Override
   public void bk$aimAt(Vec3 point, boolean sendToServer) {
      LocalPlayer player = Minecraft.m_91087_().f_91074_;
      if (player != null) {
         Vec3 delta = point.m_82546_(player.m_146892_());
         // A near-zero offset has no defined direction, so the rotation is left untouched.
         if (!(delta.m_82556_() < 1.0E-8)) {
            // A point straight along +z gives 0 here; a point along -x gives 90.
            player.m_146922_((float)Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)));
            player.m_146926_((float)(-Math.toDegrees(Math.atan2(delta.f_82480_, Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_)))));
            // Only callers passing true send the new rotation to the server as a rotation packet.
            if (sendToServer) {
               player.f_108617_
                  .m_104955_(new ServerboundMovePlayerPacket.Rot(player.m_146908_(), player.m_146909_(), player.m_20096_()));
            }
         }
      }
   }

   // Casts rays from the eight corners of a small box around the path and returns the fraction of the distance that stays clear.
   private double safe(Vec3 pivot, Vec3 desired) {
      Minecraft minecraft = Minecraft.m_91087_();
      double full = pivot.m_82554_(desired);
      double allowed = full;
      if (full < 1.0E-8) {
         // Coincident endpoints count as fully clear, which also avoids dividing by zero below.
         return 1.0;
      } else {
         for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of i choose -0.1 or +0.1 on x, y and z: i = 5 gives (+0.1, -0.1,
            // +0.1).
            Vec3 offset = new Vec3(((i & 1) * 2 - 1) * 0.1, (((i >> 1) & 1) * 2 - 1) * 0.1, (((i >> 2) & 1) * 2 - 1) * 0.1);
            BlockHitResult clip = minecraft.f_91073_
               .m_45547_(
                  new ClipContext(pivot.m_82549_(offset), desired.m_82549_(offset), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, minecraft.f_91074_)
               );
            if (clip.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS) {
               // Keeps the shortest clear length over all eight rays, measured from each ray's own
               // offset start.
               allowed = Math.min(allowed, pivot.m_82549_(offset).m_82554_(clip.m_82450_()));
            }
         }

         return CameraPolicy.clamp(allowed / full, 0.0, 1.0);
      }
   }

   public Vec3 position(Camera camera, float partial) {
      this.ensure();
      Minecraft minecraft = Minecraft.m_91087_();
      LocalPlayer player = minecraft.f_91074_;
      CameraSettings settings = CameraClient.settings();
      double eye = CameraClient.eyeHeight(camera, partial);
      CameraMotion.Frame frame = this.motion
         .update(
            this.bk$locked(),
            this.bk$aiming(),
            player.m_6047_(),
            CameraClient.pronePose() ? 0.6 : 1.8,
            eye,
            settings.shoulder,
            settings.aimShoulder,
            settings.distance,
            settings.aimDistance,
            settings.height,
            settings.height + 0.1,
            CameraClient.renderTime(),
            player.m_20142_()
         );
      Vec3 pivot = player.m_20318_(partial).m_82520_(0.0, eye, 0.0);
      Vector3f forwardVector = camera.m_253058_();
      Vector3f leftVector = camera.m_252775_();
      double side = CameraVisibility.shoulder(frame.shoulder(), frame.vertical(), frame.distance(), frame.dt(), partial);
      // Moves back along the camera forward vector by the frame distance, sideways along the left
      // vector by the smoothed shoulder, and up by the vertical offset.
      Vec3 offset = new Vec3(
         -forwardVector.x() * frame.distance() - leftVector.x() * side,
         frame.vertical() - forwardVector.y() * frame.distance(),
         -forwardVector.z() * frame.distance() - leftVector.z() * side
      );
      double clearFraction = this.safe(pivot, pivot.m_82549_(offset));
      // The clear fraction passes through motion.collision rather than being used raw: at a
      // distance of 4 and a fraction of 0.5, the raw value would put the camera 2 out.
      return pivot.m_82549_(offset.m_82490_(this.motion.collision(clearFraction, frame.dt())));
   }

   private HitResult ray(Vec3 origin, Vec3 look, double reach) {
      Minecraft minecraft = Minecraft.m_91087_();
      Vec3 end = origin.m_82549_(look.m_82490_(reach));
      BlockHitResult block = minecraft.f_91073_
         .m_45547_(new ClipContext(origin, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, minecraft.f_91074_));
      // The entity search is capped at the block hit's distance, so an entity wins only when it is
      // nearer than the block.
      EntityHitResult entity = ProjectileUtil.m_37287_(
         minecraft.f_91074_,
         origin,
         end,
         new AABB(origin, end).m_82400_(1.0),
         candidate -> candidate != minecraft.f_91074_ && !candidate.m_5833_() && candidate.m_6087_(),
         origin.m_82557_(block.m_82450_())
      );
      // The filter excludes the local player itself as well as candidates that fail the other two
      // checks.
      return entity == null ? block : entity;
   }

   private void interaction(HitResult candidate, Vec3 eye, Vec3 look) {
      Minecraft minecraft = Minecraft.m_91087_();
      double max = candidate instanceof EntityHitResult ? CameraPlatform.entityReach() : CameraPlatform.blockReach();
      BlockHitResult blocked = minecraft.f_91073_
         .m_45547_(new ClipContext(eye, candidate.m_82450_(), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, minecraft.f_91074_));
      // The eye line counts as clear if it misses, ends within 0.001 of the hit point, or stops at
      // the same block that the camera ray hit.
      boolean clear = blocked.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
         || blocked.m_82450_().m_82557_(candidate.m_82450_()) < 1.0E-6
         || candidate instanceof BlockHitResult direct
            && direct.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS
            && blocked.m_82425_().equals(direct.m_82425_());
      // Reach depends on the kind of hit, entity or block, with a 0.001 tolerance at the limit.
      if (clear && eye.m_82554_(candidate.m_82450_()) <= max + 0.001) {
         minecraft.f_91077_ = candidate;
         minecraft.f_91076_ = candidate instanceof EntityHitResult entity ? entity.m_82443_() : null;
      } else {
         // An unreachable or hidden hit is swapped for a result built at the same point, facing
         // along the look direction, with no entity.
         minecraft.f_91077_ = BlockHitResult.m_82426_(
            candidate.m_82450_(), Direction.m_122366_(look.f_82479_, look.f_82480_, look.f_82481_), BlockPos.m_274446_(candidate.m_82450_())
         );
         minecraft.f_91076_ = null;
      }
   }

   public void pick(float partial) {
      if (CameraClient.fallback()) {
         this.ensure();
         Minecraft minecraft = Minecraft.m_91087_();
         Camera camera = minecraft.f_91063_.m_109153_();
         Vector3f direction = camera.m_253058_();
         Vec3 look = new Vec3(direction.x(), direction.y(), direction.z());
         // Casts 128 blocks from the camera so the reticle finds a target well past reach;
         // interaction then checks it from the eye.
         this.hit = this.ray(camera.m_90583_(), look, 128.0);
         Vec3 eye = minecraft.f_91074_.m_20299_(partial);
         this.interaction(this.hit, eye, look);
      }
   }

   public static void attack() {
      if (CameraClient.fallback()) {
         // Either turns the player toward the reticle and sends that rotation, or checks again
         // along the player's own look using the larger of the two reaches.
         if (CameraClient.attackFollowsCamera()) {
            action();
         } else {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            Vec3 eye = player.m_146892_();
            Vec3 look = player.m_20252_(1.0F);
            INSTANCE.interaction(
               INSTANCE.ray(eye, look, Math.max(CameraPlatform.entityReach(), CameraPlatform.blockReach())), eye, look
            );
         }
      }
   }

   public static void action() {
      if (CameraClient.fallback()) {
         // Sends to the server so that the next action uses the aimed rotation.
         INSTANCE.bk$aimAt(CameraReticle.aimPoint(), true);
      }
   }
}
