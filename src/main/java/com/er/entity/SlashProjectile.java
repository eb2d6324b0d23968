package com.er.entity;

import com.er.client.ArcDraw;
import com.er.combat.PoiseStanceIntegration;
import com.er.compat.StatusScaling;
import com.er.registry.EREntities;
import com.er.status.LightningBurst;
import com.er.vfx.Sfx;
import com.er.vfx.effect.Bursts;
import com.er.weapon.HorizontalHeavyArc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A travelling slash projectile. Two sizes and four orientations (horizontal, vertical
 * and two diagonals), or an arbitrary roll about the flight line. It cuts each living
 * entity it sweeps through once, and bursts when its life runs out or it hits a block.
 *
 * <p>On the client it is drawn as particles along the blade shape from {@link ArcDraw}.
 */
public class SlashProjectile extends Projectile {

    private static final EntityDataAccessor<Byte> DATA_SIZE = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_ORIENT = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_PALETTE = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_SHAPE = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135027_);
    /** Faint sparks-only variant: draws loose sparks instead of the blade and bursts
     *  smaller. */
    private static final EntityDataAccessor<Byte> DATA_SPARKS_ONLY = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135027_);
    /** Arbitrary roll in DEGREES about the forward axis. NaN = use the orient tilts
     *  instead. */
    private static final EntityDataAccessor<Float> DATA_ROLL = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135029_);
    /** Public handle to the sparks-only flag. */
    public static final EntityDataAccessor<Byte> SPARKS_ONLY_ACCESSOR = DATA_SPARKS_ONLY;

    public static final byte SIZE_MEDIUM = 0;
    public static final byte SIZE_BIG = 1;

    public static final byte ORIENT_HORIZONTAL = 0;
    public static final byte ORIENT_VERTICAL = 1;
    /** Diagonal slash, tilted back. */
    public static final byte ORIENT_DIAG_BACK = 2;
    /** Diagonal slash, tilted forward. */
    public static final byte ORIENT_DIAG_FORE = 3;

    private static final int LIFE_MEDIUM = 34;
    private static final int LIFE_BIG = 44;

    /** Optional life override in ticks. 0 = the size's default (medium 34 / big 44). Synced, so
     *  both sides end the slash on the same tick. */
    private static final EntityDataAccessor<Integer> DATA_LIFE = SynchedEntityData.m_135353_(SlashProjectile.class, EntityDataSerializers.f_135028_);

    private float damage = 6.0F;
    /** One-shot pull of nearby living entities toward the impact point. */
    private boolean gravityPull;
    /** Set by the one real pull so it can't fire twice. */
    private boolean gravityImpacted;
    /** When set, entities already cut are spared by the final burst. */
    private boolean weaponImpact;
    private final List<Entity> pierced = new ArrayList<>();
    /** Poise multiplier passed to {@link PoiseStanceIntegration} on each cut (0 = none). */
    private double poiseMultiplier;
    /** Stance multiplier passed to {@link PoiseStanceIntegration} on each cut (0 = none). */
    private double stanceMultiplier;
    /** Flat poise dealt through {@link StatusScaling}; takes precedence over the
     *  multipliers when > 0. */
    private double fixedPoise;
    /** Flat stance paired with {@link #fixedPoise}. */
    private double fixedStance;

    private int age;
    /** Recent positions (newest first), kept on the client for the renderer. */
    private final List<Vec3> hist = new ArrayList<>();
    private static final int HIST = 10;

    public SlashProjectile(EntityType<? extends SlashProjectile> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    // ---- fluent configuration ----

    public SlashProjectile(Level level, LivingEntity owner, byte size, byte orient,
                           SlashPalette palette, SlashShape shape, float damage) {
        this(EREntities.SLASH.get(), level);
        this.m_5602_(owner);
        this.f_19804_.m_135381_(DATA_SIZE, size);
        this.f_19804_.m_135381_(DATA_ORIENT, orient);
        // Palette and shape travel and save as enum ordinals, so reordering either enum changes
        // existing slashes.
        this.f_19804_.m_135381_(DATA_PALETTE, (byte) palette.ordinal());
        this.f_19804_.m_135381_(DATA_SHAPE, (byte) shape.ordinal());
        this.damage = damage;
    }

    /** Poise + Stance multipliers applied on each cut. */
    public SlashProjectile withPoise(double poiseHit, double stanceHit) {
        this.poiseMultiplier = poiseHit;
        this.stanceMultiplier = stanceHit;
        return this;
    }

    /** Enables the one-shot pull toward the impact point (see {@link #pullAt}). */
    public SlashProjectile withGravityPull() {
        this.gravityPull = true;
        return this;
    }

    /** Pulls every living entity within 4 blocks toward {@code centre}, once per flight.
     *  No-op unless {@link #withGravityPull} is set. Owner and allies are skipped; the
     *  pull is the unit vector times min(0.8, d * 0.22). */
    private void pullAt(Vec3 centre) {
        // Client calls return at once; the pull is applied on the server only.
        if (!gravityPull || gravityImpacted || m_9236_().f_46443_) return;
        // Spent before the loop, so a pull that finds nobody in range still uses up the flight's
        // one pull.
        gravityImpacted = true;
        Entity owner = m_19749_();
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class,
                new AABB(centre, centre).m_82400_(4.0))) {
            if (!e.m_6084_() || e == owner || (owner != null && owner.m_7307_(e))) continue;
            Vec3 toward = centre.m_82546_(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0));
            double d = toward.m_82553_();
            // The box is a cube, so its corners reach past radius 4 and are cut off here. Below
            // 0.15 the division by d would blow up.
            if (d < 0.15 || d > 4.0) continue;  // hugging the centre, or outside the sphere
            e.m_20256_(e.m_20184_()
                    .m_82549_(toward.m_82490_(Math.min(0.8, d * 0.22) / d)));
            e.f_19864_ = true;
        }
    }

    /** Entities already cut are not hit again by the final burst. */
    public SlashProjectile withWeaponImpact() {
        this.weaponImpact = true;
        return this;
    }

    /** Flat poise and stance per cut; used instead of the multipliers when poise > 0. */
    public SlashProjectile withFixedPoise(double poise, double stance) {
        this.fixedPoise = poise;
        this.fixedStance = stance;
        return this;
    }

    /** Lifespan override in ticks (at least 1). */
    public SlashProjectile withLife(int ticks) {
        // Clamped to 1 so an override can never be 0, which means the size's default.
        this.f_19804_.m_135381_(DATA_LIFE, Math.max(1, ticks));
        return this;
    }

    /** Roll in DEGREES around the flight line; overrides the orient tilt. */
    public SlashProjectile withRoll(float degrees) {
        this.f_19804_.m_135381_(DATA_ROLL, degrees);
        return this;
    }

    /** Sparks-only variant — see {@link #DATA_SPARKS_ONLY}. */
    public SlashProjectile sparksOnly() {
        this.f_19804_.m_135381_(DATA_SPARKS_ONLY, (byte) 1);
        return this;
    }

    private boolean isSparksOnly() { return f_19804_.m_135370_(DATA_SPARKS_ONLY) != 0; }

    private int lifeTicks() {
        int lifeOverride = f_19804_.m_135370_(DATA_LIFE);
        return lifeOverride > 0 ? lifeOverride : (isBig() ? LIFE_BIG : LIFE_MEDIUM);
    }

    // ---- synced state ----

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_SIZE, SIZE_MEDIUM);
        f_19804_.m_135372_(DATA_ORIENT, ORIENT_HORIZONTAL);
        f_19804_.m_135372_(DATA_PALETTE, (byte) SlashPalette.MAGIC.ordinal());
        f_19804_.m_135372_(DATA_SHAPE, (byte) SlashShape.CRESCENT.ordinal());
        f_19804_.m_135372_(DATA_SPARKS_ONLY, (byte) 0);
        f_19804_.m_135372_(DATA_ROLL, Float.NaN);
        f_19804_.m_135372_(DATA_LIFE, 0);
    }

    public boolean isBig() { return f_19804_.m_135370_(DATA_SIZE) == SIZE_BIG; }

    public boolean isVertical() { return f_19804_.m_135370_(DATA_ORIENT) == ORIENT_VERTICAL; }

    /** Either diagonal orientation. */
    public boolean isDiagonal() {
        byte o = f_19804_.m_135370_(DATA_ORIENT);
        return o == ORIENT_DIAG_BACK || o == ORIENT_DIAG_FORE;
    }

    public SlashPalette palette() {
        return SlashPalette.byOrdinal(f_19804_.m_135370_(DATA_PALETTE));
    }

    public SlashShape shape() {
        return SlashShape.byOrdinal(f_19804_.m_135370_(DATA_SHAPE));
    }

    /** 0 → 1 across the slash's life. */
    public float lifeFraction(float partialTick) {
        // Clamped so the partial tick of the final tick can't push the fraction past 1.
        return Math.min(1f, (age + partialTick) / lifeTicks());
    }

    /** Arc radius in blocks: fixed for mediums, growing with life for big slashes. */
    public float radiusAt(float partialTick) {
        float t = lifeFraction(partialTick);
        if (!isBig()) return 1.62f;
        // Big radius grows from 1.6 * 1.26 = 2.016 at spawn to 4.2 * 1.26 = 5.292 at end of life.
        // Medium stays 1.62.
        return (1.6f + 2.6f * t) * 1.8f * 0.7f;
    }

    /** Radius at spawn: the reach of the cut and the size of the drawn arc. */
    public float reach() { return radiusAt(0f); }

    /** Renderer access: the recent position history and the age. */
    public List<Vec3> hist() { return hist; }
    public int age() { return age; }

    /** How the slash is turned about its flight line, radians; partialTick is unused. */
    public float tilt(float partialTick) {
        return tilt();
    }

    /** Roll about the flight line, radians: a {@link #DATA_ROLL} override when set,
     *  else the orientation's turn. */
    public float tilt() {
        float roll = f_19804_.m_135370_(DATA_ROLL);
        // A roll of 90° gives tilt 0 (horizontal) and 0° gives π/2 (vertical). For example, roll
        // 30 gives 60°, about 1.047 rad.
        if (!Float.isNaN(roll)) return (float) Math.toRadians(90.0f - roll);
        return switch (f_19804_.m_135370_(DATA_ORIENT)) {
            case ORIENT_VERTICAL -> 1.5707964F;
            case ORIENT_DIAG_BACK -> -0.7853982F;
            case ORIENT_DIAG_FORE -> 0.7853982F;
            default -> 0f;                       // horizontal
        };
    }

    // ---- lifecycle ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        age++;
        // Strict >, so the slash flies lifeTicks ticks and bursts on the next one without moving
        // or cutting. lifeFraction has reached 1 by then.
        if (age > lifeTicks()) {
            // explode() does nothing on the client, but both sides discard here.
            explode(m_20182_());
            m_146870_();
            return;
        }

        Vec3 oldPos = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 newPos = oldPos.m_82549_(motion);

        if (m_9236_().f_46443_) {
            // Newest first, trimmed to HIST entries.
            hist.add(0, oldPos);
            while (hist.size() > HIST) hist.remove(hist.size() - 1);
            if (isSparksOnly()) {
                drawArc();   // faint sparks, no blade silhouette
            } else if (motion.m_82556_() > 1.0e-6) {
                // The blade drawn in particles, laid out in the ArcDraw frame.
                Vec3 flight = motion.m_82541_();
                Vec3[] fr = ArcDraw.frame(flight, tilt());
                // Blade length in blocks. For a medium slash this is 1.62 * 64 / 28 ≈ 3.70.
                float arcR = reach() * 2f * 32f / 28f;
                SimpleParticleType spark = palette().particle();

                double tipBack = ArcDraw.tipBack(isBig() ? 0.7f : 1f);

                // Chasing tip: a pair of beads sweeps along the edge on a 16-tick loop,
                // slow out and fast snap back.
                double beat = (f_19797_ % 16) / 16.0;
                // Quadratic in beat: 0.12 at the loop start, 0.3575 at mid-loop and 0.955 on the
                // last tick, then it jumps back. It stays below 1.0 for every tick of the loop.
                double tipAlong = 0.12 + 0.95 * beat * beat;
                double zLen = isBig() ? 0.7 : 1.0;             // shared tip cutoff for big slashes
                boolean crackle = (f_19797_ % 16) == 15;       // flare on the last tick of the loop
                if (tipAlong < 1.0) {
                    for (int side = -1; side <= 1; side += 2) {
                        double v = side * tipAlong;
                        // Half-ellipse profile of the edge. The max() keeps sqrt from returning
                        // NaN should v exceed 1.
                        double q = Math.sqrt(Math.max(0.0, 1.0 - v * v));
                        // At v = 0, q = 1 gives x = 29, the apex. At v = ±1 it gives 29 - 20 *
                        // zLen, which is 9 for medium and 15 for big.
                        double xf = 29.0 - 20.0 * zLen + 20.0 * zLen * q;
                        Vec3 at = oldPos
                                .m_82549_(fr[0].m_82490_((xf - 16.0) / 32.0 * arcR))
                                .m_82549_(fr[2].m_82490_(v * 14.0 / 32.0 * arcR));
                        m_9236_().m_7106_(spark, at.f_82479_, at.f_82480_, at.f_82481_,
                                -fr[0].f_82479_ * 0.04 + fr[2].f_82479_ * side * 0.008, 0.004,
                                -fr[0].f_82481_ * 0.04 + fr[2].f_82481_ * side * 0.008);
                    }
                }
                // One inner bead every third tick.
                if (f_19797_ % 3 == 1) {
                    // one faint bead just inside the edge at a random point
                    double v = (f_19796_.m_188500_() - 0.5) * 1.6;
                    double q = Math.sqrt(Math.max(0.0, 1.0 - v * v));
                    // Same edge curve pulled inward by (2 + 6q) * zLen * 0.6, so this bead sits
                    // just inside the edge.
                    double xm = 29.0 - 20.0 * zLen + 20.0 * zLen * q - (2.0 + 6.0 * q) * zLen * 0.60;
                    Vec3 at = oldPos
                            .m_82549_(fr[0].m_82490_((xm - 16.0) / 32.0 * arcR))
                            .m_82549_(fr[2].m_82490_(v * 14.0 / 32.0 * arcR))
                            .m_82549_(fr[1].m_82490_(0.03));
                    m_9236_().m_7106_(spark, at.f_82479_, at.f_82480_, at.f_82481_,
                            fr[1].f_82479_ * 0.006, fr[1].f_82480_ * 0.006, fr[1].f_82481_ * 0.006);
                }

                // 1) Tip sparks at both ends of the blade (doubled on flare ticks)
                for (int side = -1; side <= 1; side += 2) {
                    for (int k = 0; k < (crackle ? 6 : 3); k++) {
                        // k % 3 repeats the three positions on flare ticks. The later three step
                        // farther back via k * 0.04.
                        double along = 1.0 - (k % 3) * 0.12;
                        Vec3 tip = oldPos.m_82549_(fr[2].m_82490_(side * arcR * 0.4375f * along))
                                .m_82546_(fr[0].m_82490_(arcR * (tipBack - k * 0.04)));
                        m_9236_().m_7106_(spark, tip.f_82479_, tip.f_82480_, tip.f_82481_,
                                fr[2].f_82479_ * side * 0.006 + (f_19796_.m_188500_() - 0.5) * 0.004,
                                0.003 + f_19796_.m_188500_() * 0.004,
                                fr[2].f_82481_ * side * 0.006 + (f_19796_.m_188500_() - 0.5) * 0.004);
                    }
                }
                // 2) Trailing sparks behind the blade
                for (int k = 0; k < 3; k++) {
                    double v = (f_19796_.m_188500_() - 0.5) * 2.0 * 0.4375 * 0.9;
                    Vec3 back = oldPos.m_82549_(fr[2].m_82490_(v * arcR))
                            .m_82546_(fr[0].m_82490_(arcR * 6.0 * zLen / 32.0));
                    m_9236_().m_7106_(spark, back.f_82479_, back.f_82480_, back.f_82481_,
                            -fr[0].f_82479_ * 0.01, 0.002, -fr[0].f_82481_ * 0.01);
                }
            }
        }

        // Block hits, cuts and pulls happen only on the server. The client only moves and draws.
        if (!m_9236_().f_46443_) {
            // The block clip runs ahead of the centre by part of the blade length.
            Vec3 cutTip = motion.m_82556_() > 1.0e-6
                    ? motion.m_82541_().m_82490_(Math.min(1.0, reach() * 2.0 * 32.0 / 28.0 * 13.0 / 32.0))
                    : Vec3.f_82478_;
            HitResult block = m_9236_().m_45547_(new ClipContext(oldPos.m_82549_(cutTip), newPos.m_82549_(cutTip),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.m_6662_() != HitResult.Type.MISS) {
                // Stops the centre short of the block by the same lead, so the drawn blade edge
                // rather than the centre meets the surface.
                m_146884_(block.m_82450_().m_82546_(cutTip));
                pullAt(block.m_82450_());
                explode(block.m_82450_());
                m_146870_();
                return;
            }
            cutAlong(oldPos, newPos);
        }

        // Moves to the end of the segment that was just checked and cut.
        m_6034_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
    }

    /** Draws the arc as beads laid out by the slash's {@link SlashShape}; sparks-only
     *  slashes draw loose sparks instead. */
    private void drawArc() {
        Vec3 flight = m_20184_();
        if (flight.m_82556_() < 1.0e-6) return;
        flight = flight.m_82541_();

        if (isSparksOnly()) {
            drawSparks(flight);
            return;
        }

        Vec3 tipDir = flight.m_82537_(new Vec3(0, 1, 0));
        // Flight straight up or down makes the cross product zero, so the x axis stands in.
        if (tipDir.m_82556_() < 1.0e-6) tipDir = new Vec3(1, 0, 0);
        tipDir = tipDir.m_82541_();
        Vec3 third = tipDir.m_82537_(flight).m_82541_();

        // Spin the arc plane about the flight line by the tilt.
        double tilt = tilt();
        // Rotates the pair (tipDir, third) by the tilt. At tilt 0 the arc lies along the
        // horizontal tipDir.
        Vec3 across = tipDir.m_82490_(Math.cos(tilt)).m_82549_(third.m_82490_(Math.sin(tilt)));
        Vec3 upish = third.m_82490_(Math.cos(tilt)).m_82546_(tipDir.m_82490_(Math.sin(tilt)));

        boolean big = isBig();
        double reach = reach();
        double span = big ? 1.75 : 1.35;
        double arcLen = reach * span * 2;
        // Bead count scales with the arc's length, clamped to a floor and a cap.
        int beads = (int) Math.ceil(arcLen * 7.0);
        if (beads < 24) beads = 24;
        if (beads > 190) beads = 190;

        SimpleParticleType spark = palette().particle();
        SlashShape bodyShape = shape();
        Vec3 p0 = m_20182_();
        for (int j = 0; j < beads; j++) {
            // f runs from -1 to 1 along the arc. The floor of 24 beads keeps beads - 1 from being
            // zero.
            double f = -1.0 + 2.0 * j / (beads - 1);
            Vec3 bead = p0.m_82549_(bodyShape.beadAt(f, across, flight, upish, reach, span));
            m_9236_().m_7106_(spark, bead.f_82479_, bead.f_82480_, bead.f_82481_, 0, 0, 0);
        }
    }

    /** A few short drifting sparks around the slash's centre — no arc at all. */
    private void drawSparks(Vec3 flight) {
        SimpleParticleType spark = palette().particle();
        Vec3 p0 = m_20182_();
        double spread = reach() * 0.45;
        for (int i = 0; i < 5; i++) {
            double dx = (f_19796_.m_188500_() - 0.5) * spread;
            // Vertical scatter is squashed to 60% of the horizontal spread.
            double dy = (f_19796_.m_188500_() - 0.5) * spread * 0.6;
            double dz = (f_19796_.m_188500_() - 0.5) * spread;
            m_9236_().m_7106_(spark, p0.f_82479_ + dx, p0.f_82480_ + dy, p0.f_82481_ + dz,
                    flight.f_82479_ * 0.02, flight.f_82480_ * 0.02, flight.f_82481_ * 0.02);
        }
    }

    private void explode(Vec3 at) {
        // Damage, particles and sound are sent from the server only.
        if (m_9236_().f_46443_ || !(m_9236_() instanceof ServerLevel server)) return;
        // Sparks-only blades burst small.
        double blast = isBig() ? 3.0 : 2.2;
        // Burst radius is 3.0 for big and 2.2 for medium, and 1.8 and 1.32 for sparks-only
        // slashes.
        if (isSparksOnly()) blast *= 0.6;
        // 60% of the cut damage: the default 6.0 gives a burst of 3.6.
        float burstDamage = damage * 0.6f;
        Entity owner = m_19749_();
        for (Entity e : server.m_6249_(this, new AABB(at, at).m_82400_(blast), this::canCut)) {
            // weaponImpact: entities already cut are not hit again by the burst
            if (e != owner && !(weaponImpact && pierced.contains(e)) && e.m_20238_(at) <= blast * blast) {
                // The prior invulnerability is put back after the hit, so the burst neither
                // respects nor resets it.
                int iframes = e.f_19802_;
                e.f_19802_ = 0;   // clear invulnerability so the hit lands this tick
                boolean hit = owner instanceof LivingEntity le
                        ? e.m_6469_(m_269291_().m_269104_(this, le), burstDamage)
                        : e.m_6469_(m_269291_().m_269425_(), burstDamage);
                e.f_19802_ = iframes;
                // Only the multipliers feed the burst; the flat poise values apply to cuts alone.
                if (hit && (poiseMultiplier > 0 || stanceMultiplier > 0)
                        && owner instanceof LivingEntity shooter && e instanceof LivingEntity victim) {
                    // The burst applies 60% of the poise/stance
                    PoiseStanceIntegration.externalHit(victim, shooter, poiseMultiplier * 0.6, stanceMultiplier * 0.6);
                }
            }
        }
        // Bolt slashes add lightning visuals over the burst radius
        if (palette() == SlashPalette.BOLT) LightningBurst.visuals(server, at, blast);
        SimpleParticleType spark = palette().particle();
        // 70 big and 44 medium, halved for sparks-only to 35 and 22. The second sphere gets burst
        // / 2 by integer division, so 17 and 11.
        int burst = (int) Math.round((isBig() ? 70 : 44) * (isSparksOnly() ? 0.5 : 1.0));
        Bursts.sphere(server, at, 0.3, spark, burst, 0.22 + (isBig() ? 0.1 : 0));
        Bursts.sphere(server, at, blast * 0.5, spark, burst / 2, 0.06);
        // per-palette landing sound (louder for big slashes)
        Sfx.Family sfx = switch (palette()) {
            case FIRE, FRENZY   -> Sfx.Family.FIRE;
            // These palettes burst silently.
            case FROST, WIND    -> Sfx.Family.NONE;
            case HOLY           -> Sfx.Family.HOLY;
            case DARK, OCCULT   -> Sfx.Family.DARK;
            case BLOOD          -> Sfx.Family.BLOOD;
            case POISON         -> Sfx.Family.POISON;
            case BOLT           -> Sfx.Family.LIGHTNING;
            case VELVET         -> Sfx.Family.GLINT;
            case MAGIC, GLINT, MOONLIGHT -> Sfx.Family.GLINT;
            default             -> Sfx.Family.GLINT;
        };
        if (sfx != Sfx.Family.NONE) {
            Sfx.moment(server, at, sfx, Sfx.Moment.LAND,
                    isBig() ? 1.0f : 0.75f);
        }
    }

    /**
     * Makes {@link #cutAlong} use the {@link HorizontalHeavyArc} sweep box.
     */
    public SlashProjectile withJumpableHeavyArc() {
        this.getPersistentData().m_128379_("bk_flat_heavy_arc", true);
        return this;
    }

    /**
     * Cuts every living entity in the box around the travelled segment, each at most
     * once per flight. The box's height grows with the arc's tilt toward vertical.
     */
    private void cutAlong(Vec3 from, Vec3 to) {
        float r = reach();
        double stand = Math.abs(Math.sin(tilt()));  // 1 = vertical arc, 0 = horizontal
        AABB swept;
        if (getPersistentData().m_128471_("bk_flat_heavy_arc")) {
            swept = HorizontalHeavyArc.sweep(from, to, r);
        } else {
            swept = new AABB(from, to)
                    .m_82377_(r, r * (0.55 + 0.45 * stand), r)
                    .m_82400_(0.2);
        }
        Entity owner = m_19749_();
        for (Entity e : m_9236_().m_6249_(this, swept, this::canCut)) {
            if (e == owner || pierced.contains(e)) continue;
            // Recorded before the damage call, so a hit that is refused still counts as cut and is
            // never retried.
            pierced.add(e);  // the slash cuts each body at most once
            cut(e, owner);
        }
    }

    private void cut(Entity e, Entity owner) {
        Vec3 preHitMotion = e.m_20184_();
        int iframes = e.f_19802_;
        e.f_19802_ = 0;   // clear invulnerability so the hit lands this tick
        boolean hit = owner instanceof LivingEntity le
                ? e.m_6469_(m_269291_().m_269104_(this, le), damage)
                : e.m_6469_(m_269291_().m_269425_(), damage);
        e.f_19802_ = iframes;
        if (!hit) return;
        // Restore the pre-hit motion so the cut deals no knockback.
        e.m_20256_(preHitMotion);
        // cut() clears this flag after putting the old motion back; pullAt() sets the same flag
        // after changing motion.
        e.f_19864_ = false;
        // Runs after the motion restore, so the pull adds onto the pre-hit motion and isn't wiped.
        // It may set the flag cleared just above back to true.
        pullAt(e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0));
        if ((fixedPoise > 0 || poiseMultiplier > 0 || stanceMultiplier > 0)
                && owner instanceof LivingEntity shooter && e instanceof LivingEntity victim) {
            if (fixedPoise > 0) {
                // flat amounts take precedence over the multipliers
                StatusScaling.fixedPoise(victim, shooter, fixedPoise, fixedStance);
            } else {
                PoiseStanceIntegration.externalHit(victim, shooter, poiseMultiplier, stanceMultiplier);
            }
        }
    }

    /** Alive, pickable living entities only. */
    private boolean canCut(Entity e) {
        return e.m_6084_() && e.m_6087_() && e instanceof LivingEntity;
    }

    @Override
    protected boolean m_5603_(Entity e) {
        // Entities already cut are also excluded from the base projectile's own hit test.
        return super.m_5603_(e) && !pierced.contains(e);
    }

    @Override
    public boolean m_6783_(double dist) { return dist < 4096.0; }

    @Override
    public boolean m_20068_() { return true; }

    // ---- persistence + sync ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("Size", f_19804_.m_135370_(DATA_SIZE));
        tag.m_128344_("Orient", f_19804_.m_135370_(DATA_ORIENT));
        tag.m_128344_("Palette", f_19804_.m_135370_(DATA_PALETTE));
        tag.m_128344_("Shape", f_19804_.m_135370_(DATA_SHAPE));
        tag.m_128350_("Damage", damage);
        tag.m_128379_("GravityPull", gravityPull);
        tag.m_128379_("WeaponImpact", weaponImpact);
        tag.m_128347_("FixedPoise", fixedPoise);
        tag.m_128347_("FixedStance", fixedStance);
        tag.m_128379_("GravityImpacted", gravityImpacted);
        tag.m_128350_("Roll", f_19804_.m_135370_(DATA_ROLL));
        tag.m_128347_("PoiseMult", poiseMultiplier);
        tag.m_128347_("StanceMult", stanceMultiplier);
        tag.m_128405_("Age", age);
        tag.m_128405_("Life", f_19804_.m_135370_(DATA_LIFE));
        tag.m_128344_("SparksOnly", f_19804_.m_135370_(DATA_SPARKS_ONLY));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(DATA_SIZE, tag.m_128445_("Size"));
        f_19804_.m_135381_(DATA_ORIENT, tag.m_128445_("Orient"));
        f_19804_.m_135381_(DATA_PALETTE, tag.m_128445_("Palette"));
        f_19804_.m_135381_(DATA_SHAPE, tag.m_128445_("Shape"));
        damage = tag.m_128457_("Damage");
        gravityPull = tag.m_128471_("GravityPull");
        weaponImpact = tag.m_128471_("WeaponImpact");
        fixedPoise = tag.m_128459_("FixedPoise");
        fixedStance = tag.m_128459_("FixedStance");
        gravityImpacted = tag.m_128471_("GravityImpacted");
        // A missing Roll reads back as NaN, the orient-tilt default. A saved NaN round-trips
        // unchanged.
        f_19804_.m_135381_(DATA_ROLL, tag.m_128441_("Roll") ? tag.m_128457_("Roll") : Float.NaN);
        poiseMultiplier = tag.m_128459_("PoiseMult");
        stanceMultiplier = tag.m_128459_("StanceMult");
        // Restoring age keeps the remaining life after a reload.
        age = tag.m_128451_("Age");
        f_19804_.m_135381_(DATA_LIFE, tag.m_128451_("Life"));
        f_19804_.m_135381_(DATA_SPARKS_ONLY, tag.m_128445_("SparksOnly"));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
