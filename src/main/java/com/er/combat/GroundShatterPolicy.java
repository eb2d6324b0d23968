/*
 * Controls ground shatter effects for this mod's animations on the server. allowAuthored is the
 * gate for shatters an animation already emits itself. It applies the config override and records
 * the tick in AUTHORED. tick adds a forward shatter when an attack phase's contact time is
 * crossed, unless AUTHORED shows an authored one on the same tick.
 */
package com.er.combat;

import com.er.config.GroundShatterConfig;
import com.er.gameasset.GreatswordAnimations;
import com.er.vfx.effect.WeaponDirection;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Decides when ground shatter effects are emitted for our animations. */
public final class GroundShatterPolicy {
    /**
     * Last tick on which an authored shatter was allowed per entity, read by tick to avoid a
     * second effect on that tick.
     */
    private static final Map<LivingEntity, Long> AUTHORED = new WeakHashMap<>();

    public static boolean ours(String id) {
        // Plain prefix check on the string form of an id.
        return id.startsWith("er_animations:") || id.startsWith("bks_weapon_arts:");
    }

    /**
     * Server side: allows an authored shatter unless the config disables it for our
     * animation, and remembers the tick so that {@link #tick} adds no second one.
     */
    public static boolean allowAuthored(LivingEntity entity) {
        // Without an entity, or when f_46443_ is set, the authored effect is allowed and nothing
        // is recorded.
        if (entity == null || entity.m_9236_().f_46443_) return true;
        var patch = EpicFightCapabilities.getEntityPatch(
                entity, LivingEntityPatch.class);
        if (patch == null) return true;
        AnimationPlayer player = patch.getAnimator()
                .getPlayerFor(null);
        if (player == null || player.getRealAnimation() == null) return true;
        // String.valueOf turns a null id into "null", which fails ours and allows the effect.
        String id = String.valueOf(player.getRealAnimation().registryName());
        if (!ours(id)) return true;
        // Only an explicit FALSE override suppresses it; a null override falls through and the
        // tick is recorded.
        if (Boolean.FALSE.equals(GroundShatterConfig.override(id))) return false;
        AUTHORED.put(entity, entity.m_9236_().m_46467_());
        return true;
    }

    /** Emits an additional forward ground shatter when one of our attacks reaches a contact point. */
    public static void tick(AttackAnimation animation, LivingEntityPatch<?> patch) {
        LivingEntity original = patch.getOriginal();
        if (original.m_9236_().f_46443_) return;
        String id = String.valueOf(animation.getRegistryName());
        // The bk_assembly and greataxe paths never get the additional shatter, even when the
        // config enables it.
        if (id.startsWith("er_animations:biped/bk_assembly/")) return;
        if (!ours(id) || !GroundShatterConfig.additional(id)) return;
        if (id.startsWith("er_animations:biped/greataxe/")) return;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        // Skips the call unless this attack is the real animation on the main clock.
        if (player == null || player.getRealAnimation() == null
                || player.getRealAnimation().get() != animation) return;
        float prev = player.getPrevElapsedTime(), curr = player.getElapsedTime();
        for (AttackAnimation.Phase phase : animation.phases) {
            // Fires on the tick whose interval reaches the contact time. With prev 0.38, curr 0.42
            // and contact 0.4 it fires once; the next tick starts at 0.42 and does not.
            if (prev < phase.contact && curr >= phase.contact) {
                // Long.MIN_VALUE as the default means an entity with no record never matches the
                // current tick.
                if (AUTHORED.getOrDefault(original, Long.MIN_VALUE) == original.m_9236_().m_46467_())
                    return;
                Vec3 forward = WeaponDirection.bodyForward(original);
                Vec3 anchor = original.m_20182_().m_82549_(forward.m_82490_(1.2));
                // The anchor is 1.2 blocks ahead, snapped to the block centre on x and z, so 3.7
                // becomes 3.5; y is m_20186_() minus 0.5.
                GreatswordAnimations.emitGroundShatter(original, new Vec3(
                        Math.floor(anchor.f_82479_) + 0.5, original.m_20186_() - 0.5,
                        Math.floor(anchor.f_82481_) + 0.5), 1.2);
                return;
            }
        }
    }
}
