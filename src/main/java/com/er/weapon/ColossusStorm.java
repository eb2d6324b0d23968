/*
 * Plays sounds and spawns particles for colossus weapons at three moments: each beat tick of a
 * charge, a swing, and a rise to a higher stage. Each public method first returns if the level or
 * holder is null or the holder fails m_6084_. It then branches on growth: every growth except
 * SERPENT takes the crystal path, with its own sound set and glint particles. All three methods
 * place effects with bladePoint, pull particles toward a point with inrush and add random pitch
 * through play. The stage tables are read with stages clamped to 0..ColossusStage.MAX, so each
 * table needs an entry for every stage in that range.
 */
package com.er.weapon;

import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;
import com.er.vfx.effect.Bursts;
import com.er.vfx.effect.WeaponDirection;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/** Charge, swing and stage-up sounds and particles for colossus weapons. */
public final class ColossusStorm {
    /** Charge ticks on which the charge theme plays. */
    private static final int[] BEATS = {1, 4, 7, 10, 12, 14, 16};
    /**
     * Body sounds play only on these ticks. chargeTheme returns early on any tick outside BEATS,
     * so a value listed here but missing from BEATS would never sound.
     */
    private static final int[] BODY_BEATS = {1, 7, 12, 16};
    /**
     * Charge progress is t = chargeTicks / 16, capped at 1; for example, tick 7 gives t = 0.4375
     * and tick 16 gives 1.
     */
    private static final float FULL_CHARGE = 16f;
    /**
     * From tick 12 on, which means beats 12, 14 and 16, an extra high layer plays on top of the
     * rest.
     */
    private static final int HISS_FROM = 12;
    /**
     * play multiplies pitch by 1 + (r - 0.5) * 0.2, where r is drawn from the level random source.
     */
    private static final float PITCH_JITTER = 0.10f;
    /**
     * Endpoints that lerp blends by t for the serpent body sound; BODY_PITCH_LOW is also the pitch
     * of the crystal opening sound.
     */
    private static final float BODY_PITCH_LOW = 0.70f;
    private static final float BODY_PITCH_HIGH = 1.25f;
    private static final float BODY_VOLUME_LOW = 0.35f;
    private static final float BODY_VOLUME_HIGH = 0.95f;

    /**
     * stageBurst uses these to place its near point at 0.35 + 1.55 * GROWTH[to] * 0.22 - 1.0
     * blocks; for example, stage 1 gives about -0.31 (behind the holder) and stage 2 gives about
     * 0.03.
     */
    private static final double GUARD_FORWARD = 0.35;
    private static final double BLADE_REACH = 1.55;
    private static final double[] GROWTH = {1.0, 1.5, 2.0, 2.5};
    private static final double TIP_HEIGHT = 0.72;
    private static final double NEAR_FRACTION = 0.22;
    private static final double PULL_BACK = 1.0;

    /**
     * These tables are indexed by stage. Index 0 is never read for bursts, because stageBurst
     * needs a target above 0 and pulse raises the stage to at least 1.
     */
    private static final float[] EMERGE_ALPHA = {0f, 0.08f, 0.11f, 0.14f};
    private static final double[] SIZE = {0.0, 0.9, 1.35, 1.9};
    private static final int[] FLASH_LIFE = {0, 5, 6, 7};
    private static final int[] SHELL_LIFE = {0, 7, 8, 10};
    private static final int[] RAYS = {0, 8, 14, 20};

    /** Extra height of effect points while the holder is airborne. */
    private static final double AIR_LIFT = 1.0;

    private ColossusStorm() {}

    // ---------------------------------------------------------------- audio
    /**
     * Plays the charge theme on beat ticks; crystal growths use the amethyst sound set, the
     * serpent growth the sword sound set.
     */
    public static void chargeTheme(ServerLevel level, LivingEntity holder, int stage, int chargeTicks) {
        if (level == null || holder == null || !holder.m_6084_() || !onBeat(chargeTicks)) return;
        // Example: at tick 12, t = 0.75.
        float t = Math.min(1f, chargeTicks / FULL_CHARGE);
        if (crystal(holder)) {
            // The opening sound plays only on the first beat, tick 1.
            if (chargeTicks == BEATS[0])
                play(level, holder, SoundEvents.f_276532_, 0.35f, BODY_PITCH_LOW);
            // Example: at tick 12 (t = 0.75) this plays at volume 0.60 and base pitch 0.925.
            if (isBodyBeat(chargeTicks))
                play(level, holder, SoundEvents.f_144243_,
                        lerp(0.30f, 0.70f, t),
                        lerp(0.55f, 1.05f, t));
            // This layer plays on every beat, its volume rising from 0.08 at t = 0 to 0.30 at full
            // charge.
            play(level, holder, SoundEvents.f_144050_, 0.08f + 0.22f * t, 1.3f);
            if (chargeTicks >= HISS_FROM)
                play(level, holder, SoundEvents.f_276532_, 0.30f, 1.2f);
            pulse(level, holder, stage, t);
            // Returning here keeps the serpent sounds below from also playing for crystal growths.
            return;
        }
        // At tick 16 (t = 1) the serpent body sound reaches volume 0.95 and pitch 1.25.
        if (isBodyBeat(chargeTicks))
            play(level, holder, SoundEvents.f_11893_,
                    lerp(BODY_VOLUME_LOW, BODY_VOLUME_HIGH, t),
                    lerp(BODY_PITCH_LOW, BODY_PITCH_HIGH, t));
        if (chargeTicks == BEATS[0])
            play(level, holder, SoundEvents.f_215772_, 0.10f, 1.45f);
        // The volume of this layer rises from 0.15 to 0.55 with t.
        play(level, holder, SoundEvents.f_12317_, 0.15f + 0.40f * t, 0.55f);
        if (chargeTicks >= HISS_FROM)
            play(level, holder, SoundEvents.f_12230_, 0.35f, 1.6f);
        pulse(level, holder, stage, t);
    }

    /**
     * The burst grows from size 0.35 to 0.80 with t and sits 0.825 blocks behind the holder. Its
     * alpha is EMERGE_ALPHA of the stage (at least 1) times 0.35, so stage 0 still shows at 0.028.
     * inrush draws 3 to 8 particles (doubled for crystal) at speed 0.18 to 0.30.
     */
    private static void pulse(ServerLevel level, LivingEntity holder, int stage, float t) {
        double size = 0.35 + 0.45 * t;
        Vec3 at = bladePoint(holder, -0.825);
        Bursts.core(level, at, size * 0.15, size, ColossusStage.colorOf(holder.m_21205_()), 4)
                .intensity(EMERGE_ALPHA[clamp(Math.max(1, stage))] * 0.35f);
        inrush(level, holder, at, size * 1.6, 3 + Math.round(5 * t), 0.18 + 0.12 * t);
    }

    private static boolean onBeat(int chargeTicks) { return contains(BEATS, chargeTicks); }

    private static boolean isBodyBeat(int chargeTicks) {
        return contains(BODY_BEATS, chargeTicks);
    }

    /**
     * A linear scan, which is enough for arrays of seven or four beats.
     */
    private static boolean contains(int[] beats, int chargeTicks) {
        for (int beat : beats) if (chargeTicks == beat) return true;
        return false;
    }

    /** Swing sounds scaled by the stage; crystal growths also pull in glints. */
    public static void swingGust(ServerLevel level, LivingEntity holder, int stage) {
        // Stage 0 or below makes no sound at all.
        if (level == null || holder == null || !holder.m_6084_() || stage <= 0) return;
        // Power is stage over the growth's maximum; for example, stage 2 of 4 gives 0.5.
        // Math.max(1, ...) prevents division by zero when a growth reports a maximum of 0.
        float power = (float) stage / Math.max(1, maxFor(holder));
        if (crystal(holder)) {
            play(level, holder, SoundEvents.f_144050_, 0.45f + 0.25f * power, 1.0f);
            play(level, holder, SoundEvents.f_144243_, 0.45f, 0.80f);
            // The negative speed flips inrush's velocity, so the glints move outward from the
            // sphere. There are 8 to 16 of them, doubled to 16 to 32 because this branch is always
            // crystal.
            inrush(level, holder, bladePoint(holder, 0.125), 0.60 + 0.60 * power,
                    8 + Math.round(8 * power), -0.20);
            return;
        }
        play(level, holder, SoundEvents.f_11893_, 0.55f + 0.35f * power, 1.15f);
        play(level, holder, SoundEvents.f_12317_, 0.50f, 0.55f);
    }

    private static boolean crystal(LivingEntity holder) {
        // Every growth other than SERPENT counts as crystal, including any growth added later.
        return ColossusStage.growthOf(holder.m_21205_()) != ColossusStage.Growth.SERPENT;
    }

    /** Bursts and sounds when the weapon grows to a higher stage. */
    public static void stageBurst(ServerLevel level, LivingEntity holder, int fromStage, int toStage) {
        if (level == null || holder == null || !holder.m_6084_()) return;
        int to = clamp(toStage);
        // Both stages are clamped first, so a jump past MAX counts as MAX, and repeating the same
        // stage or going down does nothing.
        if (to <= clamp(fromStage) || to <= 0) return;
        int color = ColossusStage.colorOf(holder.m_21205_());
        double size = SIZE[to];
        double reach = BLADE_REACH * GROWTH[to];
        // Examples: stage 2 puts this near point about 0.03 blocks ahead of the holder, and stage
        // 3 about 0.20.
        Vec3 near = bladePoint(holder, GUARD_FORWARD + reach * NEAR_FRACTION - PULL_BACK);
        Vec3 midpoint = bladePoint(holder, -0.825);
        float alpha = EMERGE_ALPHA[to];
        // The core flash lasts FLASH_LIFE + 2 ticks, which is 7 at stage 1 and 9 at stage 3.
        Bursts.core(level, midpoint, size * 0.15, size * 0.85, color, FLASH_LIFE[to] + 2).intensity(alpha);
        // The shell appears only from stage 2 up.
        if (to >= 2) Bursts.shell(level, near, size * 0.20, size * 1.35, color, 1f, SHELL_LIFE[to])
                .intensity(alpha);
        // At the growth's top stage, two halos at yaw and yaw + 90 degrees form crossed rings.
        if (to >= maxFor(holder)) {
            float yaw = WeaponDirection.bodyYaw(holder);
            Bursts.halo(level, near, size * 0.35, size * 1.7, yaw, color, 0.55f, SHELL_LIFE[to])
                    .intensity(alpha);
            Bursts.halo(level, near, size * 0.35, size * 1.7, yaw + 90f, color, 0.55f, SHELL_LIFE[to])
                    .intensity(alpha);
        }
        // The ray count follows RAYS (8, 14, 20) and speed rises 0.10 per stage, from 0.38 at
        // stage 1 to 0.58 at stage 3.
        inrush(level, holder, near, size * 1.3, RAYS[to], 0.28 + 0.10 * to);
        if (crystal(holder)) {
            // Pitch steps up with the stage: 0.85, 1.0 and 1.15 for stages 1 to 3, before jitter.
            play(level, holder, SoundEvents.f_144243_, 0.55f, 0.7f + 0.15f * to);
            if (to >= maxFor(holder))
                play(level, holder, SoundEvents.f_276532_, 0.60f, 0.9f);
        } else if (to >= maxFor(holder)) {
            play(level, holder, SoundEvents.f_215771_, 0.07f, 1.7f);
        }
    }

    // ---------------------------------------------------------------- shared
    /** Particles that start on a sphere around {@code at} and move toward it; doubled for crystal growths. */
    private static void inrush(ServerLevel level, LivingEntity holder, Vec3 at, double radius, int count, double speed) {
        boolean crystal = crystal(holder);
        int n = crystal ? count * 2 : count;
        for (int i = 0; i < n; i++) {
            Vec3 dir = Bursts.randomDirection(level);
            // Each particle starts at radius distance along a random direction and moves back
            // along that direction at speed, so it converges on at.
            Vec3 from = at.m_82549_(dir.m_82490_(radius));
            Vec3 v = dir.m_82490_(-speed);
            ParticleOptions opts = crystal ? glint(level, i) : ParticleTypes.f_123796_;
            // A null option, meaning the glint type is not registered, silently drops that
            // particle.
            if (opts != null) VfxDensity.send(level, opts, from.f_82479_, from.f_82480_, from.f_82481_,
                    0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
        }
    }

    /**
     * Indices 0, 3, 6 and so on use the twinkle type and the rest use spew. Size and lifetime are
     * 0.07 and 8 plus random terms scaled by 0.05 and bounded by 6.
     */
    private static ParticleOptions glint(ServerLevel level, int i) {
        RegistryObject<ParticleType<BladeWakeOptions>> type =
                ERParticles.WAKES.get(i % 3 == 0 ? "glint_twinkle" : "glint_spew");
        return type == null ? null : new BladeWakeOptions(type.get(), null,
                0.07f + level.f_46441_.m_188501_() * 0.05f, 8 + level.f_46441_.m_188503_(6), 0, 0, 0, 0, 0);
    }

    /**
     * Point {@code forward} blocks from the holder along the body facing, at blade height and
     * raised while the holder is airborne.
     */
    private static Vec3 bladePoint(LivingEntity holder, double forward) {
        double rad = Math.toRadians(WeaponDirection.bodyYaw(holder));
        // The facing unit vector is (-sin yaw, cos yaw); yaw 0 points along +z and yaw 90 along
        // -x. A negative forward places the point behind the holder.
        double sx = -Math.sin(rad), sz = Math.cos(rad);
        return new Vec3(holder.m_20185_() + sx * forward,
                holder.m_20186_() + holder.m_20192_() * TIP_HEIGHT + airLift(holder),
                holder.m_20189_() + sz * forward);
    }

    /**
     * Adds AIR_LIFT whenever m_20096_ is false.
     */
    private static double airLift(LivingEntity holder) { return holder.m_20096_() ? 0.0 : AIR_LIFT; }

    private static void play(ServerLevel level, LivingEntity holder, SoundEvent event, float volume, float pitch) {
        // After jitter, pitch is clamped to 0.1..2; for example, 1.6 * 1.1 = 1.76 stays as it is.
        float jitter = 1f + (level.f_46441_.m_188501_() - 0.5f) * 2f * PITCH_JITTER;
        Sfx.play(level, holder.m_20185_(), holder.m_20186_(), holder.m_20189_(),
                event, SoundSource.PLAYERS, volume, Math.max(0.1f, Math.min(2f, pitch * jitter)));
    }

    /**
     * Example: lerp(0.70, 1.25, 0.5) = 0.975.
     */
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
    private static int maxFor(LivingEntity holder) {
        return ColossusStage.growthOf(holder.m_21205_()).max();
    }
    /**
     * Example: -1 becomes 0, and anything above ColossusStage.MAX becomes MAX.
     */
    private static int clamp(int stage) { return Math.max(0, Math.min(ColossusStage.MAX, stage)); }
}
