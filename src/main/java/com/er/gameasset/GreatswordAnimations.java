/*
 * Registers every animation of the mod and holds what the weapon sets share. register runs each
 * set's build inside one builder under the "er_animations" namespace, with this class's own set
 * first and the assembled weapons last. The sets fill their public accessor fields through the
 * helpers at the bottom, which turn Swing timings into attack phases and record air clips in
 * AIR_CLIPS. The events defined here act only on the server, resetting the combo counter or
 * cracking the ground. CleaverChargeAnimation reuses the charge-hold state helpers.
 */
package com.er.gameasset;

import com.er.combat.GroundShatterPolicy;
import com.er.vfx.effect.WeaponDirection;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.ComboCounterHandleEvent;

/**
 * The greatsword move set (two-hand, OH = one-hand, PS = powerstance), the player's living jump
 * and sneak, the shared animation events and the helpers every set here builds its clips with.
 * Its {@link #register} listener registers every animation of the mod on Epic Fight's registry
 * event, the assembled weapons among them. The fields stay null until then.
 */
public class GreatswordAnimations {
    /** Strike times of this set, in seconds. */
    private static final Swing AUTO = new Swing(.1F, .3F, .45F, .7F, 1F);
    /**
     * Jump attacks take this timing; their phase ends at 0.9 s, 0.1 s before AUTO's.
     */
    private static final Swing AIR = new Swing(.1F, .3F, .45F, .7F, .9F);
    /** Charged releases hit at 0.2 s, where their slash is released. */
    private static final Swing HEAVY = new Swing(0F, .2F, .35F, .8F, 1.1F);
    /** Airborne heavies hit at 0.3 s. */
    private static final Swing AIR_SWING = new Swing(.1F, .3F, .45F, .8F, 1F);
    /** Powerstance strikes: the right hand, then the left. */
    private static final Swing PS_RIGHT = new Swing(.1F, .25F, .35F, .5F, .5F);
    /**
     * PS_RIGHT's phase ends at 0.5 s, so PS_LEFT's phase starts there, at the same moment as its
     * antic. It hits from 0.6 to 0.7 s of the clip.
     */
    private static final Swing PS_LEFT = new Swing(.5F, .6F, .7F, .9F, 1.1F);
    /**
     * The airborne pair hands over in the same way, at 0.45 s.
     */
    private static final Swing PS_AIR_RIGHT = new Swing(.1F, .3F, .4F, .45F, .45F);
    private static final Swing PS_AIR_LEFT = new Swing(.45F, .5F, .6F, .9F, 1.1F);
    /** A charge hold lets the player turn for this long before the facing is locked. */
    private static final float AIM_SECONDS = .3F;
    /** Radius of a ground shatter an attack places by its own offsets. */
    private static final double SHATTER_RADIUS = 1.2;

    public static final Collider COLLIDER = new com.er.weapon.ColossusCollider(.4, .4, 1.0, 0, 0, -1.0);

    /** Air clips, by identity: jump attacks and airborne heavies. */
    private static final Set<StaticAnimation> AIR_CLIPS = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /** On the server, the player's next light attack starts the combo again at Auto 1. */
    public static final AnimationEvent.E0 ENTER_AT_AUTO1 = (patch, accessor, params) -> enterCombo(patch, accessor, 0);
    /** On the server, the player's next light attack goes on at Auto 2. */
    public static final AnimationEvent.E0 ENTER_AT_AUTO2 = (patch, accessor, params) -> enterCombo(patch, accessor, 1);

    public static AnimationAccessor<BasicAttackAnimation> AUTO1, AUTO2, AUTO3, AUTO4, DASH, JUMP, SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> OH_AUTO1, OH_AUTO2, OH_AUTO3, OH_AUTO4, OH_DASH, OH_JUMP, OH_SNEAK_ATTACK;
    public static AnimationAccessor<BasicAttackAnimation> PS_AUTO1, PS_AUTO2, PS_AUTO3, PS_SNEAK_ATTACK;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> HEAVY_ATTACK, SECOND_HEAVY_ATTACK, RUN_HEAVY, AIR_HEAVY;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> OH_HEAVY_ATTACK, OH_SECOND_HEAVY_ATTACK, OH_RUN_HEAVY, OH_AIR_HEAVY;
    public static AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY, PS_AIR_HEAVY;
    /**
     * Charge holds play before a heavy is released and loop for as long as the hold lasts.
     */
    public static AnimationAccessor<StaticAnimation> HEAVY_CHARGE, SECOND_CHARGE, OH_HEAVY_CHARGE, OH_SECOND_CHARGE;
    public static AnimationAccessor<StaticAnimation> HOLD, GREATSWORD_JUMP, GREATSWORD_FALL, GREATSWORD_LANDING, GREATSWORD_SNEAK_IDLE;
    public static AnimationAccessor<MovementAnimation> WALK, RUN, GREATSWORD_SNEAK_WALK;
    public static AnimationAccessor<StaticAnimation> OH_HOLD, OH_JUMP_MOTION, OH_FALL, OH_LANDING, OH_SNEAK_IDLE;
    public static AnimationAccessor<MovementAnimation> OH_WALK, OH_RUN, OH_SNEAK_WALK;
    public static AnimationAccessor<StaticAnimation> GUARD, GUARD_HIT;
    /** The player's own living jump (and its instant take-off variant) and sneak, whatever is held. */
    public static AnimationAccessor<StaticAnimation> JUMP_LIVING, JUMP_LIVING_INSTANT, SNEAK_IDLE;
    public static AnimationAccessor<MovementAnimation> SNEAK_WALK;

    /** Mod-bus listener for Epic Fight's animation registry event. */
    public static void register(AnimationManager.AnimationRegistryEvent event) {
        // Every set builds into this one builder, each assigning its own fields as it goes.
        // AssembledWeapons is handed the biped armature directly.
        event.newBuilder("er_animations", builder -> {
            build(builder);
            ColossalGreatswordAnimations.build(builder);
            GreataxeAnimations.build(builder);
            KatanaAnimations.build(builder);
            SwordAnimations.build(builder);
            TachiAnimations.build(builder);
            ThrustAnimations.build(builder);
            LeftHandAnimations.build(builder);
            WeaponArtAnimations.build(builder);
            StatusAnimations.build(builder);
            NightreignAnimations.build(builder);
            // The assembled weapons are built after every set above has assigned its fields.
            AssembledWeapons.build(builder, Armatures.BIPED.get());
        });
    }

    private static void build(AnimationBuilder b) {
        // Path prefixes for the two-hand, one-hand and powerstance art. The living jump and sneak
        // below use full paths instead.
        String th = "biped/greatsword/greatsword_", oh = "biped/greatsword/greatsword_onehanded_",
                ps = "biped/greatsword/greatsword_powerstance_";
        AUTO1 = basic(b, th + "auto1", AUTO);
        AUTO2 = basic(b, th + "auto2", AUTO);
        AUTO3 = basic(b, th + "auto3", AUTO);
        AUTO4 = basic(b, th + "auto4", AUTO);
        DASH = basic(b, th + "dash", AUTO);
        JUMP = air(b, th + "jump_attack", AIR);
        SNEAK_ATTACK = basic(b, th + "sneak_attack", AUTO);
        OH_AUTO1 = basic(b, oh + "auto1", AUTO);
        OH_AUTO2 = basic(b, oh + "auto2", AUTO);
        OH_AUTO3 = basic(b, oh + "auto3", AUTO);
        OH_AUTO4 = basic(b, oh + "auto4", AUTO);
        OH_DASH = basic(b, oh + "dash", AUTO);
        OH_JUMP = air(b, oh + "jump_attack", AIR);
        OH_SNEAK_ATTACK = basic(b, oh + "sneak_attack", AUTO);
        PS_AUTO1 = paired(b, ps + "auto1", PS_RIGHT, PS_LEFT);
        PS_AUTO2 = paired(b, ps + "auto2", PS_RIGHT, PS_LEFT);
        PS_AUTO3 = paired(b, ps + "auto3", PS_RIGHT, PS_LEFT);
        PS_SNEAK_ATTACK = paired(b, ps + "sneak_attack", PS_RIGHT, PS_LEFT);
        // The first and second standing heavies are chargeable. The running heavy passes false, so
        // begin never registers a charge for it.
        HEAVY_ATTACK = heavy(b, th + "heavy", true, HEAVY);
        SECOND_HEAVY_ATTACK = heavy(b, th + "heavy_second", true, HEAVY);
        RUN_HEAVY = heavy(b, th + "running_heavy", false, HEAVY);
        AIR_HEAVY = airHeavy(b, th + "air_heavy", AIR_SWING);
        OH_HEAVY_ATTACK = heavy(b, oh + "heavy", true, HEAVY);
        OH_SECOND_HEAVY_ATTACK = heavy(b, oh + "heavy_second", true, HEAVY);
        OH_RUN_HEAVY = heavy(b, oh + "running_heavy", false, HEAVY);
        OH_AIR_HEAVY = airHeavy(b, oh + "air_heavy", AIR_SWING);
        PS_RUN_HEAVY = heavy(b, ps + "running_heavy", false, PS_RIGHT, PS_LEFT);
        PS_AIR_HEAVY = airHeavy(b, ps + "air_heavy", PS_AIR_RIGHT, PS_AIR_LEFT);
        // Charge holds loop and carry the hold states from holdStates.
        HEAVY_CHARGE = charge(b, th + "heavy_charge");
        SECOND_CHARGE = charge(b, th + "heavy_second_charge");
        OH_HEAVY_CHARGE = charge(b, oh + "heavy_charge");
        OH_SECOND_CHARGE = charge(b, oh + "heavy_second_charge");
        // The repeat flag makes holds, falls and sneak idles loop, while jumps, landings and guard
        // hits play once.
        HOLD = pose(b, th + "hold", true);
        WALK = gait(b, th + "walk");
        RUN = gait(b, th + "run");
        GREATSWORD_JUMP = pose(b, th + "jump", false);
        GREATSWORD_FALL = pose(b, th + "fall", true);
        GREATSWORD_LANDING = pose(b, th + "landing", false);
        GREATSWORD_SNEAK_WALK = gait(b, th + "sneak");
        GREATSWORD_SNEAK_IDLE = pose(b, th + "sneak_idle", true);
        OH_HOLD = pose(b, oh + "hold", true);
        OH_WALK = gait(b, oh + "walk");
        OH_RUN = gait(b, oh + "run");
        OH_JUMP_MOTION = pose(b, oh + "jump", false);
        OH_FALL = pose(b, oh + "fall", true);
        OH_LANDING = pose(b, oh + "landing", false);
        OH_SNEAK_WALK = gait(b, oh + "sneak");
        OH_SNEAK_IDLE = pose(b, oh + "sneak_idle", true);
        GUARD = pose(b, th + "guard", true);
        GUARD_HIT = pose(b, th + "guard_hit", false);
        // These clips sit outside the greatsword_ prefix; they are the player's own jump and
        // sneak, played whatever is held.
        JUMP_LIVING = pose(b, "biped/greatsword/jump", false);
        JUMP_LIVING_INSTANT = pose(b, "biped/greatsword/jump_instant", false);
        SNEAK_WALK = gait(b, "biped/greatsword/sneak");
        SNEAK_IDLE = pose(b, "biped/greatsword/sneak_idle", true);
    }

    /** Marks a jump attack as an air clip. */
    public static void airborne(AttackAnimation animation) {
        // The set is keyed by identity, so a clip matches only as the same object and never by
        // equality. The air helpers call this as each clip is built.
        AIR_CLIPS.add(animation);
    }

    /** Whether the animation is a jump attack or an airborne heavy. */
    public static boolean isAirClip(StaticAnimation animation) {
        // Null returns false without touching the set. A clip that has not been built yet is not
        // in the set either.
        return animation != null && AIR_CLIPS.contains(animation);
    }

    /**
     * A charge hold lets the player turn for its first {@value #AIM_SECONDS} seconds, then locks
     * the facing until it ends.
     */
    public static void aimThenCommit(StaticAnimation animation) {
        // Sets two time pairs: turning stays free from 0 to 0.3 s and is locked from 0.3 s to
        // Float.MAX_VALUE. A hold looped for any length therefore stays locked after its first 0.3
        // s.
        animation.newTimePair(0, AIM_SECONDS).addStateRemoveOld(EntityState.TURNING_LOCKED, false)
                .newTimePair(AIM_SECONDS, Float.MAX_VALUE).addState(EntityState.TURNING_LOCKED, true);
    }

    /**
     * A server event that cracks the ground {@code right} blocks to the wielder's right and
     * {@code ahead} blocks in front, at the wielder's feet, unless the shatter policy refuses it.
     */
    public static AnimationEvent.E0 shatterFromWielder(double right, double ahead) {
        return (patch, accessor, params) -> {
            LivingEntity entity = patch.getOriginal();
            // When the policy refuses, the event returns before anything is placed.
            if (!GroundShatterPolicy.allowAuthored(entity)) return;
            Vec3 forward = WeaponDirection.bodyForward(entity);
            // The right-hand side of a forward (x, z) is (-z, x).
            Vec3 at = entity.m_20182_().m_82549_(forward.m_82490_(ahead))
                    .m_82549_(new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82490_(right));
            // Example: facing +z, forward is (0, 0, 1) and right is (-1, 0, 0). With right 1 and
            // ahead 2 the crack lands 2 blocks ahead and 1 block toward -x. The middle coordinate
            // is then taken from the entity, which drops any vertical part of forward.
            emitGroundShatter(entity, new Vec3(at.f_82479_, entity.m_20186_(), at.f_82481_), SHATTER_RADIUS);
        };
    }

    /** Server side: a burst of ground debris spread over {@code radius} around {@code at}. */
    public static void emitGroundShatter(LivingEntity entity, Vec3 at, double radius) {
        // On a client level nothing happens, so only the server sends the burst.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        // With SHATTER_RADIUS 1.2, the integer argument is ceil(12.0) = 12 and the two horizontal
        // spreads are 0.6. A radius of 0 gives 0 for both.
        level.m_8767_(ParticleTypes.f_123796_, at.f_82479_, at.f_82480_, at.f_82481_,
                (int) Math.ceil(radius * 10), radius * .5, .1, radius * .5, .05);
    }

    /** Sets the player's combo counter through Epic Fight's basic attack, on the server. */
    @SuppressWarnings("unchecked")
    private static void enterCombo(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> accessor, int counter) {
        // Client patches and non-player entities are skipped, so these events do nothing off the
        // server.
        if (!(patch instanceof ServerPlayerPatch player)) return;
        SkillContainer container = player.getSkill(SkillSlots.BASIC_ATTACK);
        // If the basic-attack slot is missing or holds a different skill, the counter is left
        // alone.
        if (container == null || !(container.getSkill() instanceof BasicAttack)) return;
        // The accessor is passed on only when it is an AnimationAccessor; otherwise null goes in
        // its place.
        BasicAttack.setComboCounterWithEvent(ComboCounterHandleEvent.Causal.ANOTHER_ACTION_ANIMATION, player, container,
                accessor instanceof AnimationAccessor<?> named ? (AnimationAccessor<? extends StaticAnimation>) named : null,
                counter);
    }

    // Clip helpers shared by the sets of this package.

    /**
     * One strike, in seconds from the clip's start: turning locks at {@code antic}, it hits from
     * {@code preDelay} to {@code contact}, the entity may act again at {@code recovery}, and its
     * phase ends at {@code end}.
     */
    record Swing(float antic, float preDelay, float contact, float recovery, float end) {
        /**
         * The phase's start comes from the caller and its other four times from the swing. The
         * hand picks the joint: toolR for the main hand, toolL for the off hand.
         */
        AttackAnimation.Phase phase(float start, InteractionHand hand) {
            HumanoidArmature biped = Armatures.BIPED.get();
            // A null collider hits with the collider of the weapon in that hand.
            return new AttackAnimation.Phase(start, antic, preDelay, contact, recovery, end, hand,
                    hand == InteractionHand.MAIN_HAND ? biped.toolR : biped.toolL, null);
        }
    }

    /**
     * The phases of a clip: one per swing, each starting where the one before it ends. The first
     * strikes with {@code first}, any later one with the off hand.
     */
    static AttackAnimation.Phase[] phases(InteractionHand first, Swing... swings) {
        AttackAnimation.Phase[] phases = new AttackAnimation.Phase[swings.length];
        // Example with PS_RIGHT then PS_LEFT: phase 0 starts at 0 in the first hand and ends at
        // 0.5, and phase 1 starts at 0.5 in the off hand. Any swing after the first is off-hand
        // even when first is OFF_HAND. Passing no swings gives an empty array.
        for (int i = 0; i < swings.length; i++)
            phases[i] = swings[i].phase(i == 0 ? 0 : swings[i - 1].end(), i == 0 ? first : InteractionHand.OFF_HAND);
        return phases;
    }

    static AnimationAccessor<BasicAttackAnimation> basic(AnimationBuilder b, String path, Swing swing) {
        // Light attacks blend in over 0.15 s and strike once, with the main hand.
        return b.nextAccessor(path, a -> new BasicAttackAnimation(.15F, a, Armatures.BIPED, phases(InteractionHand.MAIN_HAND, swing)));
    }

    /** A strike with the off-hand weapon. */
    static AnimationAccessor<BasicAttackAnimation> left(AnimationBuilder b, String path, Swing swing) {
        // Same as basic, but the single phase uses the off hand and its toolL joint.
        return b.nextAccessor(path, a -> new BasicAttackAnimation(.15F, a, Armatures.BIPED, phases(InteractionHand.OFF_HAND, swing)));
    }

    /** A powerstance strike: the right hand, then the left. */
    static AnimationAccessor<BasicAttackAnimation> paired(AnimationBuilder b, String path, Swing right, Swing left) {
        // Builds two phases, the left one starting where the right one ends.
        return b.nextAccessor(path, a -> new BasicAttackAnimation(.15F, a, Armatures.BIPED, phases(InteractionHand.MAIN_HAND, right, left)));
    }

    /** A jump attack. */
    static AnimationAccessor<BasicAttackAnimation> air(AnimationBuilder b, String path, Swing swing) {
        return b.nextAccessor(path, a -> {
            BasicAttackAnimation attack = new BasicAttackAnimation(.15F, a, Armatures.BIPED, phases(InteractionHand.MAIN_HAND, swing));
            // The clip is marked only when the builder constructs it, so isAirClip recognises it
            // only after registration has built it.
            airborne(attack);
            return attack;
        });
    }

    /** A left-hand jump attack. */
    static AnimationAccessor<BasicAttackAnimation> leftAir(AnimationBuilder b, String path, Swing swing) {
        return b.nextAccessor(path, a -> {
            // Same as air, but the phase is struck with the off hand.
            BasicAttackAnimation attack = new BasicAttackAnimation(.15F, a, Armatures.BIPED, phases(InteractionHand.OFF_HAND, swing));
            airborne(attack);
            return attack;
        });
    }

    /** A heavy swing; one swing for a single weapon, two (right, left) for a powerstance pair. */
    static AnimationAccessor<ChargedHeavyAttackAnimation> heavy(AnimationBuilder b, String path, boolean chargeable, Swing... swings) {
        // chargeable is stored as given. With two swings, the second phase is struck with the off
        // hand.
        return b.nextAccessor(path, a -> new ChargedHeavyAttackAnimation(.15F, a, Armatures.BIPED, chargeable,
                phases(InteractionHand.MAIN_HAND, swings)));
    }

    /** An airborne heavy: never charged, and an air clip. */
    static AnimationAccessor<ChargedHeavyAttackAnimation> airHeavy(AnimationBuilder b, String path, Swing... swings) {
        return b.nextAccessor(path, a -> {
            // chargeable is false, so begin never registers a charge with the poise add-on for
            // these clips.
            ChargedHeavyAttackAnimation attack = new ChargedHeavyAttackAnimation(.15F, a, Armatures.BIPED, false,
                    phases(InteractionHand.MAIN_HAND, swings));
            airborne(attack);
            return attack;
        });
    }

    /** A looping charge hold: no walking, no light attacks, aim then commit. */
    static AnimationAccessor<StaticAnimation> charge(AnimationBuilder b, String path) {
        return b.nextAccessor(path, a -> {
            // The hold blends in over 0.15 s and loops, so it plays until another animation
            // replaces it.
            StaticAnimation hold = new StaticAnimation(.15F, true, a, Armatures.BIPED);
            holdStates(hold);
            return hold;
        });
    }

    /** The states of a charge hold over its whole play. */
    static void holdStates(StaticAnimation hold) {
        // A single time pair from 0 to Float.MAX_VALUE keeps these states for the whole loop: no
        // walking, no living-motion updates, inaction and no light attacks.
        hold.newTimePair(0, Float.MAX_VALUE)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.INACTION, true)
                .addState(EntityState.CAN_BASIC_ATTACK, false);
        // The turning lock is added after the hold states, on the same clip.
        aimThenCommit(hold);
    }

    /** An idle, jump, fall, landing or guard pose. */
    static AnimationAccessor<StaticAnimation> pose(AnimationBuilder b, String path, boolean repeat) {
        // Poses blend in over 0.1 s, faster than the 0.15 s of attacks and holds; repeat decides
        // whether the pose loops.
        return b.nextAccessor(path, a -> new StaticAnimation(.1F, repeat, a, Armatures.BIPED));
    }

    /** A walk, run or sneak loop. */
    static AnimationAccessor<MovementAnimation> gait(AnimationBuilder b, String path) {
        // Every gait loops.
        return b.nextAccessor(path, a -> new MovementAnimation(true, a, Armatures.BIPED));
    }
}
