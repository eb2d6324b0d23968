package com.er.weapon;

import com.er.compat.DamageBonusLink;
import com.er.gameasset.AssembledWeapons;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PerfumerBottleItem;
import com.er.status.StatusBuildup;
import com.er.status.StatusType;
import com.er.status.WeaponStatusEffects;

import java.util.EnumMap;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Wires the weapon properties to combat. {@code LivingHurtEvent} adds the flat damage bonuses
 * (Sharp, Shirking, charged coatings); {@code LivingDamageEvent} charges Sharp, spends Shirking
 * and applies the status buildup of the hit.
 */
public final class WeaponPropertyEvents {

    /** The Sharp combo lapses 3.0 s after the last swing. */
    private static final long SHARP_EXPIRY = 60L;

    /** How long a dodge-window bonus lapses unused: 3.0 s, or sooner when a hit spends it. */
    private static final long SHIRKING_EXPIRY = 60L;

    /**
     * Weak keys let an entry go with its entity. Lapsed entries are never swept; the time checks
     * ignore them until the next charging hit replaces them.
     */
    private static final WeakHashMap<LivingEntity, Sharp> SHARP = new WeakHashMap<>();
    /**
     * The value is the game time at which the bonus lapses. No entry means no bonus.
     */
    private static final WeakHashMap<LivingEntity, Long> SHIRKING = new WeakHashMap<>();

    private WeaponPropertyEvents() {}

    /** A fresh dodge-window bonus, to be spent by the next damage event the dodger deals. */
    public static void onDodgedAttack(LivingEntity dodger) {
        if (dodger.m_9236_().f_46443_) return;
        // A Shirking weapon in either hand arms the bonus, but only a striking weapon with
        // Shirking can use or spend it.
        if (WeaponEnhancements.level(dodger.m_21205_(), WeaponProperty.SHIRKING) > 0
                || WeaponEnhancements.level(dodger.m_21206_(), WeaponProperty.SHIRKING) > 0) {
            // A later dodge restarts the window instead of stacking it. A dodge at time 1000
            // leaves the bonus usable while the time is below 1060.
            SHIRKING.put(dodger, dodger.m_9236_().m_46467_() + SHIRKING_EXPIRY);
        }
    }

    /** The shared flat damage bonuses of a direct weapon hit. */
    @SubscribeEvent
    public static void addWeaponBonuses(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        // Only direct hits count, where the direct entity is the attacker itself. This excludes
        // status damage, hits on oneself and hits of zero damage.
        if (WeaponStatusEffects.isStatusAttack(source)
                || !(source.m_7639_() instanceof LivingEntity attacker)
                || source.m_7640_() != attacker
                || attacker.m_9236_().f_46443_
                || event.getEntity() == attacker
                || event.getAmount() <= 0f) {
            return;
        }
        ItemStack weapon = strikingWeapon(source, attacker);
        long time = attacker.m_9236_().m_46467_();
        float add = 0f;

        Sharp sharp = SHARP.get(attacker);
        // The stacks read here come only from earlier hits, because this hurt event runs before
        // the damage event that charges Sharp for this swing.
        if (sharp != null && sharp.expires > time
                && WeaponEnhancements.level(weapon, WeaponProperty.SHARP) > 0) {
            // With 3 stacks and a property strength of 1.0, this adds 0.9 damage.
            add += 0.30f * sharp.stacks * CombatProperties.propertyStrength(weapon);
        }
        // The default of 0 keeps an attacker with no entry from passing this check.
        if (SHIRKING.getOrDefault(attacker, 0L) > time
                && WeaponEnhancements.level(weapon, WeaponProperty.SHIRKING) > 0) {
            // With a property strength of 1.0, this adds 1.5 damage.
            add += 1.50f * CombatProperties.propertyStrength(weapon);
        }

        // A charged coating's flat damage counts only when the weapon does not already carry that
        // coating; the same guard is used in buildup().
        WeaponCoatings.Kind kind = WeaponHits.chargedCoating(source, event.getEntity());
        if (kind != null && !WeaponCoatings.kinds(weapon, time).contains(kind)) {
            add += WeaponCoatings.damage(kind, weapon);
        }

        if (add > 0f) {
            event.setAmount(DamageBonusLink.addFlatWeaponDamage(event, event.getAmount(), add));
        }
    }

    /**
     * The weapon that struck, as recorded by the Epic Fight damage source; the attacker's main
     * hand when the source names none.
     */
    private static ItemStack strikingWeapon(DamageSource source, LivingEntity attacker) {
        if (source instanceof EpicFightDamageSource epic) {
            ItemStack used = epic.getUsedItem();
            // An empty recorded stack falls back to the main hand.
            if (used != null && !used.m_41619_()) return used;
        }
        return attacker.m_21205_();
    }

    /**
     * The hand a striking attack hangs on, read from the phase of the running attack animation.
     * Main hand whenever that cannot be known.
     */
    private static InteractionHand strikingHand(DamageSource source, LivingEntity attacker) {
        if (source instanceof EpicFightDamageSource epic && epic.getAnimation() != null
                && epic.getAnimation().get() instanceof AttackAnimation animation) {
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
            if (patch != null) {
                Optional<AnimationPlayer> player = patch.getAnimator().getPlayer(animation.getAccessor());
                // The phase at the animation's elapsed time decides which hand's coatings count.
                if (player.isPresent()) return animation.getPhaseByTime(player.get().getElapsedTime()).hand;
            }
        }
        return InteractionHand.MAIN_HAND;
    }

    /** One weapon's gauge-charging gear, credited once at the given share of the hit. */
    private static void collect(EnumMap<StatusType, Contribution> total, ItemStack gear,
            float share, long time, InteractionHand hand) {
        // A hand with no share in a paired contact adds nothing.
        if (gear.m_41619_() || share <= 0f) return;
        if (gear.m_41720_() instanceof PerfumerBottleItem perfumer) {
            contribute(total, perfumer.perfume().buildupType(), perfumer.perfume().buildupAmount() * share, gear);
        }
        // Only the coatings active for the striking hand count.
        for (WeaponCoatings.Kind kind : WeaponCoatings.kinds(gear, time, hand)) {
            contribute(total, kind.status, WeaponCoatings.buildup(kind, gear) * share, gear);
        }
        WeaponTrait trait = WeaponTraits.get(gear);
        if (trait != null) {
            contribute(total, trait.buildupType(), trait.buildupAmount() * share, gear);
        }
        WeaponEnhancements.buildup(gear, (status, amount) -> contribute(total, status, amount * share, gear));
        LegendaryEnhancements.buildup(gear, hand,
                (status, amount) -> contribute(total, status, amount * share, gear));
    }

    /** Accumulates one contribution; see {@link Contribution} for how the source is kept. */
    private static void contribute(EnumMap<StatusType, Contribution> total, StatusType status,
            float amount, ItemStack source) {
        // Only positive amounts with a status are kept, so every entry in the total is positive.
        if (status == null || amount <= 0f) return;
        // Amounts are summed, and the credit goes to the largest single contribution; on a tie the
        // earlier one wins. Bleed of 10 from the main hand and 6 from the off hand gives 16,
        // credited to the main hand.
        total.merge(status, new Contribution(amount, source, amount),
                (a, b) -> new Contribution(a.amount + b.amount,
                        a.strongest >= b.strongest ? a.weapon : b.weapon,
                        Math.max(a.strongest, b.strongest)));
    }

    /**
     * Charges Sharp, spends Shirking, restores the occult pool and applies the hit's status
     * buildup; also reports damage taken to an active weapon rally.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        // This runs at lowest priority, so the amount seen here is after other listeners have
        // changed it.
        LivingEntity victim = event.getEntity();
        // Non-finite or non-positive amounts leave all state untouched.
        if (victim.m_9236_().f_46443_ || !Float.isFinite(event.getAmount())
                || event.getAmount() <= 0f) return;
        DamageSource source = event.getSource();
        // Status damage is excluded, so buildup damage cannot feed more buildup.
        if (!WeaponStatusEffects.isStatusAttack(source)
                && source.m_7639_() instanceof LivingEntity attacker
                && attacker != victim
                // Weapon-art damage counts as a weapon hit too.
                && (source.m_7640_() == attacker || WeaponHits.isWeaponArtDamage(source, attacker))) {
            ItemStack weapon = strikingWeapon(source, attacker);
            boolean empowered = WeaponHits.boostsEnhancements(attacker, source);
            long time = attacker.m_9236_().m_46467_();
            // Only direct hits charge Sharp or spend Shirking. Weapon-art damage still restores
            // the pool and applies buildup.
            if (source.m_7640_() == attacker
                    && WeaponEnhancements.level(weapon, WeaponProperty.SHARP) > 0) {
                Sharp old = SHARP.get(attacker);
                // A lapsed combo restarts at 1. A hit within the window at 3 stacks stays at 3 but
                // pushes the lapse time back.
                int stacks = old != null && old.expires > time ? old.stacks : 0;
                SHARP.put(attacker, new Sharp(Math.min(Sharp.MAX, stacks + 1), time + SHARP_EXPIRY));
            }
            if (source.m_7640_() == attacker
                    && WeaponEnhancements.level(weapon, WeaponProperty.SHIRKING) > 0) {
                // The hurt event has already added this bonus, so exactly one hit uses it.
                SHIRKING.remove(attacker);
            }
            OccultPool.tryRestore(attacker, weapon, empowered);
            buildup(victim, attacker, source, weapon, empowered);
        }
        // Damage taken is capped at the victim's remaining health.
        if (OccultPool.hasWeaponRally(victim)) {
            // 20 damage taken at 5 health reports 5.
            OccultPool.onDamageTaken(victim, Math.min(event.getAmount(), victim.m_21223_()));
        }
    }

    /** The ambient property aura of an active main-hand weapon. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;
        ItemStack weapon = entity.m_21205_();
        // The aura shows only while a coating is active at the current time.
        if (!WeaponCoatings.active(weapon, entity.m_9236_().m_46467_())) return;
        if (WeaponHits.isDestinedDeathPlaying(entity)) return;
        WeaponProperty property = WeaponProperties.get(weapon);
        if (property != null) {
            PropertyAura.ambient(entity, property);
        } else if (weapon.m_41720_() instanceof LegendaryGreatswordItem gs) {
            PropertyAura.ambientLegendary(entity, gs.power());
        }
    }

    /** Applies the status buildup the hit carried, credited to the weapon that contributed most. */
    private static void buildup(LivingEntity victim, LivingEntity attacker, DamageSource source,
            ItemStack weapon, boolean empowered) {
        EnumMap<StatusType, Contribution> total = new EnumMap<>(StatusType.class);
        // On a destined-death contact, no gear in either hand adds buildup; only a charged coating
        // below can.
        if (!WeaponHits.isDestinedDeathContact(source)) {
        // A paired contact splits the hit across the two hands, each at its own share.
        AssembledWeapons.WeaponContact contact = source instanceof EpicFightDamageSource epic
                ? AssembledWeapons.pairedContact(attacker, epic) : null;
        long time = attacker.m_9236_().m_46467_();
        if (contact == null) {
            collect(total, weapon, 1f, time, strikingHand(source, attacker));
        } else {
            // The right share goes with the main hand and the left share with the off hand.
            collect(total, attacker.m_21205_(), contact.right(), time, InteractionHand.MAIN_HAND);
            collect(total, attacker.m_21206_(), contact.left(), time, InteractionHand.OFF_HAND);
            // An empty off hand still strikes with its art-hand stack: a dancer weapon counts in
            // full, anything else only with its off-hand coatings.
            if (attacker.m_21206_().m_41619_() && contact.left() > 0f) {
                ItemStack artStack = WeaponCoatings.artHandStack(attacker, InteractionHand.OFF_HAND);
                if (ReversibleWeapons.dancer(artStack.m_41720_())) {
                    collect(total, artStack, contact.left(), time, InteractionHand.OFF_HAND);
                } else {
                    for (WeaponCoatings.Kind kind : WeaponCoatings.kinds(artStack, time, InteractionHand.OFF_HAND)) {
                        contribute(total, kind.status, WeaponCoatings.buildup(kind, artStack) * contact.left(), artStack);
                    }
                }
            }
        }
        }
        // A charged coating adds its buildup unless the weapon already carries that coating.
        WeaponCoatings.Kind kind = WeaponHits.chargedCoating(source, victim);
        // This is the same guard as in addWeaponBonuses. The charged buildup counts at full
        // strength, not scaled by a hand's share.
        if (kind != null && !WeaponCoatings.kinds(weapon, attacker.m_9236_().m_46467_()).contains(kind)) {
            contribute(total, kind.status, WeaponCoatings.buildup(kind, weapon), weapon);
        }
        // There is one StatusBuildup.add and one burst for each status, in the status declaration
        // order.
        total.forEach((status, contribution) -> {
            StatusBuildup.add(victim, attacker, status,
                    CombatProperties.buildup(attacker, status, contribution.amount), empowered,
                    contribution.weapon);
            PropertyAura.hitBurst(victim, status, empowered);
        });
    }

    /**
     * One hit's gauge charge for a status, and the weapon it belongs to.
     *
     * @param amount      the summed charge
     * @param weapon      the weapon that made the largest single contribution
     * @param strongest   that largest single contribution
     */
    private record Contribution(float amount, ItemStack weapon, float strongest) {}

    /** Sharp's stacks and when they lapse. */
    private record Sharp(int stacks, long expires) {
        /**
         * This caps Sharp's bonus at 0.9 times the property strength.
         */
        static final int MAX = 3;
    }
}
