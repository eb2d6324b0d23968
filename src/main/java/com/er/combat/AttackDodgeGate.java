/*
 * Gates dodging with the live animation clock and a per-entity deadline map. blocked checks the
 * stored deadline first. For an action animation accepted by owns, it then places the clock on
 * that animation's timeline and asks AttackDodgeTiming whether the CAN_BASIC_ATTACK state still
 * blocks. finished stores a deadline when such an animation ends naturally with blocked time left.
 * started drops it once a later action or hit animation begins, so the newer animation takes over.
 */
package com.er.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.HitAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Blocks dodging while one of our action animations is still before its basic-attack
 * window, and for the remaining ticks after such an animation ends naturally.
 */
public final class AttackDodgeGate {
    /**
     * Deadline per entity, compared with m_9236_().m_46467_(). Weak keys let entities that are no
     * longer referenced drop out without explicit cleanup.
     */
    private static final Map<LivingEntity, Long> TAILS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private AttackDodgeGate() {}

    public static void started(StaticAnimation animation, LivingEntityPatch<?> patch) {
        // A new action or hit animation discards any tail left by the previous one, so its own
        // timing decides from here on.
        if ((animation instanceof ActionAnimation || animation instanceof HitAnimation)
                && patch != null && patch.getOriginal() != null)
            TAILS.remove(patch.getOriginal());
    }

    private static boolean owns(StaticAnimation animation) {
        if (!(animation instanceof ActionAnimation)) return false;
        AnimationManager.AnimationAccessor<DynamicAnimation> accessor = animation.getAccessor();
        ResourceLocation id = accessor == null ? null : accessor.registryName();
        if (id == null) return false;
        String namespace = id.m_135827_();
        // && binds tighter than ||, so any action animation in bks_weapon_arts counts. In
        // er_animations and bks_spellcraft only attack animations count, so a non-attack action in
        // er_animations returns false.
        return "bks_weapon_arts".equals(namespace)
                || animation instanceof AttackAnimation
                && ("er_animations".equals(namespace) || "bks_spellcraft".equals(namespace));
    }

    public static boolean blocked(LivingEntityPatch<?> patch) {
        if (patch == null || patch.getOriginal() == null) return false;
        LivingEntity entity = patch.getOriginal();
        Long until = TAILS.get(entity);
        if (until != null) {
            // An unexpired deadline blocks whatever is playing now. An expired one is removed so
            // later calls skip straight to the clock.
            if (entity.m_9236_().m_46467_() < until) return true;
            TAILS.remove(entity);
        }
        if (patch.getAnimator() == null) return false;
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        if (clock == null || clock.isEmpty() || clock.isEnd()
                || clock.getRealAnimation() == null) return false;
        if (!(clock.getRealAnimation().get() instanceof ActionAnimation animation) || !owns(animation)) return false;
        double seconds = clock.getElapsedTime();
        // During a link, the link's progress is mapped onto the target animation's timeline so
        // that it ends at the target's start point. With total 0.3, elapsed 0.1 and next start
        // 0.4, seconds = 0.4 - 0.2 = 0.2, and at elapsed 0.3 it reaches 0.4.
        if (clock.getAnimation().get() instanceof LinkAnimation link)
            seconds = link.getNextStartTime()
                    - Math.max(0.0F, link.getTotalTime() - clock.getElapsedTime());
        return AttackDodgeTiming.blockedAt(seconds,
                time -> animation.getState(EntityState.CAN_BASIC_ATTACK, patch,
                        AttackDodgeTiming.stateTime(time)));
    }

    public static void finished(StaticAnimation animation, LivingEntityPatch<?> patch,
                                boolean naturalEnd) {
        // Interrupted animations leave no tail; only a natural end of an owned animation can
        // extend blocking.
        if (!naturalEnd || !owns(animation) || patch == null || patch.getOriginal() == null) return;
        double seconds = animation.getTotalTime();
        Animator animator = patch.getAnimator();
        AnimationPlayer clock = animator == null ? null : animator.getPlayerFor(null);
        // The clock's elapsed time is used only if it still refers to this animation; otherwise
        // the animation is treated as having run to its total time.
        if (clock != null && clock.getRealAnimation() != null
                && clock.getRealAnimation().get() == animation)
            seconds = clock.getElapsedTime();
        double speed = animation.getPlaySpeed(patch, animation);
        int remaining = AttackDodgeTiming.remainingTicks(seconds, animation.getTotalTime(), speed,
                time -> animation.getState(EntityState.CAN_BASIC_ATTACK, patch,
                        AttackDodgeTiming.stateTime(time)));
        if (remaining <= 0) return;
        LivingEntity entity = patch.getOriginal();
        long until = entity.m_9236_().m_46467_() + remaining;
        synchronized (TAILS) {
            // Math::max keeps the later of an existing and a new deadline, so a shorter tail never
            // cuts one already stored.
            TAILS.merge(entity, until, Math::max);
        }
    }
}
