/*
 * Spawns weapon particle effects on the server. ambient and ambientLegendary map a weapon property
 * or unique power to a particle and pass it to spawnFlurry, which throttles each wielder with a
 * randomised cooldown before sending a small burst in front of the body. hitBurst sends a burst on
 * a struck victim, chosen by status type. All three act only when the entity's level is a
 * ServerLevel and a particle was picked, so null inputs and unmapped enum values produce nothing.
 * The cooldown map is the only shared state.
 */
package com.er.weapon;

import com.er.particle.ERParticles;
import com.er.status.LightningBurst;
import com.er.status.StatusType;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.WeaponDirection;

import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

final class PropertyAura {

    private PropertyAura() {
    }

    private static final int COOLDOWN_MIN_TICKS = 200;
    private static final int COOLDOWN_JITTER_TICKS = 200;
    /**
     * Holds the next tick at which each wielder may emit an ambient burst; weak keys let an entry
     * drop once the entity is no longer referenced elsewhere.
     */
    private static final WeakHashMap<LivingEntity, Long> NEXT_ALLOWED_TICK = new WeakHashMap<>();

    static void ambient(LivingEntity wielder, WeaponProperty property) {
        if (property == null) {
            return;
        }
        ParticleOptions particle = switch (property) {
            case FIERY -> ERParticles.EMBER.get();
            case FROSTY -> ERParticles.FROSTBITE.get();
            case LIGHTNING -> ERParticles.SLASH_BOLT_SPARK.get();
            case BLOODY -> ERParticles.BLEEDING.get();
            case POISONOUS -> ERParticles.POISON.get();
            case DARK -> ERParticles.DARK.get();
            case VELVET -> ERParticles.VELVET.get();
            case FRENZY -> ERParticles.FRENZY.get();
            case MAGIC -> ERParticles.SLASH_MOON_SPARK.get();
            case OCCULT -> ERParticles.SLASH_MOON_SPARK.get();
            case HOLY -> ERParticles.SLASH_HOLY_SPARK.get();
            case GLINTSTONE -> ERParticles.SLASH_MAGIC_SPARK.get();
            default -> null;
        };
        // Bloody and frosty auras pass 0.0 instead of 0.01 as the final send argument; every other
        // property passes 0.01.
        double drift = property == WeaponProperty.BLOODY || property == WeaponProperty.FROSTY ? 0.0 : 0.01;
        spawnFlurry(wielder, particle, drift);
    }

    static void ambientLegendary(LivingEntity wielder, UniquePower power) {
        if (power == null) {
            return;
        }
        ParticleOptions particle = switch (power) {
            case CRUCIBLE -> ERParticles.EMBER.get();
            case GOLDEN_ORDER -> ERParticles.SLASH_HOLY_SPARK.get();
            case DARK_MOON -> ERParticles.SLASH_MOON_SPARK.get();
            default -> null;
        };
        spawnFlurry(wielder, particle, 0.01);
    }

    static void hitBurst(LivingEntity victim, StatusType status, boolean blunted) {
        if (status == null || !(victim.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Lightning hits are handed whole to LightningBurst with the blunted flag, so nothing
        // below runs for them.
        if (status == StatusType.LIGHTNING) {
            LightningBurst.hitVisuals(victim, blunted);
            return;
        }
        ParticleOptions particle = switch (status) {
            case FIRE -> ERParticles.EMBER.get();
            case FROSTBITE -> ERParticles.FROSTBITE.get();
            case LIGHTNING -> ERParticles.SLASH_BOLT_SPARK.get();
            case BLEEDING -> ERParticles.BLEEDING.get();
            case POISON -> ERParticles.POISON.get();
            case DARK -> ERParticles.DARK.get();
            case SLEEP -> ERParticles.VELVET.get();
            case MADNESS -> ERParticles.FRENZY.get();
            default -> null;
        };
        if (particle == null) {
            return;
        }
        // The burst is centred at 0.55 of the victim's height, and a blunted hit sends 9 particles
        // instead of 5.
        VfxDensity.send(level, particle, victim.m_20185_(), victim.m_20227_(0.55), victim.m_20189_(),
                blunted ? 9 : 5, 0.25, 0.3, 0.25, 0.03);
    }

    private static void spawnFlurry(LivingEntity wielder, ParticleOptions particle, double drift) {
        if (particle == null || !(wielder.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Each wielder gets a randomised cooldown between ambient bursts.
        long now = level.m_46467_();
        // A wielder with no entry defaults to Long.MIN_VALUE, so its first call always passes the
        // check.
        long allowed = NEXT_ALLOWED_TICK.getOrDefault(wielder, Long.MIN_VALUE);
        if (now < allowed) {
            return;
        }
        // The next burst is allowed 200 to 399 ticks later. At tick 1000 with a roll of 37 the
        // entry becomes 1237, and calls before then return early. The entry is written before
        // spawning, so even the first burst starts a cooldown.
        NEXT_ALLOWED_TICK.put(wielder, now + COOLDOWN_MIN_TICKS
                + level.m_213780_().m_188503_(COOLDOWN_JITTER_TICKS));
        // The origin sits at 0.55 of eye height above the entity's position, pushed 0.8 along the
        // body's forward direction.
        Vec3 origin = wielder.m_20182_()
                .m_82520_(0.0, wielder.m_20192_() * 0.55, 0.0)
                .m_82549_(WeaponDirection.bodyForward(wielder).m_82490_(0.8));
        VfxDensity.send(level, particle, origin.f_82479_, origin.f_82480_, origin.f_82481_, 3, 0.15, 0.1, 0.15, drift);
    }
}
