/*
 * Runs a per-player, server-side state machine for bows and crossbows, driven by client input
 * flags and a per-tick update. input() decodes the flags into aim and primary, then starts bow
 * draws or crossbow reloads and fires on the edges of primary; tick() drops stale input, plays the
 * reload sounds and finishes loads. Both entry points end by publishing a pose message to the
 * player and to nearby observers, but only when the pose content changed. Shots go through vanilla
 * item calls while a thread-local Firing record is set, so stamp() can adjust arrows spawned by
 * that owner during the call.
 */
package com.er.ranged;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class RangedServer
{
    private RangedServer()
    {
    }

    /**
     * Weak keys let an entry disappear once its player object is otherwise unreachable.
     * WeakHashMap has no locking, so every access has to stay on one thread.
     */
    private static final Map<ServerPlayer, State> USERS = new WeakHashMap<>();

    private static final class State
    {
        boolean enabled;
        boolean aim;
        boolean primary;
        /**
         * held, slot and dimension form the identity that same() checks. Any mismatch makes the
         * state cancel and re-capture them.
         */
        ItemStack held = ItemStack.f_41583_;
        int slot = -1;
        Object dimension;
        // Last input, server game tick.
        long lastInput;
        // Bow: server tick when the draw started. -1: nothing.
        long draw = -1L;
        // Crossbow: server tick when the reload finishes. -1: nothing.
        long reload = -1L;
        // First tick this weapon may be activated again.
        long ready;
        // Reload start tick; the middle sound plays halfway through the reload window.
        long reloadStarted;
        /**
         * Set once the middle sound of the current reload has played, so it plays at most once per
         * reload.
         */
        boolean middleSound;
        // Latest shot tick and pose kind; epoch of the last published pose.
        long shot = -1L;
        /**
         * Copied from the global poseEpoch counter on each publish, and reused by tracking().
         */
        long epoch;
        int shotKind;
        /**
         * The last published pose, built with tick and epoch as zero. publish() compares against
         * it to skip sends when nothing changed.
         */
        RangedPoseMessage lastPose;
    }

    /**
     * Only these two items are handled; every other path checks this before acting.
     */
    public static boolean supported(final ItemStack held)
    {
        return held.m_150930_(Items.f_42411_) || held.m_150930_(Items.f_42717_);
    }

    /**
     * True only while a state exists, is enabled and the main hand currently holds a supported
     * item.
     */
    public static boolean enabled(final LivingEntity entity)
    {
        if (entity instanceof ServerPlayer player)
        {
            final State s = USERS.get(player);
            return s != null && s.enabled && supported(player.m_21205_());
        }
        return false;
    }

    /**
     * Resets aim, primary, draw and reload but leaves enabled, held, ready and the shot fields
     * alone. The use is stopped only when the active use stack is this exact stack instance, since
     * the check uses ==.
     */
    private static void cancelUse(final ServerPlayer player, final State s)
    {
        if (player.m_6117_() && player.m_21211_() == s.held)
        {
            player.m_5810_();
        }
        s.aim = false;
        s.primary = false;
        s.draw = -1L;
        s.reload = -1L;
    }

    /**
     * Compares the stack by reference, plus the slot index and the dimension key. Moving the item
     * to another slot, swapping stacks or changing dimension all give false.
     */
    private static boolean same(final ServerPlayer player, final State s)
    {
        return player.m_6084_() && !player.m_5833_() && player.m_21205_() == s.held
            && player.m_150109_().f_35977_ == s.slot
            && player.m_9236_().m_46472_() == s.dimension && supported(s.held);
    }

    /**
     * A player without an Epic Fight patch may always act. Otherwise the entity state must allow
     * skill use and must not be hurt or knocked down.
     */
    private static boolean canAct(final ServerPlayer player)
    {
        final LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
        if (patch == null)
			return true;
		EntityState state = patch.getEntityState();
        return state.canUseSkill() && !state.hurt()
                && !state.knockDown();
    }

    /**
     * The old state is captured first because inputOwned removes the entry when bit 1 is clear.
     * Publishing that old state then tells observers it is gone. The finally block publishes even
     * when inputOwned throws.
     */
    public static void input(final ServerPlayer player, final int flags)
    {
        final State old = USERS.get(player);
        try
        {
            inputOwned(player, flags);
        }
        finally
        {
            final State current = USERS.get(player);
            if (current != null)
            {
                publish(player, current);
            }
            else if (old != null)
            {
                publish(player, old);
            }
        }
    }

    // Flags: 1 enabled, 2 aim, 4 primary; any other bit rejects the input.
    private static void inputOwned(final ServerPlayer player, final int flags)
    {
        // For example, flags 8 or 9 are ignored entirely, while flags 0 take the disable path
        // below.
        if ((flags & ~7) != 0)
        {
            return;
        }
        if ((flags & 1) != 0)
        {
            final State s = USERS.computeIfAbsent(player, key -> new State());
            s.enabled = true;
            // The state stays enabled but idle, so a later valid input can resume.
            if (!player.m_6084_() || player.m_5833_() || !supported(player.m_21205_())
                || !canAct(player))
            {
                cancelUse(player, s);
                return;
            }
            if (!same(player, s))
            {
                cancelUse(player, s);
                s.held = player.m_21205_();
                s.slot = player.m_150109_().f_35977_;
                s.dimension = player.m_9236_().m_46472_();
            }

            final long now = player.m_9236_().m_46467_();
            s.lastInput = now;
            final boolean aim = (flags & 2) != 0;
            // Primary counts only while aiming: flags 5 (enabled and primary, no aim) yield
            // primary false.
            final boolean primary = aim && (flags & 4) != 0;
            // Releasing aim cancels a bow draw.
            if (!aim && s.held.m_150930_(Items.f_42411_))
            {
                s.draw = -1L;
                if (player.m_6117_() && player.m_21211_() == s.held)
                {
                    player.m_5810_();
                }
            }
            s.aim = aim;
            if (s.held.m_150930_(Items.f_42717_))
            {
                // Fires only on the rising edge of primary, once the ready tick has passed, when
                // CrossbowItem.m_40932_ holds and no event vetoes it.
                if (aim && primary && !s.primary && now >= s.ready
                    && CrossbowItem.m_40932_(s.held)
                    && RangedVanilla.permitStart(player, s.held))
                {
                    fireCrossbow(player, s, now);
                }
                // After a shot, fireCrossbow has already set reload, so this start is skipped in
                // the same call.
                if (aim && !CrossbowItem.m_40932_(s.held) && s.reload < 0L
                    && RangedVanilla.permitStart(player, s.held))
                {
                    startReload(player, s, now);
                }
            }
            else
            {
                // Aiming alone raises the bow without starting a draw.
                if (aim && !player.m_6117_())
                {
                    player.m_6672_(InteractionHand.MAIN_HAND);
                }
                // A draw starts on the rising edge of primary and records the start tick.
                if (primary && !s.primary && s.draw < 0L && now >= s.ready
                    && hasArrow(player, s.held)
                    && RangedVanilla.permitStart(player, s.held))
                {
                    s.draw = now;
                    player.m_6672_(InteractionHand.MAIN_HAND);
                }
                // A shot happens on the falling edge of primary while aim is still held.
                if (!primary && s.primary && aim && s.draw >= 0L)
                {
                    fireBow(player, s, now);
                }
            }
            // Stored so the next input can detect edges.
            s.primary = primary;
            return;
        }

        // Any accepted input without bit 1 removes the state outright.
        final State old = USERS.remove(player);
        if (old != null && old.enabled)
        {
            old.enabled = false;
            cancelUse(player, old);
        }
    }

    private static boolean hasArrow(final ServerPlayer player, final ItemStack held)
    {
        return player.m_150110_().f_35937_ || !player.m_6298_(held).m_41619_();
    }

    private static void startReload(final ServerPlayer player, final State s, final long now)
    {
        // A reload needs ammo.
        if (!hasArrow(player, s.held))
        {
            return;
        }
        // The reload end is now plus reloadTicks of the crossbow's charge ticks. If that gives 25
        // at tick 100, reload is 125.
        s.reload = now + RangedShot.reloadTicks(RangedVanilla.chargeTicks(s.held, player));
        s.reloadStarted = now;
        s.middleSound = false;
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11843_, SoundSource.PLAYERS, 0.5F, 1.0F);
        player.m_6672_(InteractionHand.MAIN_HAND);
    }

    public static void tick(final ServerPlayer player)
    {
        try
        {
            tickOwned(player);
        }
        finally
        {
            final State s = USERS.get(player);
            if (s != null)
            {
                publish(player, s);
            }
        }
    }

    private static void tickOwned(final ServerPlayer player)
    {
        final State s = USERS.get(player);
        if (s == null || !s.enabled)
        {
            return;
        }
        // An invalid state cancels but stays enabled.
        if (!same(player, s) || !canAct(player))
        {
            cancelUse(player, s);
            return;
        }

        final long now = player.m_9236_().m_46467_();
        // No input for more than 10 ticks: drop aim and any bow draw.
        if (now - s.lastInput > 10L)
        {
            s.aim = false;
            s.primary = false;
            s.draw = -1L;
            if (s.held.m_150930_(Items.f_42411_) && player.m_21211_() == s.held)
            {
                player.m_5810_();
            }
        }

        // Uses integer halving: start 100 and end 125 give 12, so the sound plays from tick 112
        // on.
        if (s.reload >= 0L && !s.middleSound && now - s.reloadStarted >= (s.reload - s.reloadStarted) / 2L)
        {
            s.middleSound = true;
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), SoundEvents.f_11842_, SoundSource.PLAYERS, 0.5F, 1.0F);
        }
        if (s.reload >= 0L && now >= s.reload)
        {
            // Cleared before loading, so a failed load is not retried each tick. The next aim
            // input starts a new reload instead.
            s.reload = -1L;
            // The loaded sound plays only when the load succeeded.
            if (RangedVanilla.load(s.held, player))
            {
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11841_, SoundSource.PLAYERS, 0.5F, 1.0F);
            }
            if (player.m_21211_() == s.held)
            {
                player.m_5810_();
            }
        }
    }

    private static void fireBow(final ServerPlayer player, final State s, final long now)
    {
        // A draw of 13 ticks or more gets the full-draw pose.
        final int poseKind = now - s.draw >= 13L ? 2 : 1;
        // max guards against a negative hold if the tick went backwards.
        final RangedShot shot = RangedShot.bow(Math.max(0L, now - s.draw) / 20.0D);
        s.draw = -1L;
        // Vanilla releases as if held for 20 ticks; stamp() applies the shot's speed.
        FIRING.set(new Firing(shot, player, true, s, poseKind));
        try
        {
            ((BowItem) s.held.m_41720_())
                .m_5551_(s.held, player.m_9236_(), player, RangedVanilla.bowUseDuration(s.held, player) - 20);
        }
        finally
        {
            FIRING.remove();
            if (player.m_21211_() == s.held)
            {
                player.m_5810_();
            }
        }
        if (s.aim && !s.held.m_41619_())
        {
            // Keep the bow raised while aiming.
            player.m_6672_(InteractionHand.MAIN_HAND);
        }
        // Five ticks of cooldown before another draw may start.
        s.ready = now + 5L;
    }

    private static void fireCrossbow(final ServerPlayer player, final State s, final long now)
    {
        // The crossbow passes inheritedMomentum as false, so stamp() only rescales its arrow, and
        // it uses pose kind 3.
        FIRING.set(new Firing(RangedShot.crossbow(), player, false, s, 3));
        try
        {
            RangedVanilla.shootCrossbow(s.held, player);
        }
        finally
        {
            FIRING.remove();
        }
        s.ready = now + 1L;
        // The reload begins right after the shot, with no wait for a new aim edge.
        startReload(player, s, now);
    }

    private static RangedPoseMessage pose(final ServerPlayer player, final State s, final long tick, final long epoch)
    {
        // Kind 0 covers both a disabled state and a mismatched item; otherwise 1 is bow and 2 is
        // crossbow.
        final int kind = !s.enabled || !same(player, s) ? 0
            : s.held.m_150930_(Items.f_42411_) ? 1 : 2;
        // Flags: 1 aim, 2 draw, 4 reload.
        final int flags = kind == 0 ? 0 : (s.aim ? 1 : 0)
            | (s.draw >= 0L ? 2 : 0)
            | (s.reload >= 0L ? 4 : 0);
        return new RangedPoseMessage(player.m_19879_(), player.m_20148_(), kind, flags, tick, s.draw,
            s.reloadStarted, s.reload, s.shot, s.shotKind, epoch);
    }

    /**
     * A single counter shared by all players, incremented on every real publish.
     */
    private static long poseEpoch;

    private static void publish(final ServerPlayer player, final State s)
    {
        // Zeroing tick and epoch leaves them out of the change comparison.
        final RangedPoseMessage key = pose(player, s, 0L, 0L);
        if (key.equals(s.lastPose))
        {
            return;
        }
        s.lastPose = key;
        final long now = player.m_9236_().m_46467_();
        s.epoch = ++poseEpoch;
        final RangedPoseMessage packet = pose(player, s, now, s.epoch);
        RangedPackets.sendPose(player, packet);
        // Observers within 512 blocks.
        for (final ServerPlayer observer : player.m_284548_().m_6907_())
        {
            // 262144 is 512 squared, compared against squared distance.
            if (observer != player && observer.m_20280_(player) < 262144.0D)
            {
                RangedPackets.sendPose(observer, packet);
            }
        }
    }

    /**
     * Sends the current pose with the stored epoch. This happens whether or not anything changed,
     * and it neither bumps the counter nor updates lastPose.
     */
    public static void tracking(final ServerPlayer observer, final ServerPlayer target)
    {
        final State s = USERS.get(target);
        if (s != null)
        {
            RangedPackets.sendPose(observer, pose(target, s, target.m_9236_().m_46467_(), s.epoch));
        }
    }

    private record Firing(RangedShot shot, ServerPlayer owner, boolean inheritedMomentum, State state, int poseKind)
    {
    }

    /**
     * Non-null only inside fireBow or fireCrossbow on the thread making the vanilla call.
     */
    private static final ThreadLocal<Firing> FIRING = new ThreadLocal<>();

    public static boolean internalFire()
    {
        return FIRING.get() != null;
    }

    /**
     * Compares the owner by reference.
     */
    public static boolean ownsShot(final Projectile projectile)
    {
        final Firing firing = FIRING.get();
        // Projectiles of other owners keep vanilla behaviour even during our call.
        return firing != null && projectile.m_19749_() == firing.owner();
    }

    public static void stamp(final AbstractArrow arrow)
    {
        final Firing firing = FIRING.get();
        if (firing != null && ownsShot(arrow))
        {
            final RangedShot shot = firing.shot(); final State s = firing.state(); final long now = firing.owner().m_9236_().m_46467_();
            // Records the shot tick and kind, which input() publishes right after firing.
            s.shot = now; s.shotKind = firing.poseKind();
            ((RangedFlight) arrow).er$rangedShot(shot);
            arrow.m_36762_(false);
            Vec3 velocity = arrow.m_20184_();
            if (firing.inheritedMomentum())
            {
                // Remove the shooter's momentum; the vertical part only while airborne.
                final Vec3 inherited = firing.owner().m_20184_();
                // Subtracts the owner's velocity, leaving the vertical part alone when m_20096_ is
                // true.
                velocity = velocity.m_82492_(inherited.f_82479_,
                    firing.owner().m_20096_() ? 0.0D : inherited.f_82480_, inherited.f_82481_);
            }
            // Keeps only the direction, then scales it to the shot's speed.
            arrow.m_20256_(velocity.m_82541_().m_82490_(shot.speed()));
        }
    }
}
