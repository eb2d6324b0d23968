package com.er.status;

import com.er.compat.StatusScaling;
import com.er.config.ERConfig;
import com.er.gameasset.StatusAnimations;
import com.er.particle.ERParticles;
import com.er.vfx.effect.Bursts;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Body animations played when Madness or Sleep procs and the target's poise breaks. Only humanoid
 * Epic Fight armatures are supported. Animations are queued and started on the next server tick;
 * a damaging hit wakes a sleeping target.
 */
public final class StatusReactions
{
    private StatusReactions() {}

    /** One pending-or-active reaction. {@code sleep} = wakes on damage; {@code ends} = game time at
     *  which the reaction is no longer tracked. */
    private record Reaction(AnimationManager.AnimationAccessor<ActionAnimation> clip, long requested, long ends,
            boolean sleep) {}

    /**
     * Weak keys keep tracked entities from being held in memory after the game drops them.
     */
    private static final Map<LivingEntity, Reaction> ACTIVE = new WeakHashMap<>();

    /** Reactions queued for the next server tick. */
    private static final Map<LivingEntity, Reaction> PENDING =
            new WeakHashMap<>();

    /**
     * Only humanoid Epic Fight armatures have these clips. Entities without a patch are
     * unsupported.
     */
    public static boolean supports(LivingEntity target)
    {
        var patch = EpicFightCapabilities.getEntityPatch(
                target, LivingEntityPatch.class);
        return patch != null && patch.getArmature()
                instanceof HumanoidArmature;
    }

    /** Madness proc: drains a player's mana, spawns the burst VFX and, on a poise break, plays the
     *  Madness animation. */
    public static void madness(LivingEntity target, LivingEntity source)
    {
        if (target instanceof ServerPlayer player)
            StatusScaling.drainMana(player);

        StatusType.spawnBurst(target, (ParticleOptions)
                ERParticles.FRENZY.get(), 22);
        if (target.m_9236_() instanceof ServerLevel level)
            Bursts.shockRing(level, target.m_20182_(), 0.25, 1.1, 0xF3B030, 0.13f, 12);
        // Poise is checked before support, so the poise check runs even for targets that cannot
        // play the animation.
        boolean breaks = poiseBreak(target, source);
        if (breaks && supports(target))
            queue(target, StatusAnimations.MADNESS, 67, false);
    }

    /** Sleep proc: spawns the burst VFX and, on a poise break, plays the sleep animation (the resist
     *  variant for targets at or above the configured max health). */
    public static void sleep(LivingEntity target, LivingEntity source)
    {
        StatusType.spawnBurst(target, (ParticleOptions)
                ERParticles.VELVET.get(), 18);
        if (poiseBreak(target, source) && supports(target))
        {
            // Targets whose value is at or above the configured threshold get the resist clip,
            // tracked for 52 ticks instead of 60.
            boolean resistant = target.m_21233_() >= ERConfig.sleepResistanceHealth();
            queue(target, resistant ? StatusAnimations.SLEEP_RESIST
                    : StatusAnimations.SLEEP, resistant ? 52 : 60, true);
        }
    }

    private static boolean poiseBreak(LivingEntity target, LivingEntity source)
    {
        LivingEntity actor = source == null ? target : source; // no source: the target is its own actor
        return StatusScaling.statusPoise(target, actor);
    }

    /** Queues a reaction for the next server tick. */
    private static void queue(LivingEntity target,
            AnimationManager.AnimationAccessor<ActionAnimation> clip, int ticks, boolean sleep)
    {
        // Dead targets never queue a reaction.
        if (!target.m_6084_()) return;
        long now = target.m_9236_().m_46467_();
        // A newer request for the same target replaces one still pending.
        PENDING.put(target, new Reaction(clip, now, now + ticks + 1L, sleep));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        // Start the pending reactions queued on an earlier tick.
        var pi = PENDING.entrySet().iterator();
        while (pi.hasNext())
        {
            var entry = pi.next();
            LivingEntity target = entry.getKey();
            Reaction reaction = entry.getValue();
            if (!target.m_6084_() || target.m_213877_()) { pi.remove(); continue; }
            // The entry is kept, not dropped, until a later game tick, so the clip starts at least
            // one tick after the request.
            if (target.m_9236_().m_46467_() <= reaction.requested) continue; // next tick
            var patch = EpicFightCapabilities.getEntityPatch(
                    target, LivingEntityPatch.class);
            // If the patch has gone or the armature is no longer humanoid, the reaction is dropped
            // without playing.
            if (patch != null && supports(target))
            {
                patch.playAnimationSynchronized(reaction.clip, 0f);
                ACTIVE.put(target, reaction);
            }
            pi.remove();
        }
        // The end tick itself is exclusive: a reaction ending at 1068 is no longer tracked on tick
        // 1068.
        ACTIVE.entrySet().removeIf(e ->
                !e.getKey().m_6084_() || e.getKey().m_213877_()
                || e.getKey().m_9236_().m_46467_() >= e.getValue().ends);
    }

    /** A damaging hit after the request tick drops a pending sleep reaction and stops an active one. */
    @SubscribeEvent
    public static void wake(LivingDamageEvent event)
    {
        // Client-side events and non-damaging hits never wake a target.
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0f) return;
        LivingEntity target = event.getEntity();
        var p = PENDING.get(target);
        // Damage on the request tick is ignored, so a hit landing in the same tick as the proc
        // does not cancel the pending sleep.
        if (p != null && p.sleep && target.m_9236_().m_46467_() > p.requested)
            PENDING.remove(target);
        var reaction = ACTIVE.get(target);
        if (reaction == null) return;
        // Only sleep reactions wake, and not on the tick they were requested.
        if (!reaction.sleep || target.m_9236_().m_46467_() <= reaction.requested) return;
        var patch = EpicFightCapabilities.getEntityPatch(
                target, LivingEntityPatch.class);
        // The clip is stopped only when a patch is still present. Tracking ends either way.
        if (patch != null) patch.stopPlaying(reaction.clip);
        ACTIVE.remove(target);
    }
}
