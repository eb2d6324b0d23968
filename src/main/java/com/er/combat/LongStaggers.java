/*
 * Epic Fight hurt events are handled here: after the stun type and attacker checks, the hit's
 * animation is resolved and looked up in two sets that are built on first use. Both sets hold
 * animation instances compared by identity. The "always" set is checked first, so it wins over the
 * graceful one. The graceful set only counts when the trait of the attacker's main-hand item is
 * GRACEFUL. When any check fails, the damage source is left as it was.
 */
package com.er.combat;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.weapon.WeaponTrait;
import com.er.weapon.WeaponTraits;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Turns the short stun of selected Epic Fight attacks into a long one, chosen
 * by the attacker's animation and, for some animations, by the trait of the
 * attacker's main-hand weapon.
 */
public final class LongStaggers {

    /** Animations whose hits always stagger long. */
    private static Set<StaticAnimation> always;

    /** Animations whose hits stagger long only when the attacker's weapon is graceful. */
    private static Set<StaticAnimation> gracefulJumps;

    private LongStaggers() {}

    /**
     * Runs at the highest priority and only on the server side; only short
     * stuns of Epic Fight damage sources are changed.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        DamageSource src = event.getSource();
        if (!(src instanceof EpicFightDamageSource ef)) return;
        if (ef.getStunType() != StunType.SHORT) return;
        if (!(src.m_7639_() instanceof LivingEntity attacker)) return;
        if (attacker.m_9236_().f_46443_) return;

        // A missing accessor, or one that resolves to no animation, ends the handler with the stun
        // still SHORT.
        AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor = ef.getAnimation();
        if (accessor == null) return;
        StaticAnimation anim = accessor.get();
        if (anim == null) return;
        // Lookup is by identity, so only the exact registered instance matches; an animation in
        // both sets becomes LONG whatever weapon is held.
        if (always().contains(anim)) {
            ef.setStunType(StunType.LONG);
        } else if (gracefulJumps().contains(anim) &&
                WeaponTraits.get(attacker.m_21205_()) == WeaponTrait.GRACEFUL) {
            // For example, a TachiAnimations.JUMP hit keeps its SHORT stun unless WeaponTraits
            // reports GRACEFUL for the item returned by m_21205_.
            ef.setStunType(StunType.LONG);
        }
    }

    /**
     * Built once under the class lock on the first call and kept; later calls return the same set
     * without resolving the accessors again.
     */
    private static synchronized Set<StaticAnimation> always() {
        if (always == null) {
            // List.of rejects null elements, so every accessor here must already be non-null when
            // this runs; an accessor that resolves to no animation is dropped by resolve.
            always = resolve(List.of(
                    GreatswordAnimations.SECOND_HEAVY_ATTACK,
                    GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                    ThrustAnimations.CLAYMORE_SECOND,
                    ThrustAnimations.KATANA_SECOND,
                    ThrustAnimations.KATANA_OH_SECOND,
                    GreatswordAnimations.PS_AUTO1,
                    GreatswordAnimations.PS_AUTO2,
                    GreatswordAnimations.PS_AUTO3,
                    GreatswordAnimations.PS_AIR_HEAVY,
                    GreatswordAnimations.PS_RUN_HEAVY,
                    GreatswordAnimations.PS_SNEAK_ATTACK,
                    ColossalGreatswordAnimations.AUTO1,
                    ColossalGreatswordAnimations.AUTO2,
                    ColossalGreatswordAnimations.AUTO3,
                    ColossalGreatswordAnimations.DASH,
                    ColossalGreatswordAnimations.JUMP,
                    ColossalGreatswordAnimations.SNEAK_ATTACK,
                    ColossalGreatswordAnimations.RUN_HEAVY,
                    ColossalGreatswordAnimations.AIR_HEAVY,
                    ColossalGreatswordAnimations.THRUST,
                    ColossalGreatswordAnimations.OH_AUTO1,
                    ColossalGreatswordAnimations.OH_AUTO2,
                    ColossalGreatswordAnimations.OH_AUTO3,
                    ColossalGreatswordAnimations.OH_DASH,
                    ColossalGreatswordAnimations.OH_JUMP,
                    ColossalGreatswordAnimations.OH_SNEAK_ATTACK,
                    ColossalGreatswordAnimations.OH_RUN_HEAVY,
                    ColossalGreatswordAnimations.OH_AIR_HEAVY,
                    ColossalGreatswordAnimations.OH_THRUST,
                    ColossalGreatswordAnimations.PS_AUTO1,
                    ColossalGreatswordAnimations.PS_AUTO2,
                    ColossalGreatswordAnimations.PS_AUTO3,
                    ColossalGreatswordAnimations.PS_RUN_HEAVY,
                    ColossalGreatswordAnimations.PS_AIR_HEAVY,
                    ColossalGreatswordAnimations.CARIAN_PIERCER));
        }
        return always;
    }

    private static synchronized Set<StaticAnimation> gracefulJumps() {
        if (gracefulJumps == null) {
            // Arrays.asList accepts null elements, which resolve then skips.
            gracefulJumps = resolve(Arrays.asList(
                    GreatswordAnimations.JUMP,
                    GreatswordAnimations.OH_JUMP,
                    GreatswordAnimations.AIR_HEAVY,
                    GreatswordAnimations.OH_AIR_HEAVY,
                    TachiAnimations.JUMP,
                    TachiAnimations.OH_JUMP,
                    TachiAnimations.AIR_HEAVY,
                    TachiAnimations.OH_AIR_HEAVY));
        }
        return gracefulJumps;
    }

    /**
     * Resolves the accessors into an identity-based set, skipping accessors
     * that are null or resolve to no animation.
     */
    private static Set<StaticAnimation> resolve(List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> accessors) {
        // The IdentityHashMap backing makes contains compare with == rather than equals.
        Set<StaticAnimation> set = Collections.newSetFromMap(new IdentityHashMap<>());
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor : accessors) {
            if (accessor == null) continue;
            StaticAnimation anim = accessor.get();
            // An accessor listed twice, or two accessors giving the same instance, add one entry.
            if (anim != null) set.add(anim);
        }
        return set;
    }
}
