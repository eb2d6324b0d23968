package com.er.status;

import com.er.particle.ERParticles;
import com.er.weapon.CombatProperties;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Per-target effects of weapon status procs:
 *
 * <ul>
 *   <li><b>Bleeding / Frostbite / Madness</b>: a proc hit dealt on the next server tick; Frostbite
 *       also adds a stack that raises incoming damage by 10 %.</li>
 *   <li><b>Poison / Dark / Death / Fire</b>: damage-over-time stacks. Dark stacks reduce healing
 *       to 75 %, Death stacks block it.</li>
 *   <li><b>Fire dodge</b>: starting a dodge burns out the soonest-ending Fire stack and deals its
 *       dodge damage.</li>
 *   <li><b>Sleep</b>: a stack that raises incoming damage by 50 %.</li>
 *   <li><b>Lightning</b>: starts a lightning burst scaled by weapon damage × speed.</li>
 * </ul>
 */
public final class WeaponStatusEffects
{
    private WeaponStatusEffects() {}

    /** A proc hit queued for the next server tick. */
    private static final class ProcHit
    {
        final LivingEntity target;
        final LivingEntity source;
        final float damage;
        final boolean frostbite;
        ProcHit(LivingEntity target, LivingEntity source, float damage, boolean frostbite)
        { this.target = target; this.source = source; this.damage = damage; this.frostbite = frostbite; }
    }

    /** One status stack: until {@code ends} (absolute tick), deals {@code tickDamage} every
     *  {@code interval} ticks; {@code next} is the next trigger. A stack with {@code interval == 0}
     *  has next == Long.MAX_VALUE and never deals periodic damage. {@code dodgeDamage} is dealt when a
     *  dodge burns the stack out (see {@link #checkDodge}). */
    private record Stack(UUID source, long ends, long next, int interval,
                         float tickDamage, float dodgeDamage)
    {
        /**
         * The end tick and damage are kept; only the next trigger moves on by one interval.
         * Interval-0 stacks are never advanced, because their next value of Long.MAX_VALUE is
         * never due.
         */
        Stack advance() { return new Stack(source, ends, next + interval, interval,
                tickDamage, dodgeDamage); }
    }

    /** Active stacks per target, grouped by family. */
    private static final Map<LivingEntity, EnumMap<StatusType, List<Stack>>> ACTIVE =
            new WeakHashMap<>();

    /** Appends one stack of {@code type} to {@code target}. Expired stacks are dropped first; a family
     *  already at {@code limit} evicts the stack ending soonest. */
    private static void add(LivingEntity target, StatusType type, LivingEntity source,
            int duration, int interval, float tickDamage, float dodgeDamage,
            int limit)
    {
        long now = target.m_9236_().m_46467_();
        // Each proc is its own stack, even from the same source. The list is sized for the
        // family's limit.
        List<Stack> stacks = ACTIVE
                .computeIfAbsent(target, t -> new EnumMap<>(StatusType.class))
                .computeIfAbsent(type, k -> new ArrayList<>(limit));
        // Expired stacks are dropped first, so they never count toward the limit or get evicted in
        // place of a live stack.
        stacks.removeIf(s -> s.ends() <= now);
        if (stacks.size() >= limit)
            stacks.remove(stacks.stream().min(Comparator.comparingLong(Stack::ends)).orElseThrow());
        // The source is kept as a UUID rather than an entity, and resolved again on every hit. For
        // example, Poison applied at tick 1000 ends at 1600 and first deals damage at 1040.
        stacks.add(new Stack(source == null ? null : source.m_20148_(), now + duration,
                interval == 0 ? Long.MAX_VALUE : now + interval, interval, tickDamage, dodgeDamage));
    }

    /** The stacks of {@code type} on {@code target}; an empty list if there are none. */
    private static List<Stack> stacks(LivingEntity target, StatusType type)
    { var byType = ACTIVE.get(target); return byType == null ? List.of() : byType.getOrDefault(type, List.of()); }

    /**
     * Expired stacks can remain in the lists until the next tick or add. They are filtered out
     * here so they give no bonus or heal penalty.
     */
    private static long count(LivingEntity target, StatusType type)
    { long now = target.m_9236_().m_46467_();
        return stacks(target, type).stream().filter(s -> s.ends() > now).count(); }

    /** Whether each target was dodging on its last tick. */
    private static final Map<LivingEntity, Boolean> DODGING = new WeakHashMap<>();
    /**
     * This list holds strong references, but only until the next tick deals and clears it.
     */
    private static final List<ProcHit> PROC_HITS = new ArrayList<>();

    static void proc(StatusType type, LivingEntity target,
            LivingEntity source, ItemStack weapon)
    {
        float base = CombatProperties.statusDamage(source);
        var particle = switch (type) {
            case BLEEDING -> ERParticles.BLEEDING.get();
            case FROSTBITE -> ERParticles.FROSTBITE.get();
            case POISON -> ERParticles.POISON.get();
            case DARK, DEATH -> ERParticles.DARK.get();
            case FIRE -> ERParticles.EMBER.get();
            // Lightning, Madness and Sleep get no burst here. Madness and Sleep spawn their own
            // bursts in StatusReactions.
            default -> null;
        };
        if (particle != null) StatusType.spawnBurst(target, particle, 20);
        switch (type)
        {
            case BLEEDING ->
            {
                // Bleeding deals exactly the base damage, one tick later.
                PROC_HITS.add(new ProcHit(target, source, base, false));
            }
            case FROSTBITE -> PROC_HITS.add(new ProcHit(target, source, base, true));
            case POISON ->
            {
                // Poison deals damage every 40 ticks through tick 600, inclusive: 15 hits × 0.2 =
                // 3 × base per stack, with at most 5 stacks.
                add(target, type, source, 600, 40, 0.2f * base, 0f, 5);
            }
            // Dark gives 10 hits × 0.2 = 2 × base per stack, with at most 3 stacks.
            case DARK -> add(target, type, source, 400, 40, 0.2f * base, 0f, 3);
            // Death gives 5 hits × 0.5 = 2.5 × base. The limit is 1, so a new proc replaces the
            // running stack.
            case DEATH -> add(target, type, source, 100, 20, 0.5f * base, 0f, 1);
            case FIRE ->
            {
                // Fire gives 6 hits × 0.2 = 1.2 × base, or 0.4 × base at once when a dodge burns
                // the stack out. At most 3 stacks.
                add(target, type, source, 120, 20, 0.2f * base,
                        0.4f * base, 3);
            }
            case LIGHTNING ->
            {
                // Lightning scales with the source weapon's damage × speed, not with the status
                // damage.
                float burstDamage = CombatProperties.weaponDamage(weapon)
                        * CombatProperties.weaponSpeed(weapon);
                LightningBurst.begin(target, source, burstDamage);
            }
            case MADNESS ->
            {
                // Madness hits for 1.5 × base, one tick later.
                PROC_HITS.add(new ProcHit(target, source, 1.5f * base, false));
                StatusReactions.madness(target, source);
            }
            case SLEEP ->
            {
                // Interval 0 means this stack never deals damage. With a limit of 1, Sleep adds at
                // most +50 % to incoming damage.
                add(target, type, source, 60, 0, 0f, 0f, 1);
                StatusReactions.sleep(target, source);
            }
        }
    }

    public static boolean isStatusAttack(DamageSource source)
    { return source instanceof StatusAttack; }

    /** Marker damage source for status damage, attributed to the attacker as a mob attack. */
    private static final class StatusAttack extends DamageSource
    {
        StatusAttack(LivingEntity source)
        {
            // This subclass exists so that isStatusAttack can recognize status damage.
            super(source.m_269291_()
                            .m_269104_(source, source)
                            .m_269150_(),
                    source, source);
        }
    }

    /** Deals status damage ignoring invulnerability ticks, which are restored afterwards. Skipped for
     *  dead targets, non-positive or non-finite amounts, and targets the source may not hit. A missing
     *  source deals generic damage. */
    static void hurt(LivingEntity target,
            LivingEntity source, float amount)
    {
        if (!target.m_6084_() || amount <= 0f || !Float.isFinite(amount)) return;
        // Without a source, the hit-permission check is skipped.
        if (source != null && !LightningBurst.canHit(source, target)) return;
        // The saved value is restored in finally, so the target is not left at 0 even if the
        // damage call throws. Zeroing it lets stack ticks land during the normal post-hit
        // cooldown.
        int inv = target.f_19802_;
        try
        {
            target.f_19802_ = 0;
            target.m_6469_(source == null
                    ? target.m_269291_().m_269425_() : new StatusAttack(source), amount);
        }
        finally
        {
            target.f_19802_ = inv;
        }
    }

    /** Extra incoming damage: +10 % per Frostbite stack and +50 % per Sleep stack. */
    public static float incomingBonus(LivingEntity target)
    {
        // Frostbite is capped at 3 stacks (+30 %) and Sleep at 1 (+50 %), so the bonus is at most
        // 0.8.
        return 0.10f * count(target, StatusType.FROSTBITE) + 0.5f * count(target, StatusType.SLEEP);
    }

    /** Heal multiplier: 0 under Death stacks, 0.75 under Dark stacks, otherwise 1. */
    public static float healFactor(LivingEntity target)
    {
        // Death takes precedence over Dark.
        if (count(target, StatusType.DEATH) > 0L) return 0f;
        return count(target, StatusType.DARK) > 0L ? 0.75f : 1f;
    }

    /** Tracks dodge state; starting a dodge burns out the soonest-ending Fire stack. */
    public static void checkDodge(LivingEntity target, boolean dodging)
    {
        // Non-dodging entities are removed rather than stored as false, which keeps the map to
        // current dodgers.
        boolean wasDodging = DODGING.getOrDefault(target, false);
        if (dodging) DODGING.put(target, true);
        else DODGING.remove(target);
        if (dodging && !wasDodging && target.m_9236_() instanceof ServerLevel level)
        {
            List<Stack> fire = stacks(target, StatusType.FIRE);
            // Expired stacks are skipped, because they can linger between ticks.
            Stack soonest = fire.stream().filter(s -> s.ends() > level.m_46467_())
                    .min(Comparator.comparingLong(Stack::ends)).orElse(null);
            if (soonest != null)
            {
                // This is reached only when a stack was found, so the shared empty list is never
                // modified.
                fire.remove(soonest);
                LivingEntity attacker = source(level, soonest);
                hurt(target, attacker, soonest.dodgeDamage());
            }
        }
    }

    /** Deals queued proc hits, then advances and applies the due stacks of every target. */
    public static void tick()
    {
        if (!PROC_HITS.isEmpty())
        {
            // The hits are copied and cleared first. Any proc hit queued while these are dealt
            // waits for the next tick instead of changing the list being iterated.
            List<ProcHit> hits = List.copyOf(PROC_HITS);
            PROC_HITS.clear();
            for (ProcHit hit : hits)
            {
                hurt(hit.target, hit.source, hit.damage);
                // The Frostbite stack (400 ticks, no damage, at most 3) is added only if the
                // target survives the hit.
                if (hit.frostbite && hit.target.m_6084_())
                    add(hit.target, StatusType.FROSTBITE, hit.source, 400, 0, 0f, 0f, 3);
            }
        }
        if (ACTIVE.isEmpty()) return;
        // A copy of the keys is iterated, because targets are removed inside the loop.
        for (LivingEntity target : new ArrayList<>(ACTIVE.keySet()))
        {
            if (target != null && target.m_6084_() && !target.m_213877_()
                    && target.m_9236_() instanceof ServerLevel level)
            {
                long now = level.m_46467_();
                EnumMap<StatusType, List<Stack>> byType = ACTIVE.get(target);
                List<Stack> due = new ArrayList<>();
                for (List<Stack> list : byType.values())
                {
                    // Iterating backwards lets remove(i) run without skipping the next stack.
                    for (int i = list.size() - 1; i >= 0; i--)
                    {
                        Stack s = list.get(i);
                        // A stack never triggers after its end tick. Due stacks are collected and
                        // hit only after all lists are updated.
                        if (s.next() <= now && s.next() <= s.ends())
                        {
                            list.set(i, s.advance());
                            due.add(s);
                        }
                        // A stack whose last trigger fell on its end tick still deals that hit
                        // before it is removed.
                        if (s.ends() <= now) list.remove(i);
                    }
                }
                byType.values().removeIf(List::isEmpty);
                if (byType.isEmpty()) ACTIVE.remove(target);
                for (Stack stack : due)
                    hurt(target, source(level, stack), stack.tickDamage());
                continue;
            }
            // Dead, removed or client-side targets lose all their stacks.
            ACTIVE.remove(target);
        }
    }

    /** The stack's source entity if it is still loaded and living, otherwise null. */
    private static LivingEntity source(ServerLevel level, Stack stack)
    {
        // A source that has died or unloaded turns the stack's damage into generic damage.
        return stack.source() != null && level.m_8791_(stack.source()) instanceof LivingEntity entity
                ? entity : null;
    }

    public static void clear()
    {
        ACTIVE.clear(); PROC_HITS.clear(); DODGING.clear();
    }
}
