package com.er.client.jump;

import com.er.combat.AttackJumpGate;
import com.er.combat.JumpAttackInput;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.PlayerInputState;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPAnimatorControl;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Reusable physical-state edge buffering for one client-side jump input. */
public final class BufferedJumpInput {
    private static final JumpPressBuffer PRESS = new JumpPressBuffer();
    private static Object playerContext;
    private static Object levelContext;
    private static boolean airbornePositionReported;
    private BufferedJumpInput() {}

    public static boolean sample() {
        Minecraft minecraft = Minecraft.m_91087_();
        boolean physical = minecraft.f_91066_.f_92089_.m_90857_();
        // Any change of player or level object, including to or from null, restarts buffering from
        // the live key state and forgets the previous player's airborne report.
        if (playerContext != minecraft.f_91074_ || levelContext != minecraft.f_91073_) {
            PRESS.reset(physical);
            playerContext = minecraft.f_91074_;
            levelContext = minecraft.f_91073_;
            airbornePositionReported = false;
        }
        LocalPlayer player = minecraft.f_91074_;
        ClientEngine engine = ClientEngine.getInstance();
        // Jumping is buffered only in battle mode with no screen open and none of these movement
        // states active; JumpMode.enabled() runs first, so the option file is read on the first
        // sample.
        boolean active = JumpMode.enabled() && player != null && minecraft.f_91073_ != null && minecraft.f_91080_ == null
                && engine != null && engine.isBattleMode() && player.m_6084_() && !player.m_5833_()
                && !player.m_150110_().f_35935_ && !player.m_20069_() && !player.m_20077_() && !player.m_6147_()
                && !player.m_21255_() && !player.m_20159_();
        // While inactive, the buffer is reset to the live key state on every call and callers get
        // false, so they leave jump input as it was.
        if (!active) { PRESS.reset(physical); return false; }
        PRESS.sample(player.m_9236_().m_46467_(), physical);
        return true;
    }

    /** Key handlers can see press and release between two samples; sample before and after to keep this edge. */
    public static void keyChanged(boolean down) { if (sample()) PRESS.sample(Minecraft.m_91087_().f_91073_.m_46467_(), down); }

    /** Whether the live local-player patch may make the physical jump edge win the immediate ground frame. */
    public static boolean ready(LocalPlayerPatch patch) { return pendingOnGround(patch) && AttackJumpGate.allowed(patch); }

    /** Whether physical intent and terrain both permit jump; phase-local callers still decide their exact action family. */
    public static boolean pendingOnGround(LocalPlayerPatch patch) {
        // Only the patch of the current local player sees the buffered press; a null or foreign
        // patch always gets false.
        if (!sample() || patch == null || patch.getOriginal() != Minecraft.m_91087_().f_91074_) return false;
        LocalPlayer player = patch.getOriginal();
        return player.m_20096_() && PRESS.pending(player.m_9236_().m_46467_());
    }

    /**
     * Reports for any other player object are ignored.
     */
    public static void positionReported(LocalPlayer player) { if (player == playerContext) airbornePositionReported = !player.m_20096_(); }
    public static boolean awaitingAirbornePosition(LocalPlayerPatch patch) {
        // Unlike the other entry points, a null patch is not accepted here.
        LocalPlayer player = patch.getOriginal();
        // Airborne, but this client has not yet reported an airborne position for the current player.
        return JumpAttackInput.inAir(player) && (player != playerContext || !airbornePositionReported);
    }

    /** Writes the buffered jump into the client movement input; a held jump only survives while flight is possible. */
    public static void beforeControl(Input input, LocalPlayerPatch patch) {
        if (!sample()) return;
        boolean jump = ready(patch);
        if (jump) releaseDodge(patch);
        // Reads as jump || (flightInput && held), so without flight the held value is dropped and
        // only a ready buffered edge jumps.
        input.f_108572_ = jump || flightInput(patch) && input.f_108572_;
    }

    /** Return the current immutable frame value after the one render-frame buffering rule. */
    public static PlayerInputState apply(PlayerInputState state, LocalPlayerPatch patch) {
        if (!sample()) return state;
        boolean jump = ready(patch);
        if (jump) releaseDodge(patch);
        // The state is immutable, so the changed copy must be published back to InputManager.
        state = state.withJumping(jump || flightInput(patch) && state.jumping());
        InputManager.setInputState(state);
        return state;
    }

    /** Re-clamp after an external API/listener may have changed the value in between listener phases. */
    public static PlayerInputState clamp(PlayerInputState state, LocalPlayerPatch patch) {
        // This only ever forces jumping off; it never turns a released jump back on.
        if (sample() && !flightInput(patch) && !ready(patch)) {
            state = state.withJumping(false);
            InputManager.setInputState(state);
        }
        return state;
    }

    private static boolean flightInput(LocalPlayerPatch patch) {
        return patch != null && patch.getOriginal().m_150110_().f_35936_;
    }

    public static void consumed() { PRESS.clear(); }

    /** Consume exactly one buffered edge for the custom aerial jump, including local/server animator release. */
    public static boolean consumeForCustomJump(LocalPlayerPatch patch) {
        if (!ready(patch)) return false;
        // The dodge is released before consuming, so it happens whenever ready() holds, even if
        // consume then reports false.
        releaseDodge(patch);
        return PRESS.consume(patch.getOriginal().m_9236_().m_46467_());
    }

    public static void animationStarted(StaticAnimation animation, LivingEntityPatch<?> patch) {
        if (patch != null && patch.getOriginal() == Minecraft.m_91087_().f_91074_) {
            if (clearsBufferedPress(animation)) PRESS.clear();
        }
    }
    /** Epic Fight roll is an up-front dodge; weapon-art input is continuation and must not erase intent. */
    static boolean clearsBufferedPress(StaticAnimation animation) {
        // Hit animations clear, attacks and actions in the bks_weapon_arts namespace keep, any
        // other action clears, everything else keeps.
        if (!(animation instanceof ActionAnimation) && !((Object) animation instanceof HitAnimation)) return false;
        // Without an accessor the id stays null, so an action without one counts as clearing.
        ResourceLocation id = animation.getAccessor() == null ? null : animation.getRegistryName();
        boolean attackContinuation = animation instanceof AttackAnimation
                || animation instanceof ActionAnimation && id != null && "bks_weapon_arts".equals(id.m_135827_());
        return (Object) animation instanceof HitAnimation || animation instanceof ActionAnimation && !attackContinuation;
    }

    private static void releaseDodge(LocalPlayerPatch patch) {
        if (patch == null || !AttackJumpGate.allowed(patch)) return;
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        // Only a running, unfinished dodge that is not a link animation is cut short.
        if (clock == null || clock.isEmpty() || clock.isEnd() || clock.getRealAnimation() == null
                || !(clock.getRealAnimation().get() instanceof DodgeAnimation)
                || clock.getAnimation().get().isLinkAnimation()) return;
        // Captured before the base layer is replaced, so the stop packet names the dodge rather
        // than what plays afterwards.
        AssetAccessor<? extends StaticAnimation> roll = clock.getRealAnimation();
        // Runs before currentLivingMotion is read for the replacement animation.
        patch.updateMotion(false);
        ClientAnimator animator = patch.getClientAnimator();
        AssetAccessor<? extends StaticAnimation> living = animator.getLivingMotion(patch.currentLivingMotion);
        // With no living motion, neither the local switch nor the server stop happens.
        if (living == null) return;
        animator.baseLayer.playAnimation(living, patch, 0.0F);
        patch.updateEntityState();
        EpicFightNetworkManager.sendToServer(new CPAnimatorControl(AnimatorControlPacket.Action.STOP, roll, 0.0F, false, false, false));
    }
}
