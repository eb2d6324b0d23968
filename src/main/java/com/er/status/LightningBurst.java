/*
 * Runs lightning overload charges: begin attaches a charge with a pulse clock to a target, and
 * tick, called once per server tick, validates each charge, warns during the 20 ticks before a
 * pulse and detonates when the clock fires. A detonation draws arcs to up to four other charged
 * targets in sight, and each link raises damage and doubles the blast radius. All charges share
 * the weakly keyed ACTIVE map, so one entity carries at most one charge, and canHit filters every
 * link and victim.
 */
package com.er.status;

import com.er.config.ERConfig;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.Bursts;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Lightning overload: charged targets emit timed damage pulses that link to nearby charged targets. */
public final class LightningBurst {
    private LightningBurst() {}

    /**
     * The dimension and source UUID are stored instead of references, so tick can drop a charge
     * whose target changed dimension and re-resolve the source in each tick.
     */
    private record Charge(ResourceKey<Level> dimension, UUID sourceId,
                          OverloadPulseClock clock, float damage) {}

    private static final Map<LivingEntity, Charge> ACTIVE = new WeakHashMap<>();

    public static boolean active(LivingEntity target) { return ACTIVE.containsKey(target); }

    public static void clear() { ACTIVE.clear(); }

    public static void begin(LivingEntity target, LivingEntity source, float damage) {
        // An already charged target returns here, so calling begin again neither resets the clock
        // nor replaces the damage.
        if (!(target.m_9236_() instanceof ServerLevel level) || !target.m_6084_() || active(target)) return;
        // A null source stores a null id; such a charge keeps pulsing and is filtered only by
        // canHit(null, …), which spares just spectators and creative players.
        ACTIVE.put(target, new Charge(level.m_46472_(),
                source == null ? null : source.m_20148_(),
                new OverloadPulseClock(level.m_46467_(), ERConfig.lightningInterval(), ERConfig.lightningPulses()),
                damage));
        hitVisuals(target, true);
    }

    public static void tick() {
        // Iterates over a copy because entries are removed inside the loop.
        for (var entry : new ArrayList<>(ACTIVE.entrySet())) {
            LivingEntity target = entry.getKey();
            Charge charge = entry.getValue();
            // The last check catches a stale entity object: if the level's UUID lookup returns a
            // different instance, the charge is dropped.
            if (target == null || !target.m_6084_() || target.m_213877_()
                    || !(target.m_9236_() instanceof ServerLevel level)
                    || !level.m_46472_().equals(charge.dimension())
                    || level.m_8791_(target.m_20148_()) != target) {
                ACTIVE.remove(target);
                continue;
            }
            LivingEntity source = charge.sourceId() == null ? null
                    : level.m_8791_(charge.sourceId()) instanceof LivingEntity living ? living : null;
            // Since && binds tighter than ||, this reads: a source existed but can no longer be
            // found, or canHit rejects the target; both end the charge.
            if (charge.sourceId() != null && source == null || !canHit(source, target)) {
                ACTIVE.remove(target);
                continue;
            }
            long now = level.m_46467_();
            long untilPulse = charge.clock().ticksUntilPulse(now);
            // Warnings cover the last 20 ticks before each pulse, for example ticks 20 down to 1.
            if (untilPulse > 0 && untilPulse <= 20) warning(target, source, untilPulse);
            if (charge.clock().advance(now)) {
                detonate(target, source, charge.damage());
                // The entry is removed only after the final pulse, so earlier pulses keep the
                // charge active for linking.
                if (charge.clock().finished()) ACTIVE.remove(target);
            } else if (now % (charge.clock().ticksUntilPulse(now) <= 20 ? 3 : 10) == 0) {
                chargeVisuals(target, charge.clock().ticksUntilPulse(now) <= 20);
            }
        }
    }

    private static void detonate(LivingEntity target, LivingEntity source, float baseDamage) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        // Pulses originate at half the target's height instead of at its feet.
        Vec3 at = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        double radius = ERConfig.lightningRadius();
        // The link range is fixed at the unscaled radius, so doubling radius later does not widen
        // linking.
        double linkRange = radius; int links = 0;
        for (LivingEntity other : level.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82400_(radius), LivingEntity::m_6084_)) {
            if (other == target || !active(other) || !canHit(source, other)) continue;
            // Distance is measured from the center of the other entity's bounding box, compared
            // squared to avoid a square root.
            if (other.m_20191_().m_82399_().m_82557_(at) > linkRange * linkRange) continue;
            Vec3 end = other.m_20191_().m_82399_();
            // Any block collider between the two centers blocks the link; fluids are ignored.
            if (level.m_45547_(new ClipContext(at, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, target)).m_6662_() != HitResult.Type.MISS) continue;
            // At most 4 links are drawn for each detonation.
            arc(level, at, end, 8); if (++links == 4) break;
        }
        if (links > 0) radius *= 2.0;
        // Each link adds 10%: base 10 with 3 links gives 13 damage, and radius 3 becomes 6.
        float damage = baseDamage * (1 + 0.10f * links);
        Vec3 feet = target.m_20182_();
        VfxEntity.of(level, new Vec3(feet.f_82479_, Bursts.groundNear(level, feet), feet.f_82481_),
                VfxStyle.LIGHTNING_BURST).radius((float) radius).lifetime(16).spawn();
        Sfx.moment(level, at, Sfx.Family.LIGHTNING, Sfx.Moment.LAND, 0.85f);
        // Victims are gathered with the possibly doubled radius, so linked pulses reach farther
        // than the links themselves.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82400_(radius), LivingEntity::m_6084_)) {
            if (!canHit(source, victim)) continue;
            if (victim.m_20191_().m_82399_().m_82557_(at) > radius * radius) continue;
            // The charged target is exempt from the line-of-sight test; everyone else must be
            // visible from its center.
            if (victim != target && level.m_45547_(new ClipContext(at, victim.m_20191_().m_82399_(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target)).m_6662_()
                    != HitResult.Type.MISS) continue;
            if (evadesPulse(victim)) continue;
            WeaponStatusEffects.hurt(victim, source, damage);
        }
    }

    private static boolean evadesPulse(LivingEntity victim) {
        // Entities without an Epic Fight patch cannot evade; patched ones do when their state's
        // attackResult for the source from victim.m_269291_().m_269333_(victim) is MISSED.
        var patch = EpicFightCapabilities.getEntityPatch(victim, LivingEntityPatch.class);
        return patch != null && patch.getEntityState().attackResult(
                victim.m_269291_().m_269333_(victim)) == AttackResult.ResultType.MISSED;
    }

    private static void warning(LivingEntity target, LivingEntity source, long ticksLeft) {
        ServerLevel level = (ServerLevel) target.m_9236_();
        // Sounds play only at 20 and 5 ticks left, louder at 5.
        if (ticksLeft == 20 || ticksLeft == 5)
            Sfx.moment(level, target.m_20191_().m_82399_(), Sfx.Family.LIGHTNING,
                    Sfx.Moment.CAST, ticksLeft == 5 ? 0.65f : 0.40f);
        // Visuals update only on multiples of 5: at 20, 15, 10 and 5 ticks left.
        if (ticksLeft % 5 != 0) return;
        double radius = ERConfig.lightningRadius();
        Vec3 center = target.m_20191_().m_82399_();
        for (LivingEntity other : level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(radius), LivingEntity::m_6084_)) {
            // This repeats detonate's link test, so the warning radius doubles exactly when the
            // coming pulse would link.
            if (other != target && active(other) && canHit(source, other)
                    && other.m_20191_().m_82399_().m_82557_(center) <= radius * radius
                    && level.m_45547_(new ClipContext(center, other.m_20191_().m_82399_(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target)).m_6662_()
                    == HitResult.Type.MISS) {
                radius *= 2.0;
                break;
            }
        }
        Vec3 feet = target.m_20182_().m_82520_(0, 0.12, 0);
        VfxEntity.of(level, new Vec3(feet.f_82479_, Bursts.groundNear(level, feet), feet.f_82481_),
                VfxStyle.LIGHTNING_WARNING).radius((float) radius)
                .extent(ticksLeft).lifetime(5).spawn();
        // The ring spans radius·t/20 to radius·max(0, t−5)/20: with radius 4, it is 4 to 3 at t=20
        // and 1 to 0 at t=5, closing toward the target.
        Bursts.shockRing(level, feet, radius * ticksLeft / 20.0,
                radius * Math.max(0L, ticksLeft - 5L) / 20.0, 0xDDE7FE, 0.07f, 5);
        if (target instanceof ServerPlayer player)
            player.m_5661_(Component.m_237115_(
                    "message.er_animations.lightning_warning"), true);
    }

    /** Spares spectators, creative players, the source, its allies and related pets; players only when PvP is allowed. */
    static boolean canHit(LivingEntity source, LivingEntity target) {
        // This check runs before the source checks, so it applies even to charges without a
        // source.
        if (target.m_5833_() || target instanceof Player human && human.m_7500_())
            return false;
        if (source == null) return true;
        // Alliance is checked in both directions, since either side's m_7307_ may recognize the
        // other.
        if (target == source || source.m_7307_(target) || target.m_7307_(source)) return false;
        // Pets are spared when the source owns them or when the pet's owner is an ally of the
        // source.
        if (target instanceof TamableAnimal targetPet && (targetPet.m_21830_(source)
                || targetPet.m_269323_() != null && source.m_7307_(targetPet.m_269323_()))) return false;
        if (source instanceof TamableAnimal sourcePet && sourcePet.m_269323_() == target) return false;
        // Player against player needs both the server's m_129799_ flag and
        // attacker.m_7099_(player); a target with no server reference is spared.
        if (source instanceof Player attacker && target instanceof Player player)
            return target.m_20194_() != null && target.m_20194_().m_129799_()
                    && attacker.m_7099_(player);
        return true;
    }

    public static void hitVisuals(LivingEntity target, boolean heavy) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        Vec3 at = target.m_20191_().m_82399_();
        // Reach has a floor of 0.25; a target 0.6 wide gives 0.39.
        double reach = Math.max(0.25, target.m_20205_() * 0.65);
        for (int i = 0; i < (heavy ? 3 : 2); i++) {
            Vec3 direction = Bursts.randomDirection(level);
            // Each arc runs through the center along a random direction, twice reach in length.
            arc(level, at.m_82546_(direction.m_82490_(reach)), at.m_82549_(direction.m_82490_(reach)), 5);
        }
        Bursts.sphere(level, at, reach * 0.5, ERParticles.SLASH_BOLT_SPARK.get(),
                heavy ? 6 : 3, 0.08);
    }

    private static void chargeVisuals(LivingEntity target, boolean imminent) {
        ServerLevel level = (ServerLevel) target.m_9236_();
        // The angle advances 0.37 radians for each game tick, so the arc circles the target over
        // time.
        double turn = level.m_46467_() * 0.37;
        double radius = Math.max(0.2, target.m_20205_() * 0.55);
        double height = target.m_20206_();
        Vec3 from = target.m_20182_().m_82520_(Math.cos(turn) * radius,
                height * 0.25, Math.sin(turn) * radius);
        // The end point sits 2.2 radians further round and higher, at 80% of height against 25%
        // for the start.
        Vec3 to = target.m_20182_().m_82520_(Math.cos(turn + 2.2) * radius,
                height * 0.8, Math.sin(turn + 2.2) * radius);
        arc(level, from, to, imminent ? 6 : 4);
        if (imminent)
            Bursts.sphere(level, target.m_20191_().m_82399_(), radius * 1.6,
                    ERParticles.SLASH_BOLT_SPARK.get(), 2, -0.06);
    }

    private static void arc(ServerLevel level, Vec3 from, Vec3 to, int steps) {
        Vec3 direction = to.m_82546_(from);
        // The side vector is perpendicular to the arc, taken as the cross product with a fixed
        // vector.
        Vec3 side = direction.m_82537_(new Vec3(0.31, 0.83, 0.47)).m_82541_();
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(direction.m_82490_(i / (double) steps));
            // Endpoints stay exact; interior points alternate 0.09 to either side, which gives the
            // zigzag.
            if (i > 0 && i < steps) point = point.m_82549_(side.m_82490_((i % 2 == 0 ? 1 : -1) * 0.09));
            VfxDensity.send(level, ERParticles.SLASH_BOLT_SPARK.get(),
                    point.f_82479_, point.f_82480_, point.f_82481_, 0, 0, 0.002, 0, 1);
        }
    }

    public static void visuals(ServerLevel level, Vec3 at, double radius) {
        Bursts.shell(level, at, 0.08, radius * 0.68, 0xDDE7FE, 1.0f, 5);
        Bursts.shockRing(level, at, 0.15, radius, 0x6E92F0, 0.16f, 9);
        Bursts.roughRing(level, at, 0.12, radius * 0.83, 0xEEF3FF, 0.10f, 6);
        SimpleParticleType spark = ERParticles.SLASH_BOLT_SPARK.get();
        Bursts.sphere(level, at, 0.22, spark, 24, 0.28);
        // Eight random rays of seven points each reach out to radius, with each particle drifting
        // outward along its ray.
        for (int ray = 0; ray < 8; ray++) {
            Vec3 direction = Bursts.randomDirection(level);
            Vec3 side = direction.m_82537_(new Vec3(0.31, 0.83, 0.47)).m_82541_();
            for (int step = 1; step <= 7; step++) {
                double distance = radius * step / 7.0;
                Vec3 point = at.m_82549_(direction.m_82490_(distance))
                        .m_82549_(side.m_82490_((step % 2 == 0 ? 1 : -1) * 0.10));
                VfxDensity.send(level, spark, point.f_82479_, point.f_82480_, point.f_82481_,
                        0, direction.f_82479_ * 0.025, direction.f_82480_ * 0.025, direction.f_82481_ * 0.025, 1);
            }
        }
    }
}
