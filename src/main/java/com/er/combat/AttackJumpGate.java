/*
 * Decides whether a living entity may jump, combining the entity state, a live-clock check on
 * owned action animations, a per-entity deadline and a separate window for poise roll animations.
 * allowed is the main query: it rejects hurt or knocked-down states and active blocking. It then
 * hands poise rolls to RollTimingBridge and otherwise falls back to movement lock. blocked and
 * finished mirror AttackDodgeGate but pass DELAY_TICKS and a recovery predicate from jumpRecovery.
 * started clears the stored tail when a new action or hit animation begins.
 */
package com.er.combat;

import com.er.gameasset.AssembledWeapons;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.DoublePredicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Delays jumping during the recovery of our own action animations, with a separate
 * jump window for the poise roll animations.
 */
public final class AttackJumpGate {
    /**
     * Passed to both blockedAt and remainingTicks, so live blocking and the stored tail use the
     * same value.
     */
    public static final int DELAY_TICKS = 5;
    /**
     * Deadline per entity, independent of the dodge gate's map, so the two gates keep separate
     * tails.
     */
    private static final Map<LivingEntity, Long> TAILS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private AttackJumpGate() {}

    /**
     * A null patch is never restricted.
     */
    public static boolean allowed(LivingEntityPatch<?> patch) {
        if (patch == null) return true;
        EntityState state = patch.getEntityState();
        // Blocking and hurt or knockdown states are checked before the roll window, so a roll
        // cannot reopen jumping while any of them applies.
        if (blocked(patch) || state.hurt() || state.knockDown()) return false;
        Animator animator = patch.getAnimator();
        AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        if (clock != null && !clock.isEmpty() && !clock.isEnd()
                && clock.getRealAnimation() != null
                && separateRollJumpWindow(clock.getRealAnimation().get())) {
            // A link into the roll passes link=true and forces the skill flag to false. Only the
            // roll itself can report canUseSkill to RollTimingBridge.
            boolean link = clock.getAnimation().get().isLinkAnimation();
            return RollTimingBridge.jumpAllowed(clock.getRealAnimation().get(),
                    clock.getElapsedTime(), link, !link && state.canUseSkill());
        }
        // Outside rolls, jumping is allowed when movement is free, or when it is locked but a
        // basic attack is already permitted.
        return !state.movementLocked() || state.canBasicAttack();
    }

    private static boolean separateRollJumpWindow(StaticAnimation animation) {
        if (!(animation instanceof DodgeAnimation)) return false;
        // The accessor is checked first; without one the animation has no usable id and gets no
        // roll window.
        ResourceLocation id = animation.getAccessor() == null ? null : animation.getRegistryName();
        // Only DodgeAnimation instances in the epicfight_poise namespace are considered. The
        // switch then matches twelve paths: light, medium and heavy rolls in four directions.
        if (id == null || !"epicfight_poise".equals(id.m_135827_())) return false;
        // Only the poise roll animations use the roll jump window.
        return switch (id.m_135815_()) {
            case "biped/skill/biped_roll_medium_forward",
                    "biped/skill/biped_roll_medium_backward",
                    "biped/skill/biped_roll_medium_left",
                    "biped/skill/biped_roll_medium_right",
                    "biped/skill/biped_roll_light_forward",
                    "biped/skill/biped_roll_light_backward",
                    "biped/skill/biped_roll_light_left",
                    "biped/skill/biped_roll_light_right",
                    "biped/skill/biped_roll_heavy_forward",
                    "biped/skill/biped_roll_heavy_backward",
                    "biped/skill/biped_roll_heavy_left",
                    "biped/skill/biped_roll_heavy_right" -> true;
            default -> false;
        };
    }

    public static boolean canRestoreInput(LivingEntityPatch<?> patch) {
        // Requires allowed to pass first, so every jump restriction also prevents restoring input.
        if (patch == null || patch.getOriginal() == null || !allowed(patch)) return false;
        LivingEntity entity = patch.getOriginal();
        // Each of these entity checks on its own rules out restoring input.
        if (!entity.m_6084_() || !entity.m_20096_() || entity.m_20069_()
                || entity.m_20077_() || entity.m_6147_() || entity.m_21255_()
                || entity.m_20159_()) return false;
        if (entity instanceof Player player
                && (player.m_5833_() || player.m_150110_().f_35935_)) return false;
        Animator animator = patch.getAnimator();
        AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        // Input is restored only while an owned action animation is actively playing; an empty or
        // finished clock returns false.
        return clock != null && !clock.isEmpty() && !clock.isEnd()
                && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() instanceof ActionAnimation action
                && owns(action);
    }

    public static void started(StaticAnimation animation, LivingEntityPatch<?> patch) {
        if ((animation instanceof ActionAnimation || animation instanceof HitAnimation)
                && patch != null && patch.getOriginal() != null) {
            TAILS.remove(patch.getOriginal());
        }
    }

    private static boolean owns(StaticAnimation animation) {
        if (!(animation instanceof ActionAnimation)) return false;
        AnimationManager.AnimationAccessor<DynamicAnimation> accessor = animation.getAccessor();
        ResourceLocation id = accessor == null ? null : accessor.registryName();
        if (id == null) return false;
        String namespace = id.m_135827_();
        // Same ownership rule as the dodge gate: any action animation in bks_weapon_arts, but only
        // attack animations in er_animations or bks_spellcraft.
        return "bks_weapon_arts".equals(namespace)
                || animation instanceof AttackAnimation
                && ("er_animations".equals(namespace) || "bks_spellcraft".equals(namespace));
    }

    public static boolean blocked(LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null) return false;
        LivingEntity entity = patch.getOriginal();
        Long until = TAILS.get(entity);
        if (until != null) {
            // An unexpired deadline blocks at once, and an expired one is removed before the clock
            // is consulted.
            if (entity.m_9236_().m_46467_() < until) return true;
            TAILS.remove(entity);
        }
        if (patch.getAnimator() == null) return false;
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd()
                || clock.getRealAnimation() == null) return false;
        if (!(clock.getRealAnimation().get() instanceof ActionAnimation animation) || !owns(animation)) return false;
        double seconds = clock.getElapsedTime();
        // Maps link progress onto the target timeline. With total 0.3, elapsed 0.1 and next start
        // 0.4, seconds becomes 0.2.
        if (clock.getAnimation().get() instanceof LinkAnimation link)
            seconds = link.getNextStartTime()
                    - Math.max(0.0F, link.getTotalTime() - clock.getElapsedTime());
        // Unlike the dodge gate, recovery here may come from a configured start time rather than
        // CAN_BASIC_ATTACK.
        return AttackDodgeTiming.blockedAt(seconds, DELAY_TICKS,
                jumpRecovery(animation, patch));
    }

    private static DoublePredicate jumpRecovery(StaticAnimation animation,
            LivingEntityPatch<?> patch) {
        // A non-finite value means no start is configured, and the predicate falls back to
        // CAN_BASIC_ATTACK. With start 0.5, a state time of 0.6 counts as recovered.
        float start = AssembledWeapons.jumpRecoveryStart(animation);
        if (Float.isFinite(start)) {
            // An explicit recovery start takes precedence over the animation's own state.
            return time -> AttackDodgeTiming.stateTime(time) >= start;
        }
        return time -> animation.getState(EntityState.CAN_BASIC_ATTACK, patch,
                AttackDodgeTiming.stateTime(time));
    }

    public static void finished(StaticAnimation animation, LivingEntityPatch<?> patch,
                                boolean naturalEnd) {
        // Only a natural end of an owned animation can leave a tail.
        if (!naturalEnd || !owns(animation) || patch == null || patch.getOriginal() == null) return;
        double seconds = animation.getTotalTime();
        Animator animator = patch.getAnimator();
        AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        // The clock's elapsed time replaces the total only while it still reports this same
        // animation.
        if (clock != null && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() == animation)
            seconds = clock.getElapsedTime();
        double speed = animation.getPlaySpeed(patch, animation);
        int remaining = AttackDodgeTiming.remainingTicks(seconds, animation.getTotalTime(), speed,
                DELAY_TICKS, jumpRecovery(animation, patch));
        if (remaining <= 0) return;
        LivingEntity entity = patch.getOriginal();
        long until = entity.m_9236_().m_46467_() + remaining;
        synchronized (TAILS) {
            // Keeps the later deadline, so a shorter remainder never shortens an existing one.
            TAILS.merge(entity, until, Math::max);
        }
    }
}
