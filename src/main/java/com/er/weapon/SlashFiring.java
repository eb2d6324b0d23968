/*
 * Launches slash, crescent or spear projectiles from weapon enhancements on each server-side
 * player tick, at a fixed point of certain attack animations. onLivingTick resolves both hands'
 * enhancements and finds the playing animation, first in TABLE and then among assembled weapon
 * releases. The match gives an Arc that sets orientation, release time and placement. FIRED holds
 * the last released animation and play generation per entity, so each play fires once; a tick with
 * no enhancement, patch or matching animation clears it. authorize charges mana and coatings, fire
 * lays out one or two shots, and spawn hands each shot to the compat throw path or builds a
 * SlashProjectile itself.
 */
package com.er.weapon;

import com.er.compat.ArtsArc;
import com.er.compat.ArtsSpear;
import com.er.compat.ArtsWeaponCutPlane;
import com.er.compat.ProjectileMana;
import com.er.compat.PropertyProjectileImpact;
import com.er.config.ERConfig;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.vfx.effect.AnimationRelease;
import com.er.vfx.effect.ForwardArcAim;
import com.er.vfx.effect.WeaponDirection;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.SynchedAnimationVariableKeys;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Fires enhancement projectiles from attack animations: each tick the playing animation is
 * matched against the table (or an assembled weapon's release), and the projectile is fired
 * once per animation play when its release point is crossed.
 */
public final class SlashFiring {

    /** Release point of charged ground arcs. */
    private static final float FIRE_AT = 0.20F;
    /** Release point of ground thrusts. */
    private static final float FIRE_AT_THRUST = 0.30F;
    /** Release point of air and medium arcs. */
    private static final float FIRE_AT_AIR = 0.30F;
    /** Charge ticks needed for a big (slower) slash. */
    private static final int BIG_CHARGE_TICKS = 10;
    /** Sideways offset of each slash in a cross pair. */
    private static final double CROSS_SPREAD = 1.1D;
    private static final double CROSS_CONVERGE = 0.20D;

    /**
     * Launch speed per tick: fully charged shots travel at SPEED_BIG, all others at SPEED_MEDIUM.
     */
    private static final float SPEED_BIG = 0.95F;
    private static final float SPEED_MEDIUM = 1.15F;
    private static final float DAMAGE_BIG = 8F;
    private static final float DAMAGE_MEDIUM = 5F;
    /**
     * Used by every Arc built without an explicit shape; spawn re-centers origins and plays the
     * launch effect only for crescents.
     */
    private static final SlashShape DEFAULT_SHAPE = SlashShape.CRESCENT;

    /** The last release per player: the animation and its play generation. */
    private record Fired(Object animation, long generation) {}

    /**
     * Keys are weakly held, so an entity's entry can go once nothing else references it; each tick
     * a fresh Fired is compared with the stored one to suppress repeats.
     */
    private static final WeakHashMap<LivingEntity, Fired> FIRED = new WeakHashMap<>();
    /**
     * Default placement: fire takes the eye position plus look times forward, then lowers it by
     * down, so 1.4 blocks ahead and 0.25 lower.
     */
    private static final double BASE_FORWARD = 1.4D;
    /**
     * Default aimAt for arcs without an aim lock; this class only carries it through Arc.
     */
    private static final float NO_AIM_LOCK = -1F;
    private static final double BASE_DOWN = 0.25D;

    /** How and when a move releases its projectile. */
    private record Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt, SlashShape shape,
                       double forward, float aimAt, double down,
                       float roll) {
        /** Default crescent placement without a fixed roll. */
        Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt) {
            // Orient 0 is horizontal (roll 90 in spawn), 1 vertical (roll 0), and 2 and 3 are
            // opposite diagonals (-45 and 45); a NaN roll tells spawn to derive the roll from
            // orient.
            this(orient, chargeScaled, crossPair, fireAt, DEFAULT_SHAPE, BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN, Float.NaN);
        }

        /** Custom shape and placement without a fixed roll. */
        Arc(byte orient, boolean chargeScaled, boolean crossPair, float fireAt, SlashShape shape,
            double forward, float aimAt, double down) {
            this(orient, chargeScaled, crossPair, fireAt, shape, forward, aimAt, down, Float.NaN);
        }

        /** Single crescent with a fixed roll; air moves release later. */
        static Arc rolled(float roll, boolean chargeScaled, boolean air) {
            // The fixed roll replaces the orient-based roll in spawn, while orient 1 is still
            // passed on to SlashProjectile.
            return new Arc((byte) 1, chargeScaled, false, air ? FIRE_AT_AIR : FIRE_AT,
                    DEFAULT_SHAPE, BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN, roll);
        }
    }

    /**
     * CHARGED_H and CHARGED_V differ only in orient; both switch to SPEED_BIG after
     * BIG_CHARGE_TICKS of charge.
     */
    private static final Arc CHARGED_H = new Arc((byte) 0, true, false, FIRE_AT);
    private static final Arc CHARGED_V = new Arc((byte) 1, true, false, FIRE_AT);
    /**
     * MED_V is never charge scaled, so it always flies at SPEED_MEDIUM.
     */
    private static final Arc MED_V = new Arc((byte) 1, false, false, FIRE_AT_AIR);
    /** One-handed charged heavies. */
    private static final Arc GS_OH_HEAVY = Arc.rolled(5.0F, true, false);
    private static final Arc GS_OH_HEAVY2 = Arc.rolled(-80.0F, true, false);
    /** Airborne heavies, named by their roll. */
    private static final Arc JUMP_20 = Arc.rolled(20.0F, false, true);
    private static final Arc JUMP_25 = Arc.rolled(25.0F, false, true);
    private static final Arc JUMP_30 = Arc.rolled(30.0F, false, true);
    private static final Arc JUMP_5 = Arc.rolled(5.0F, false, true);

    /** Paired vertical slashes, one per hand. */
    private static final Arc CROSS_V = new Arc((byte) 1, false, true, FIRE_AT_AIR);
    /** Paired mirrored diagonals forming an X. */
    private static final Arc CROSS_X = new Arc((byte) 2, false, true, FIRE_AT_AIR);
    /** A horizontal main-hand slash plus a diagonal off-hand slash. */
    private static final Arc FLAT_PLUS_DIAG = new Arc((byte) 0, false, true, FIRE_AT_AIR);

    /** Charged ground thrusts: a spear beam placed further forward and lower. */
    private static final Arc THRUST_BEAM = new Arc((byte) 1, true, false, FIRE_AT_THRUST,
            SlashShape.SPEAR, 3.4D, 0.15F, 0.55D);
    /** Katana thrusts: the same beam with an earlier release. */
    private static final Arc THRUST_BEAM_FAST = new Arc((byte) 1, true, false, 0.20000002F,
            SlashShape.SPEAR, 3.4D, 0.15F, 0.55D);
    /** Katana one-handed second thrust: a horizontal crescent with an early release. */
    private static final Arc THRUST_ARC_FAST = new Arc((byte) 0, true, false, 0.1F);

    /**
     * Called for every living entity on every tick once the class is registered on the Forge event
     * bus, so the cheap exits come first.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        // Only the logical server fires, and only for players; other entities never get a FIRED
        // entry here.
        if (living.m_9236_().f_46443_ || !(living instanceof Player player)) return;
        ItemStack weapon = player.m_21205_();
        long now = player.m_9236_().m_46467_();
        ItemStack offhand = player.m_21206_();
        EnhancementProjectile main = EnhancementProjectile.resolve(weapon, now);
        EnhancementProjectile off = EnhancementProjectile.resolve(offhand, now);
        // Clearing the entry lets the next play of any animation fire again, even with an equal
        // generation.
        if (main == null && off == null) { FIRED.remove(living); return; }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class);
        if (patch == null) { FIRED.remove(living); return; }

        Animator animator = patch.getAnimator();
        AnimationManager.AnimationAccessor<? extends StaticAnimation> current = null;
        Arc arc = null;
        float elapsed = 0F;
        boolean assemblyArc = false;
        // The first matching row wins, so TABLE order decides precedence; players that have ended
        // or are playing a link animation are skipped.
        for (int i = 0; i < TABLE.length; i++) {
            Entry row = TABLE[i];
            Optional<AnimationPlayer> slot = animator.getPlayer(row.accessor());
            AnimationPlayer candidate = slot == null ? null : slot.orElse(null);
            if (candidate == null || candidate.isEnd()
                    || candidate.getAnimation().get() instanceof LinkAnimation) continue;
            current = row.accessor();
            arc = row.arc();
            elapsed = candidate.getElapsedTime();
            break;
        }
        // Only a ServerAnimator exposes its main animationPlayer here; with any other animator an
        // unlisted animation yields no shot.
        if (current == null && animator instanceof ServerAnimator serverAnimator) {
            // No table match: look up the server animator's current clip as an assembled weapon release.
            AnimationPlayer candidate = serverAnimator.animationPlayer;
            AssetAccessor<? extends StaticAnimation> realAnimation = candidate.getRealAnimation();
            ResourceLocation realId = realAnimation == null ? null : realAnimation.registryName();
            if (realId == null || candidate.isEnd()
                    || candidate.getAnimation().get() instanceof LinkAnimation) { /* no action */ }
            else {
                AssembledWeapons.ProjectileRelease release =
                        AssembledWeapons.projectileRelease(realId.toString(), false);
                if (release != null) {
                    // current becomes the registered accessor for that id, which the Fired key,
                    // the namespace check and chargeTicksOf use below.
                    current = AnimationManager.byKey(realId.toString());
                    elapsed = candidate.getElapsedTime();
                    arc = assembledArc(release);
                    // Non-thrust assembled swings take their roll from the animation's cut plane.
                    assemblyArc = !release.thrust();
                }
            }
        }
        if (current == null) { FIRED.remove(living); return; }
        // Without a main-hand enhancement only cross pairs can still fire, through the off hand.
        if (main == null && !arc.crossPair()) { FIRED.remove(living); return; }

        // Fire once per animation and play generation, after the release point.
        Fired key = new Fired(current, AnimationRelease.generation(living));
        // Before the release point nothing is stored, so the check repeats on later ticks; once
        // stored, an equal animation and generation block a second shot. For example, THRUST_BEAM
        // fires on the first tick whose elapsed time is at least 0.30.
        if (elapsed < arc.fireAt() || key.equals(FIRED.get(living))) return;
        Vec3 originLook = WeaponDirection.bodyForward(player);
        Vec3 offhandLook = originLook;
        // The roll is sampled at the arc's release time; a non-finite sample keeps the NaN roll,
        // so spawn treats orient 0 as 90 degrees.
        if (assemblyArc) {
            float assemblyRoll = ArtsWeaponCutPlane.sampleRoll(player, current.get(),
                    arc.fireAt(), originLook);
            if (Float.isFinite(assemblyRoll)) {
                arc = new Arc(arc.orient(), arc.chargeScaled(), arc.crossPair(), arc.fireAt(),
                        arc.shape(), arc.forward(), arc.aimAt(), arc.down(), assemblyRoll);
            }
        }
        // The key is stored before authorization, so a shot refused for lack of mana is not
        // retried during the same play.
        FIRED.put(living, key);

        // Moves from this namespace skip mana for both hands and are passed as non-heavy, so they
        // never become a flat heavy disc.
        boolean art = current.registryName().m_135827_().equals("bks_weapon_arts");
        boolean boosted = WeaponHits.boostsEnhancements(player, current);
        // When no charge ticks can be read this is 0, and charge-scaled arcs then fire at medium
        // speed.
        int chargeTicks = chargeTicksOf(patch, current);
        // The main hand is authorized first so that paired can decide whether the off hand pays.
        EnhancementProjectile firedMain = authorize(player, weapon, main, art);
        // The off hand is charged mana or coating only when a cross pair actually uses it. The
        // pair shares one payment: a main hand that paid mana lets the off hand fire free.
        boolean paired = firedMain != null && !firedMain.intrinsic();
        // Arcs that are not pairs never authorize the off hand, so its mana and coating are left
        // alone.
        EnhancementProjectile firedOff = arc.crossPair() ? authorize(player, offhand, off, art || paired) : null;
        if (firedMain != null || firedOff != null) {
            fire(player, firedMain, firedOff, arc, chargeTicks, boosted, originLook, offhandLook,
                    !art);
        }
    }

    /** Arc for an assembled weapon's release: a spear beam for thrusts, otherwise a horizontal crescent. */
    private static Arc assembledArc(AssembledWeapons.ProjectileRelease release) {
        // Assembled thrusts keep the spear shape but use the base forward and down offsets rather
        // than THRUST_BEAM's 3.4 and 0.55; contact becomes the release point.
        if (release.thrust()) {
            return new Arc(THRUST_BEAM.orient(), release.charged(), false, release.contact(),
                    THRUST_BEAM.shape(), BASE_FORWARD, NO_AIM_LOCK, BASE_DOWN);
        }
        // Orient 0 with a NaN roll gives a 90-degree crescent unless onLivingTick supplies a
        // cut-plane roll.
        return new Arc((byte) 0, release.charged(), false, release.contact());
    }

    /**
     * Returns the projectile when it may fire, or null; a null hand spawns nothing.
     */
    private static EnhancementProjectile authorize(Player player, ItemStack weapon,
                                                   EnhancementProjectile projectile,
                                                   boolean manaFree) {
        // Only a ServerPlayer can be charged, so any other player gets no shot.
        if (projectile == null || !(player instanceof ServerPlayer server)) return null;
        // Mana is taken before the coating, so a failed payment leaves the coating intact;
        // intrinsic enhancements never cost mana.
        if (!manaFree && !projectile.intrinsic()
                && !ProjectileMana.tryConsume(server, ERConfig.projectileManaCost())) return null;
        // Coatings are consumed even when the shot is mana free.
        if (projectile.coating()) WeaponCoatings.consume(weapon);
        return projectile;
    }

    private static void fire(Player player, EnhancementProjectile main, EnhancementProjectile off,
                             Arc arc, int chargeTicks, boolean boosted, Vec3 look,
                             Vec3 offhandLook, boolean heavyAttack) {
        SlashShape shape = arc.shape();
        // For example, a CHARGED_H swing held 12 ticks gives perfectCharge true and SPEED_BIG; 9
        // ticks, or any arc that is not charge scaled, gives false.
        boolean perfectCharge = arc.chargeScaled() && chargeTicks >= BIG_CHARGE_TICKS;
        byte scale = 1;
        // With default placement and a level look of (0,0,1), origin is the eye position plus
        // (0,0,1.4) minus (0,0.25,0).
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(arc.forward()))
                .m_82492_(0, arc.down(), 0);
        // A single arc fires only the main hand; if authorize refused it, spawn does nothing.
        if (!arc.crossPair()) {
            spawn(player, main, shape, scale, arc.orient(), perfectCharge, boosted, origin, look,
                    arc.roll(), heavyAttack);
            return;
        }
        // Orient 0 is the only pair whose two shots share one origin.
        if (arc.orient() == 0) {
            // Horizontal main-hand slash plus a diagonal off-hand slash from the same origin.
            spawn(player, main, shape, scale, (byte) 0, perfectCharge, boosted, origin, look,
                    Float.NaN, heavyAttack);
            spawn(player, off, shape, scale, (byte) 2, perfectCharge, boosted, origin, offhandLook,
                    Float.NaN, heavyAttack);
            return;
        }
        // One slash per hand, spread sideways from the origin.
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        // When looking straight up or down the cross product is near zero, so the x axis stands in
        // to give normalize a usable vector.
        if (right.m_82556_() < 1.0E-6D) right = new Vec3(1, 0, 0);
        right = right.m_82541_();
        // Side -1 is the off hand and +1 the main hand, each 1.1 blocks from origin along right.
        for (int side = -1; side <= 1; side += 2) {
            // Diagonal pairs mirror: the off-hand side takes the opposite diagonal.
            byte orient = arc.orient() == 2 ? (side < 0 ? (byte) 3 : (byte) 2) : arc.orient();
            Vec3 pos = origin.m_82549_(right.m_82490_(side * CROSS_SPREAD));
            spawn(player, side < 0 ? off : main, shape, scale, orient, perfectCharge, boosted, pos,
                    look, Float.NaN, heavyAttack);
        }
    }

    private static void spawn(Player player, EnhancementProjectile projectile, SlashShape shape,
                              byte scale, byte orient, boolean perfectCharge, boolean boosted,
                              Vec3 origin, Vec3 heading, float externalRoll, boolean heavyAttack) {
        // A hand refused by authorize arrives as null and is skipped without affecting the other
        // hand.
        if (projectile == null) return;
        // The heading argument is replaced by the current body-forward direction, so each shot
        // launches along it.
        heading = WeaponDirection.bodyForward(player);
        // Crescent origins pass through ForwardArcAim with the player's position and body forward;
        // spear origins stay as computed.
        if (shape == SlashShape.CRESCENT) {
            origin = ForwardArcAim.centeredOrigin(origin, player.m_20182_(),
                    WeaponDirection.bodyForward(player));
        }
        // The base is the player's current attack damage attribute value.
        float damage = (float) player.m_21133_(Attributes.f_22281_);
        int boost = boosted ? 2 : 1; // boosted enhancements double damage and poise
        // For example, attack damage 10, damageFraction 0.4 and a boost give 10 * 0.4 * 2 = 8.
        float rawDamage = damage * projectile.damageFraction() * boost;
        Vec3 forward = heading;
        // A NaN externalRoll derives the roll from orient; a finite roll, from the arc or the cut
        // plane, is used as given.
        float roll = Float.isNaN(externalRoll) ? switch (orient) {
                case 0 -> 90F;
                case 2 -> -45F;
                case 3 -> 45F;
                default -> 0F;
            } : externalRoll;
        // Only heavy-attack crescents whose roll HorizontalHeavyArc counts as flat become a heavy
        // disc, which is lowered before launch.
        boolean heavyDisc = heavyAttack && shape == SlashShape.CRESCENT
                && HorizontalHeavyArc.isFlatRoll(roll);
        if (heavyDisc) origin = HorizontalHeavyArc.lower(origin);
        Vec3 launchOrigin = origin;
        // When the compat path throws the projectile, the built-in slash is skipped.
        boolean thrownByArts = PropertyProjectileImpact.cast(100 * boost, 5 * boost,
                () -> shape == SlashShape.SPEAR
                        ? ArtsSpear.throwWeaponMarble(player, projectile.kind().palette,
                        launchOrigin, forward, perfectCharge, rawDamage)
                        : heavyDisc
                        ? ArtsArc.throwFlatHeavyCrescent(player, projectile.kind().palette,
                        launchOrigin, forward, roll, rawDamage)
                        : ArtsArc.throwWeaponCrescent(player, projectile.kind().palette,
                        launchOrigin, forward, roll, rawDamage));
        // The compat throw has already created the projectile; here only heavy discs get the
        // launch effect before returning.
        if (thrownByArts) {
            if (heavyDisc) {
                ArtsArc.playAssignedLaunch(player, projectile.kind().palette, launchOrigin);
            }
            return;
        }

        // In the built-in fallback the slash carries orient and scale, and gets a roll through
        // withRoll only when a fixed one was given.
        SlashProjectile slash = new SlashProjectile(player.m_9236_(), player, scale, orient,
                projectile.kind().palette, shape, rawDamage);
        slash.withWeaponImpact();
        if (heavyDisc) slash.withJumpableHeavyArc();
        if (projectile.kind() == EnhancementProjectile.Kind.GRAVITY) slash.withGravityPull();
        slash.withFixedPoise(100 * boost, 5 * boost);
        if (!Float.isNaN(externalRoll)) slash.withRoll(externalRoll);
        slash.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        float speed = perfectCharge ? SPEED_BIG : SPEED_MEDIUM;
        slash.m_20256_(heading.m_82490_(speed));
        // A heading of (0,0,1) gives yaw 0, and (-1,0,0) gives atan2(1,0) = 90 degrees.
        slash.m_146922_((float) Math.toDegrees(Math.atan2(-heading.f_82479_, heading.f_82481_)));
        // Pitch is the negative asin of the vertical part; the clamp keeps asin defined if
        // rounding pushes y just past plus or minus 1.
        slash.m_146926_((float) Math.toDegrees(-Math.asin(Math.max(-1.0D, Math.min(1.0D, heading.f_82480_)))));
        // The launch effect plays only when the level accepted the entity and the shape is a
        // crescent.
        if (player.m_9236_().m_7967_(slash) && shape == SlashShape.CRESCENT) {
            ArtsArc.playAssignedLaunch(player, projectile.kind().palette, launchOrigin);
        }
    }

    /** A table row: an attack animation and the arc it releases. */
    private record Entry(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, Arc arc) {}

    /** Charge ticks of the given animation, or 0 when they cannot be read. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int chargeTicksOf(LivingEntityPatch<?> patch,
                             AnimationManager.AnimationAccessor<? extends StaticAnimation> current) {
        // Reads the synced charging-ticks variable for this animation; an empty value gives 0.
        try {
            return (Integer) patch.getAnimator().getVariables()
                    .get((AnimationVariables.IndependentAnimationVariableKey) SynchedAnimationVariableKeys.CHARGING_TICKS.get(),
                            current)
                    .orElse(0);
        } catch (RuntimeException ignored) {
            // Any failure while reading or casting the variable counts as no charge, so the shot
            // is just not a perfect charge.
            return 0;
        }
    }

    /**
     * Rows are checked top to bottom on each tick; TABLE must stay below the Arc constants,
     * because naming them in an earlier initializer is an illegal forward reference.
     */
    private static final Entry[] TABLE = {
            // Greataxe
            new Entry(GreataxeAnimations.HEAVY_ATTACK, CHARGED_H),
            new Entry(GreataxeAnimations.SECOND_HEAVY_ATTACK, CHARGED_H),
            new Entry(GreataxeAnimations.OH_HEAVY_ATTACK, GS_OH_HEAVY),
            new Entry(GreataxeAnimations.OH_SECOND_HEAVY_ATTACK, GS_OH_HEAVY2),
            new Entry(GreataxeAnimations.AIR_HEAVY, JUMP_20),
            new Entry(GreataxeAnimations.OH_AIR_HEAVY, JUMP_20),
            new Entry(GreataxeAnimations.PS_AIR_HEAVY, CROSS_V),
            // Greatsword
            new Entry(GreatswordAnimations.HEAVY_ATTACK, CHARGED_H),
            new Entry(GreatswordAnimations.SECOND_HEAVY_ATTACK, CHARGED_H),
            new Entry(GreatswordAnimations.OH_HEAVY_ATTACK, GS_OH_HEAVY),
            new Entry(GreatswordAnimations.OH_SECOND_HEAVY_ATTACK, GS_OH_HEAVY2),
            new Entry(GreatswordAnimations.AIR_HEAVY, JUMP_20),
            new Entry(GreatswordAnimations.OH_AIR_HEAVY, JUMP_20),
            new Entry(GreatswordAnimations.PS_AIR_HEAVY, CROSS_V),
            // Claymore and colossal greatsword
            new Entry(ThrustAnimations.CLAYMORE, THRUST_BEAM),
            new Entry(ThrustAnimations.CLAYMORE_SECOND, THRUST_BEAM),
            new Entry(ColossalGreatswordAnimations.THRUST, THRUST_BEAM),
            new Entry(ColossalGreatswordAnimations.OH_THRUST, THRUST_BEAM),
            new Entry(ColossalGreatswordAnimations.CARIAN_PIERCER, THRUST_BEAM),
            new Entry(ColossalGreatswordAnimations.AIR_HEAVY, JUMP_20),
            new Entry(ColossalGreatswordAnimations.OH_AIR_HEAVY, JUMP_20),
            new Entry(ColossalGreatswordAnimations.PS_AIR_HEAVY, CROSS_V),
            // Katana thrusts
            new Entry(ThrustAnimations.KATANA, THRUST_BEAM_FAST),
            new Entry(ThrustAnimations.KATANA_SECOND, THRUST_BEAM_FAST),
            new Entry(ThrustAnimations.KATANA_OH, THRUST_BEAM_FAST),
            new Entry(ThrustAnimations.KATANA_OH_SECOND, THRUST_ARC_FAST),
            // Sword
            new Entry(SwordAnimations.AIR_HEAVY, MED_V),
            new Entry(SwordAnimations.OH_AIR_HEAVY, JUMP_5),
            new Entry(SwordAnimations.PS_AIR_HEAVY, CROSS_X),
            // Katana
            new Entry(KatanaAnimations.AIR_HEAVY, JUMP_25),
            new Entry(KatanaAnimations.OH_AIR_HEAVY, JUMP_30),
            new Entry(KatanaAnimations.PS_AIR_HEAVY, FLAT_PLUS_DIAG),
    };
}
