package com.er.client;

import com.er.ERAnimations;
import com.er.client.jump.BufferedJumpInput;
import com.er.client.jump.JumpMode;
import com.er.client.jump.JumpTiming;
import com.er.client.jump.SoleLift;
import com.er.combat.AttackJumpGate;
import com.er.combat.GroundHold;
import com.er.combat.JumpTuck;
import com.er.combat.JumpTuckMessage;
import com.er.config.ERConfig;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.LeftHandAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.item.KatanaItem;
import com.er.registry.ERItems;
import com.er.skill.GreatswordHeavySkill;
import com.er.status.ERNetwork;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.forgeevent.InitAnimatorEvent;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Client-side systems owned by ER. */
public class ERClientEvents {

    private static final float VANILLA_SNEAK_FACTOR = 0.3f;
    private static final float TARGET_SNEAK_FACTOR  = 0.5f;

    private static final ResourceLocation CHARGING_BAR =
            new ResourceLocation("epicfight", "charging_bar");

    /** Scripted-arc trackers - local player only. Ticks elapsed into the arc (-1 = idle),
     *  and whether the arc has left the ground. */
    private static int jumpTick = -1;
    private static boolean jumpAirborne = false;
    /** Air steering latch; cleared as soon as air control is blocked. */
    private static boolean arcFlight = false;

    /** {@link #springPending} applies the captured launch on the first airborne tick of the
     *  arc; {@link #flightDrag} then carries and drags that launch until air control ends. */
    private static boolean springPending = false;
    private static boolean flightDrag    = false;

    /** Swing-airborne momentum compression: the cap is latched once when an air swing
     *  starts and cleared when the swing ends. */
    private static boolean  swingCompressed = false;
    private static double   swingCap        = -1;

    /** Jump-attack hold: set once a jump-attack swing reaches the ground, so the hit
     *  stays in place instead of sliding on spent momentum. */
    private static boolean  landedHold      = false;
    /** Ground state sampled at the end of the previous player tick. */
    private static boolean  groundedByPhysics = false;
    /** Remaining ticks in which a jump-attack swing zeroes upward velocity. */
    private static int      jumpAtkNoRise   = 0;

    /** Captured liftoff momentum. */
    private static double  jumpLaunchX      = 0;
    private static double  jumpLaunchZ      = 0;
    private static boolean jumpLaunchSprint = false;
    /** gameTime at the captured liftoff. Sentinel = never. */
    private static long     jumpLiftoffAt   = Long.MIN_VALUE;

    /** Vanilla downward accel per tick. */
    private static final double VANILLA_GRAVITY = 0.08;

    /** A vy exceeding the last driven vy by this reads as externally imparted - the script
     *  is released so the imparted velocity flies ballistically. */
    private static final double EXTERNAL_IMPULSE_EPSILON = 0.1;

    /** Vertical velocity driveJump wrote last. */
    private static double lastDriveDy      = 0;
    /** driveJump already ran this tick. */
    private static boolean drivenThisTick  = false;

    /** Jump-attack animation rows, built lazily on first use. */
    private static AnimationManager.AnimationAccessor<?>[] erJumpAttacks;
    /**
     * The priority values are copied once here, not on every check.
     */
    private static final Layer.Priority[] JUMP_LAYERS = Layer.Priority.values();
    /**
     * This set is compared by identity and is only filled by jumpAttacks(). It stays null until
     * then, so isLegacyJumpCandidate may only run after jumpAttacks() has returned non-null.
     */
    private static Set<AnimationManager.AnimationAccessor<?>> legacyJumpAccessors;

    // Jump config is read live at the use sites.
    /** Ticks after liftoff in which the jump-attack no-rise rule stays off. */
    private static final int   JUMP_RISE_GRACE_TICKS = 7;

    private static final int   JUMP_LAUNCH_FRESH_TICKS = 30;
    /** Last tuck value sent - the tuck goes to the server only on change. */
    private static float tuckSent = 0;

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        if (ClientConfig.combatPreferredItems != null) {
            ERItems.ALL_WEAPONS.forEach(w -> ClientConfig.combatPreferredItems.add(w.get()));
            ERItems.SKINNED_WEAPONS.forEach(w -> ClientConfig.combatPreferredItems.add(w.get()));
        }
    }

    @SubscribeEvent
    public static void onJumpBufferTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.START) BufferedJumpInput.sample();
        // The toggle key's clicks are read once the game has handled this tick's input.
        else JumpMode.tick();
    }

    /** Vanilla's exact key match for the jump binding; repeats ignored. */
    @SubscribeEvent
    public static void onJumpKey(InputEvent.Key event) {
        // Repeats are dropped, so holding the key produces only one press edge and one release
        // edge.
        if (event.getAction() == GLFW.GLFW_REPEAT) return;
        if (Minecraft.m_91087_().f_91066_.f_92089_.m_90832_(event.getKey(), event.getScanCode()))
            BufferedJumpInput.keyChanged(event.getAction() == GLFW.GLFW_PRESS);
    }

    /** The same binding may also be a mouse button. */
    @SubscribeEvent
    public static void onJumpMouse(InputEvent.MouseButton.Post event) {
        if (Minecraft.m_91087_().f_91066_.f_92089_.m_90830_(event.getButton()))
            BufferedJumpInput.keyChanged(event.getAction() == GLFW.GLFW_PRESS);
    }

    /** Jump buffering and the attack jump gate, then crouch movement scaled from vanilla's
     *  sneak factor up to the target factor. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        LocalPlayerPatch jumpPatch = ClientEngine.getInstance().getPlayerPatch();
        // Buffering sees the input before the attack gate overrides it.
        BufferedJumpInput.beforeControl(event.getInput(), jumpPatch);
        if (AttackJumpGate.blocked(jumpPatch)) event.getInput().f_108572_ = false;
        if (!event.getEntity().m_6047_()) return;
        Input input = event.getInput();
        // 0.5 / 0.3 is about 1.667, so a movement value already cut to 0.3 by sneaking comes out
        // at 0.5.
        float scale = TARGET_SNEAK_FACTOR / VANILLA_SNEAK_FACTOR;
        input.f_108566_ *= scale;
        input.f_108567_ *= scale;
    }

    /** Ranged base gaits replace the default biped walk/run; the jump and sneak motions
     *  use ER's clips. */
    @SubscribeEvent
    public static void onInitAnimator(InitAnimatorEvent event) {
        if (!(event.getEntityPatch() instanceof PlayerPatch<?>)) return;
        if (!(event.getAnimator() instanceof ClientAnimator animator)) return;
        AnimationManager.AnimationAccessor<? extends StaticAnimation> walk =
                AssembledWeapons.rangedBaseGait(false);
        AnimationManager.AnimationAccessor<? extends StaticAnimation> run =
                AssembledWeapons.rangedBaseGait(true);
        if (walk != null) {
            // The default biped clips are replaced only where they are still in place, so a gait
            // set by a weapon is kept.
            if (animator.getLivingMotion(LivingMotions.WALK) == Animations.BIPED_WALK)
                animator.addLivingAnimation(LivingMotions.WALK, walk);
            if (animator.getLivingMotion(LivingMotions.CHASE) == Animations.BIPED_WALK)
                animator.addLivingAnimation(LivingMotions.CHASE, walk);
        }
        if (run != null
                && animator.getLivingMotion(LivingMotions.RUN) == Animations.BIPED_RUN)
            animator.addLivingAnimation(LivingMotions.RUN, run);
        JumpMode.initialized(animator);
        // These three motions are set unconditionally and replace whatever was there before.
        animator.addLivingAnimation(LivingMotions.JUMP, GreatswordAnimations.JUMP_LIVING);
        animator.addLivingAnimation(LivingMotions.SNEAK, GreatswordAnimations.SNEAK_WALK);
        animator.addLivingAnimation(LivingMotions.KNEEL, GreatswordAnimations.SNEAK_IDLE);
    }

    /** Hides Epic Fight's charging bar while the greatsword heavy skill is held. */
    @SubscribeEvent
    public static void onRenderOverlayPre(RenderGuiOverlayEvent.Pre event) {
        if (!CHARGING_BAR.equals(event.getOverlay().id())) return;
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null || !patch.isHoldingAny()) return;
        if (patch.getHoldingSkill() instanceof GreatswordHeavySkill)
            event.setCanceled(true);
    }

    private static boolean arcActive() {
        if (!JumpMode.enabled() || !ERConfig.jumpArcEnabled()) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;

        if (mc.f_91074_.m_150110_().f_35935_) return false;
        if (ERConfig.jumpThirdPersonOnly() && mc.f_91066_.m_92176_().m_90612_()) return false;
        if (ERConfig.jumpBattleModeOnly()) {
            ClientEngine ee = ClientEngine.getInstance();
            if (ee == null || !ee.isBattleMode()) return false;
        }
        return true;
    }

    private static void captureLaunch(Player p, Vec3 liftoff,
                                      long gameTime, boolean shaped) {
        double[] l = shapeLaunch(p, liftoff, shaped,
                ERConfig.jumpSprintMomentum(), ERConfig.jumpWalkMomentum(),
                ERConfig.jumpSideMomentum(), ERConfig.jumpCarryCap());
        jumpLaunchX = l[0]; jumpLaunchZ = l[1];
        jumpLaunchSprint = p.m_20142_();
        jumpLiftoffAt = gameTime;
    }

    /** Shape a liftoff velocity into captured launch momentum. {@code shaped} off keeps the
     *  raw vector; otherwise the forward and side parts get their own scale. The magnitude
     *  cap applies last. */
    private static double[] shapeLaunch(Player p, Vec3 liftoff,
                                        boolean shaped, double sprintScale, double walkScale,
                                        double sideScale, double cap) {
        double x = liftoff.f_82479_, z = liftoff.f_82481_;
        if (shaped) {
            float yaw = p.m_146908_() * ((float)Math.PI / 180F);
            double fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);   // forward
            // The forward part is the projection onto the yaw's forward direction; the side part
            // is what remains after it is removed.
            double forward = x * fx + z * fz;
            double sideX = x - forward * fx, sideZ = z - forward * fz;
            double fScale = p.m_20142_() ? sprintScale : walkScale;
            double sScale = sideScale;
            x = forward * fScale * fx + sideX * sScale;
            z = forward * fScale * fz + sideZ * sScale;
        }
        double speed = Math.sqrt(x * x + z * z);
        // For example, with a cap of 0.4, a vector of (0.3, 0.4) at speed 0.5 is scaled by 0.8 to
        // (0.24, 0.32).
        if (speed > cap) {
            double clamp = cap / speed;
            x *= clamp; z *= clamp;
        }
        return new double[]{x, z};
    }

    private static float jumpPeak()         { return ERConfig.jumpPeak(); }
    /**
     * There is no windup while JumpMode is enabled.
     */
    private static float jumpDelay()        { return JumpMode.enabled() ? 0.0F
            : ERConfig.jumpWindupSeconds(); }
    private static float jumpRise()         { return ERConfig.jumpRiseSeconds(); }
    private static float jumpHang()         { return ERConfig.jumpHangSeconds(); }
    private static float jumpScriptedEnd()  { return jumpDelay() + jumpRise() + jumpHang(); }

    /** Scripted arc height (metres) at time {@code t} in seconds: 0 for the windup, then
     *  the ease-out rise, then the hang at peak. */
    private static float jumpHeightAt(float t) {
        float delay = jumpDelay();
        float rise = jumpRise();
        if (t <= delay) return 0;
        float tr = t - delay;
        if (tr < rise) {
            float r = tr / rise;
            return jumpPeak() * (1 - (1 - r) * (1 - r));
        }
        return jumpPeak(); // the hang
    }

    /** Config hook: flipping the mode mid-air must not strand the scripted arc. */
    public static void jumpModeChanged() {
        // releaseArc leaves flightDrag set, so both latches are cleared here as well.
        releaseArc();
        arcFlight = false;
        flightDrag = false;
    }

    private static void releaseArc() {
        jumpTick = -1;
        jumpAirborne = false;
        springPending = false;
        // flightDrag deliberately survives; the START phase clears it once air control is blocked.
    }

    /** Jump animation currently belonging to {@code patch}, mapped row when available. */
    private static AssetAccessor<? extends StaticAnimation> jumpMotionFor(
            LocalPlayerPatch patch) {
        ClientAnimator animator = patch.getClientAnimator();
        if (animator != null) {
            AssetAccessor<? extends StaticAnimation> mapped =
                    animator.getJumpAnimation();
            if (mapped != null) return JumpMode.selected(animator, mapped);
        }
        return JumpMode.enabled()
                ? GreatswordAnimations.JUMP_LIVING_INSTANT
                : GreatswordAnimations.JUMP_LIVING;
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.getEntity() != mc.f_91074_) return;
        Player player = mc.f_91074_;
        // Every vanilla jump consumes the key's pending edge.
        BufferedJumpInput.consumed();

        boolean arc = arcActive();

        // Takes back the sprint-jump forward boost when bunny-hopping is off.
        if (JumpMode.enabled() && player.m_20142_() && ERConfig.jumpNoBunnyHop()) {
            float yaw = player.m_146908_() * ((float) Math.PI / 180F);
            Vec3 v = player.m_20184_();
            player.m_20334_(v.f_82479_ + Mth.m_14031_(yaw) * 0.2, v.f_82480_, v.f_82481_ - Mth.m_14089_(yaw) * 0.2);
        }
        // The launch is captured after any bunny-hop boost has been taken back. It is shaped only
        // when the scripted arc is active.
        captureLaunch(player, player.m_20184_(),
                player.m_9236_().m_46467_(), arc);

        if (!arc) return;   // vanilla handles the physics

        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch != null && patch.getEntityState().inaction())
            patch.playAnimationInClientSide(jumpMotionFor(patch), 0F);

        // Vertical velocity comes from the scripted arc, overriding vanilla's.
        jumpTick = 0;
        jumpAirborne = false;
        driveJump(player);
    }

    private static boolean jumpAllowed(LocalPlayerPatch patch) {
        // Without a patch the jump is always allowed.
        if (patch == null) return true;
        return AttackJumpGate.allowed(patch);
    }

    /** Start the scripted arc from a buffered key edge without vanilla's jump velocity. */
    private static boolean tryStartJumpFromKey(Player player) {
        // The ground check and the attack gate come before the buffer is consumed, so a refused
        // start leaves the buffered edge in place for a later tick.
        if (!player.m_20096_()) return false;
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null || !jumpAllowed(patch)) return false;
        if (!BufferedJumpInput.consumeForCustomJump(patch)) return false;

        patch.playAnimationInClientSide(jumpMotionFor(patch), 0F);
        jumpTick = 0;
        jumpAirborne = false;

        // The sprint-jump forward boost, added only when bunny-hopping is allowed.
        if (player.m_20142_() && !ERConfig.jumpNoBunnyHop()) {
            float yaw = player.m_146908_() * ((float) Math.PI / 180F);
            player.m_20256_(player.m_20184_().m_82520_(
                    -Mth.m_14031_(yaw) * 0.2, 0, Mth.m_14089_(yaw) * 0.2));
        }
        // The launch is captured after the sprint boost is added, so the boost becomes part of the
        // carried momentum. Here it is always shaped.
        captureLaunch(player, player.m_20184_(), player.m_9236_().m_46467_(), true);
        return true;
    }

    /** Speeds above the knee keep only the configured fraction of their excess. */
    private static double compressForSwing(double speed) {
        double knee = ERConfig.jumpAttackKnee();
        // For example, with a knee of 0.3 and an excess fraction of 0.5, a speed of 0.5 comes out
        // at 0.3 + 0.5 * 0.2 = 0.4.
        return speed <= knee ? speed : knee + ERConfig.jumpAttackExcess() * (speed - knee);
    }

    /** Every reason air steering has to stop. */
    private static boolean airControlBlocked(Player p) {
        return p.m_20096_() || groundedByPhysics || p.m_20069_() || p.m_20077_()
                || p.m_6147_() || p.m_21255_() || p.m_150110_().f_35935_ || p.m_20159_();
    }

    /** Camera-relative airborne push from the movement input. */
    private static void steerInAir(Player p) {
        if (!arcFlight) return;
        if (airControlBlocked(p)) {
            arcFlight = false;
            return;
        }
        Input in = Minecraft.m_91087_().f_91074_.f_108618_;
        if (in == null) return;
        double strafe = in.f_108566_;
        double fwd = in.f_108567_ * ERConfig.jumpAirControlForwardFraction();
        double len = Math.sqrt(strafe * strafe + fwd * fwd);
        // Near-zero input gives no push at all.
        if (len < 0.001) return;
        // Only input longer than 1 is normalised, so a diagonal of (1, 1) becomes about (0.707,
        // 0.707).
        if (len > 1.0) { strafe /= len; fwd /= len; }

        float yaw = p.m_146908_() * ((float) Math.PI / 180F);
        double sin = Mth.m_14031_(yaw), cos = Mth.m_14089_(yaw);
        double accel = ERConfig.jumpAirControlAccel();
        double ax = (strafe * cos - fwd * sin) * accel;
        double az = (fwd * cos + strafe * sin) * accel;

        Vec3 m = p.m_20184_();
        double before = Math.sqrt(m.f_82479_ * m.f_82479_ + m.f_82481_ * m.f_82481_);
        double nx = m.f_82479_ + ax, nz = m.f_82481_ + az;
        double after = Math.sqrt(nx * nx + nz * nz);
        // Steering may not push past the current speed or the configured air speed, whichever is higher.
        double allowed = Math.max(before, ERConfig.jumpAirControlMaxSpeed());
        // The 1e-6 floor avoids dividing by a near-zero speed.
        if (after > allowed && after > 1.0E-6) {
            double clamp = allowed / after;
            nx *= clamp; nz *= clamp;
        }
        p.m_20334_(nx, m.f_82480_, nz);
        p.f_19812_ = true;
    }

    /** True while the local player, grounded and crouching, attacks with a weapon that has
     *  a crouch attack: an assembled "Crouch Attack" row, or a greatsword, sword, katana or
     *  the Hand of Malenia. Stance styles are excluded. */
    public static boolean requestsCrouchAttack(PlayerPatch<?> patch) {
        if (!(patch instanceof LocalPlayerPatch lpp) || lpp.isVanillaMode()) return false;
        LocalPlayer p = lpp.getOriginal();
        if (!p.m_20096_() || !(p.m_6144_() || Minecraft.m_91087_().f_91066_.f_92090_.m_90857_())) return false;
        ItemStack stack = p.m_21205_();
        if (!ERWeapons.allowsWeaponChanges(stack)) return false;
        CapabilityItem ci = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // String.valueOf turns a null style into "null", which never matches the stance style.
        if (ci == null || "bks_weapon_arts:stance".equals(String.valueOf(ci.getStyle(patch))))
            return false;
        if (AssembledWeapons.select(patch, "Crouch Attack") != null) return true;
        WeaponCategory wc = ci.getWeaponCategory();
        return wc == CapabilityItem.WeaponCategories.GREATSWORD
                || wc == CapabilityItem.WeaponCategories.SWORD
                || stack.m_41720_() instanceof KatanaItem
                || stack.m_150930_(ERItems.HAND_OF_MALENIA.get());
    }

    /** True while the local player's jump is buffered or started but not yet airborne. */
    public static boolean takeoffPending(PlayerPatch<?> patch) {
        if (!(patch instanceof LocalPlayerPatch lp)) return false;
        if (lp.getOriginal() != Minecraft.m_91087_().f_91074_) return false;
        if (BufferedJumpInput.awaitingAirbornePosition(lp)) return true;
        LocalPlayer p = lp.getOriginal();
        return p.m_20096_() && ((arcActive() && jumpTick >= 0)
                || BufferedJumpInput.pendingOnGround(lp));
    }

    /** The jump-attack swing in flight: an air clip on the base layer, or one of the
     *  legacy jump-attack rows still playing. */
    private static Optional<AnimationPlayer> jumpAttackSwing(LocalPlayerPatch patch) {
        if (patch == null) return Optional.empty();
        Animator animator = patch.getAnimator();
        AnimationPlayer base = animator.getPlayerFor(null);
        if (base != null && !base.isEmpty() && !base.isEnd()
                && GreatswordAnimations.isAirClip(base.getRealAnimation().get()))
            return Optional.of(base);

        AnimationManager.AnimationAccessor<?>[] rows = jumpAttacks();
        // The null check on rows comes first, which guarantees legacyJumpAccessors is built before
        // hasLegacyJumpCandidate reads it.
        if (rows == null || !hasLegacyJumpCandidate(patch.getClientAnimator(), base)) return Optional.empty();
        // Rows are checked in array order, and the first live player found wins.
        for (AnimationManager.AnimationAccessor<?> r : rows) {
            if (r == null) continue;
            Optional<AnimationPlayer> p = animator.getPlayer(r);
            if (p.isPresent() && !p.get().isEnd()) return p;
        }
        return Optional.empty();
    }

    /** Cheap pre-check: a legacy row plays on the base or any composite layer. */
    private static boolean hasLegacyJumpCandidate(ClientAnimator animator, AnimationPlayer base) {
        if (isLegacyJumpCandidate(base)) return true;
        for (Layer.Priority priority : JUMP_LAYERS) {
            Layer composite = animator.getCompositeLayer(priority);
            if (composite != null && isLegacyJumpCandidate(composite.animationPlayer)) return true;
        }
        return false;
    }

    private static boolean isLegacyJumpCandidate(AnimationPlayer player) {
        return player != null && !player.isEnd()
                && legacyJumpAccessors.contains(player.getRealAnimation());
    }

    /** The jump-attack rows; null while the animation accessors are not registered yet. */
    private static AnimationManager.AnimationAccessor<?>[] jumpAttacks() {
        AnimationManager.AnimationAccessor<?>[] built = erJumpAttacks;
        if (built != null) return built;
        // LH_JUMP serves as the readiness probe. While it is null nothing is cached, and the next
        // call tries again.
        if (GreataxeAnimations.LH_JUMP == null) return null;
        built = new AnimationManager.AnimationAccessor[]{
                GreatswordAnimations.JUMP, GreatswordAnimations.OH_JUMP,
                GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY,
                GreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.JUMP, ColossalGreatswordAnimations.AIR_HEAVY,
                ColossalGreatswordAnimations.OH_JUMP, ColossalGreatswordAnimations.OH_AIR_HEAVY,
                ColossalGreatswordAnimations.PS_AIR_HEAVY,
                TachiAnimations.JUMP, TachiAnimations.AIR_HEAVY,
                TachiAnimations.OH_JUMP, TachiAnimations.OH_AIR_HEAVY,
                GreataxeAnimations.JUMP, GreataxeAnimations.AIR_HEAVY,
                GreataxeAnimations.OH_JUMP, GreataxeAnimations.OH_AIR_HEAVY,
                GreataxeAnimations.PS_AIR_HEAVY, GreataxeAnimations.LH_JUMP,
                KatanaAnimations.JUMP, KatanaAnimations.AIR_HEAVY,
                KatanaAnimations.OH_JUMP, KatanaAnimations.OH_AIR_HEAVY,
                KatanaAnimations.PS_AIR_HEAVY,
                SwordAnimations.JUMP, SwordAnimations.AIR_HEAVY,
                SwordAnimations.OH_JUMP, SwordAnimations.OH_AIR_HEAVY,
                SwordAnimations.PS_AIR_HEAVY,
                LeftHandAnimations.GS_JUMP, LeftHandAnimations.KA_JUMP,
                LeftHandAnimations.SW_JUMP, LeftHandAnimations.CG_JUMP, LeftHandAnimations.TA_JUMP};
        // The set is filled before erJumpAttacks is published, so a non-null erJumpAttacks always
        // comes with a filled set. Null rows are left out of the set.
        legacyJumpAccessors =
                Collections.newSetFromMap(new IdentityHashMap<>());
        for (AnimationManager.AnimationAccessor<?> clip : built)
            if (clip != null) legacyJumpAccessors.add(clip);
        erJumpAttacks = built;
        return built;
    }

    /** Zeroes upward velocity for a few ticks after a jump-attack swing, outside the
     *  scripted arc and the rise grace after liftoff. */
    private static void suppressJumpAttackHop(Player player, boolean swinging) {
        // Because the counter is refreshed on every swing tick, upward velocity is zeroed on each
        // swing tick and on the three ticks after the swing ends, except inside the arc or the
        // grace window.
        if (swinging) jumpAtkNoRise = 4;   // refreshed on every swing tick
        if (jumpAtkNoRise <= 0) return;
        jumpAtkNoRise--;
        // the scripted arc owns its own rise
        if (jumpTick >= 0) return;
        if (JumpTiming.withinRiseGrace(player.m_9236_().m_46467_(), jumpLiftoffAt,
                JUMP_RISE_GRACE_TICKS)) return;
        Vec3 m = player.m_20184_();
        if (m.f_82480_ > 0) {
            player.m_20334_(m.f_82479_, 0, m.f_82481_);
            player.f_19812_ = true;
        }
    }

    /** Arms the landed hold when a held swing touches ground, and freezes horizontal
     *  motion while it lasts; any other state clears it. */
    private static void carryJumpAttackMomentum(Player player, LocalPlayerPatch patch, boolean swinging) {
        // Once armed, the hold outlasts the swing only while the entity state stays held. Any
        // other state drops it.
        if (patch == null || !held(patch) || !(swinging || landedHold)) {
            setLandedHold(false);
            return;
        }
        // The ground state sampled at the previous tick end also counts, so a landing reported
        // only by physics still arms the hold.
        if (swinging && (player.m_20096_() || groundedByPhysics))
            setLandedHold(true);
        if (landedHold) zeroHorizontal(player);
    }

    private static boolean held(LocalPlayerPatch patch) {
        EntityState state = patch.getEntityState();
        return state.inaction() || state.movementLocked();
    }

    /** Sets the local hold and GroundHold's copy together. */
    private static void setLandedHold(boolean on) {
        landedHold = on;
        // Always go through this method so GroundHold never disagrees with the local flag.
        GroundHold.landed = on;
    }

    private static void zeroHorizontal(Player player) {
        Vec3 m = player.m_20184_();
        if (m.f_82479_ == 0 && m.f_82481_ == 0) return;
        player.m_20334_(0, m.f_82480_, 0);
        player.f_19812_ = true;
    }

    public static void holdBeforeTravel(Player player) {
        if (landedHold) zeroHorizontal(player);
    }

    /** Applies the foot tuck while the jump is airborne and sends it to the server on change. */
    public static void tuckBeforeTravel(Player player) {
        boolean open = (jumpAirborne || flightDrag) && !airControlBlocked(player);
        float q = 0.0F;
        if (open) {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            q = JumpTuck.quantise((float) SoleLift.soleLift(patch));
        }
        JumpTuck.set(player, q);
        // Values are quantised, so exact comparison is enough. tuckSent starts at 0, so the first
        // non-zero tuck is always sent.
        if (q != tuckSent) {
            tuckSent = q;
            ERNetwork.CHANNEL.sendToServer(new JumpTuckMessage(q));
        }
    }

    private static void holdAtTickEnd(Player player) {
        if (landedHold) zeroHorizontal(player);
    }

    /** Writes one tick of the scripted arc's vertical velocity, at most once per tick. */
    private static void driveJump(LivingEntity p) {
        // A second call before the flag is cleared writes nothing and does not advance jumpTick.
        if (drivenThisTick) return;
        drivenThisTick = true;
        int k = jumpTick;
        float t0 = k / 20.0F;
        float t1 = (k + 1) / 20.0F;
        // Ticks are turned into seconds at 20 per tick, and the arc ends on the first tick whose
        // end time passes the scripted end. For example, with no windup, a 0.3 s rise and a 0.2 s
        // hang, the end is 0.5 s: ticks 0 to 9 are driven and tick 10 (t1 = 0.55) releases. The
        // 0.0001 margin keeps float rounding of k / 20 from releasing or driving one tick early.
        if (t1 > jumpScriptedEnd() + 0.0001F) {
            releaseArc();
            return;
        }
        Vec3 m = p.m_20184_();
        // This check is skipped on tick 0 because lastDriveDy still holds the previous arc's value
        // until this arc has written once. Later, a vy more than 0.1 above what was written last
        // releases the script, so an outside launch is not flattened back onto the curve.
        if (k > 0 && m.f_82480_ > lastDriveDy + EXTERNAL_IMPULSE_EPSILON) {
            releaseArc();
            return;
        }
        float delay = jumpDelay();
        float riseEnd = delay + jumpRise();
        double dy;
        if (t0 >= riseEnd - 0.0001F) {
            // the hang: scaled gravity, never rising again
            dy = Math.min(0.0, lastDriveDy) - VANILLA_GRAVITY * ERConfig.jumpHangGravity();
        } else {
            // During the rise the written dy is the change in scripted height over this tick. For
            // example, with a peak of 1.2, a 0.3 s rise and no windup, tick 0 writes 1.2 * (1 -
            // (5/6)^2), which is about 0.37.
            dy = jumpHeightAt(t1) - jumpHeightAt(t0);
        }
        // Only the tick that crosses the end of the windup arms springPending; with no windup this
        // is tick 0. Both branches write the same velocity.
        boolean liftoffTick = t0 <= delay + 0.0001F && t1 > delay + 0.0001F;
        if (liftoffTick) {
            p.m_20334_(m.f_82479_, dy, m.f_82481_);
            springPending = true;
        } else {
            p.m_20334_(m.f_82479_, dy, m.f_82481_);
        }
        lastDriveDy = dy;
        p.f_19812_ = true;
        p.f_19789_ = 0.0F;
        // jumpAirborne follows the script time, not contact with the ground. It becomes true on
        // the tick the scripted rise starts, even though the player may still be on the ground at
        // that moment.
        if (t1 > delay + 0.0001F) jumpAirborne = true;
        jumpTick = k + 1;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player != Minecraft.m_91087_().f_91074_) return;
        if (event.phase == TickEvent.Phase.START) {
            drivenThisTick = false;
            LocalPlayerPatch phasePatch = ClientEngine.getInstance().getPlayerPatch();
            // Computed once per tick so every consumer below reads the same answer.
            boolean phaseAirSwing = jumpAttackSwing(phasePatch).isPresent();

            // Turning the arc off mid-flight by config or mode releases the script at the start of
            // the next tick.
            if (jumpTick >= 0 && !arcActive()) releaseArc();
            if (jumpTick > 0) {
                // Re-assert the driven vy if something lowered it between ticks.
                Vec3 v = event.player.m_20184_();
                // A tolerance of 1e-4 keeps float noise from triggering the re-assert. Only a
                // lower vy is corrected; a higher one is left to the impulse check in driveJump.
                if (v.f_82480_ < lastDriveDy - 1.0E-4) {
                    ERAnimations.LOGGER.debug("[ER-jump] velocity eaten between ticks (wrote {}, found {}) - re-asserting",
                            lastDriveDy, v.f_82480_);
                    event.player.m_20334_(v.f_82479_, lastDriveDy, v.f_82481_);
                    event.player.f_19812_ = true;
                }
            }
            // The captured launch is applied once, on the first START phase after the arc has
            // begun and the ground check fails. It replaces the horizontal velocity only if it is
            // at least as fast as the current speed, so it never slows the player. The drag phase
            // starts either way.
            if (springPending && jumpTick > 0 && !event.player.m_20096_()) {
                springPending = false;
                Vec3 v = event.player.m_20184_();
                double cur = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
                double launch = Math.sqrt(jumpLaunchX * jumpLaunchX + jumpLaunchZ * jumpLaunchZ);
                if (launch >= cur) {
                    event.player.m_20334_(jumpLaunchX, v.f_82480_, jumpLaunchZ);
                    event.player.f_19812_ = true;
                }
                flightDrag = true;
                // Air steering is latched on with the drag, on the arc's first airborne tick.
                arcFlight = true;
            } else if (flightDrag) {
                if (airControlBlocked(event.player)) {
                    flightDrag = false;
                    // Landing also drops any latched swing cap, so the next air swing latches
                    // afresh.
                    swingCompressed = false; swingCap = -1;
                    LocalPlayerPatch landedPatch = ClientEngine.getInstance().getPlayerPatch();
                    if ((event.player.m_20096_() || groundedByPhysics) && landedPatch != null && held(landedPatch))
                        setLandedHold(true);
                } else {
                    Vec3 v = event.player.m_20184_();
                    // The velocity is scaled by drag / 0.91 so that, after vanilla's own 0.91 air
                    // friction, the net loss per tick is the configured drag. For example, a drag
                    // of 0.95 gives a factor of about 1.044 here.
                    double comp = ERConfig.jumpAirDrag() / 0.91; // replaces vanilla's 0.91 air friction
                    double nx = v.f_82479_ * comp, nz = v.f_82481_ * comp;
                    double sp = Math.sqrt(nx * nx + nz * nz);
                    double launchSp = Math.sqrt(jumpLaunchX * jumpLaunchX + jumpLaunchZ * jumpLaunchZ);
                    boolean swinging = phaseAirSwing;
                    // The cap is latched once, when the air swing starts.
                    if (swinging && !swingCompressed) {
                        swingCompressed = true;
                        swingCap = compressForSwing(launchSp);
                        // Along with latching the cap, the current speed is compressed once when
                        // the swing starts, not on every tick of it.
                        if (sp > 1.0E-6) {
                            double c = compressForSwing(sp);
                            nx *= c / sp; nz *= c / sp; sp = c;
                        }
                    } else if (!swinging) {
                        swingCompressed = false; swingCap = -1;
                    }
                    // The speed ceiling is the latched swing cap while swinging, or the launch
                    // speed otherwise, but never below the configured air speed.
                    double allowed = Math.max(swinging && swingCap >= 0 ? swingCap
                            : launchSp, ERConfig.jumpAirControlMaxSpeed());
                    if (sp > allowed && sp > 1.0E-6) {
                        nx *= allowed / sp; nz *= allowed / sp; sp = allowed;
                    }
                    // Movement keys during the swing add a small push along the current direction.
                    if (sp > 1.0E-6 && swinging) {
                        Options o = Minecraft.m_91087_().f_91066_;
                        if (o.f_92085_.m_90857_() || o.f_92087_.m_90857_()
                                || o.f_92086_.m_90857_() || o.f_92088_.m_90857_()) {
                            // Launches captured while sprinting get the larger push.
                            double accel = jumpLaunchSprint ? 0.02548 : 0.0196;
                            nx += nx / sp * accel; nz += nz / sp * accel;
                        }
                    }
                    event.player.m_20334_(nx, v.f_82480_, nz);
                    event.player.f_19812_ = true;
                }
            }
            steerInAir(event.player);
            suppressJumpAttackHop(event.player, phaseAirSwing);
            carryJumpAttackMomentum(event.player, phasePatch, phaseAirSwing);
            return;
        }
        // END: record ground state, arm the landed hold, then advance or start the arc.
        groundedByPhysics = event.player.m_20096_();
        LocalPlayerPatch postPatch = EpicFightCapabilities.getEntityPatch(event.player,
                LocalPlayerPatch.class);
        // A swing that ends its tick on the ground ends the drag phase and arms the hold, even
        // before the next START phase sees it.
        if (groundedByPhysics && postPatch != null && held(postPatch) && jumpAttackSwing(postPatch).isPresent()) {
            if (flightDrag) {
                flightDrag = false;
                swingCompressed = false; swingCap = -1;
            }
            setLandedHold(true);
        }
        holdAtTickEnd(event.player);
        // Every END tick without an active arc releases it, so no script state survives the arc
        // being turned off.
        if (!arcActive()) {
            releaseArc();
            return;
        }
        // When idle, the arc can start from a buffered key. A successful start falls through and
        // drives its first tick now.
        if (jumpTick < 0 && !tryStartJumpFromKey(event.player)) return;
        // Reaching the ground after the scripted rise began ends the arc.
        if (jumpAirborne && event.player.m_20096_()) {
            releaseArc();
            return;
        }
        // Until the arc is airborne, the attack gate can still cancel the windup.
        if (!jumpAirborne) {
            LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
            if (!jumpAllowed(patch)) {
                releaseArc();
                return;
            }
        }
        // This flag is cleared again here so the END-phase drive always runs, even when driveJump
        // already ran earlier in the same tick, for example from onLivingJump.
        drivenThisTick = false;
        driveJump(event.player);
    }
}
