package com.er.combat;

import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StaggerReactions;
import com.epicfightaddon.api.StanceAttackMultipliers;
import com.er.ERAnimations;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModList;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Poise &amp; Stance integration.
 *
 * <p><b>Outbound.</b> Registers per-animation poise and stance multipliers with the add-on, plus
 * context multipliers for assembled weapons.
 *
 * <p><b>Inbound.</b> {@link #externalHit} and {@link #effectHit} route extra poise/stance hits to
 * {@link ExternalHitPoise#weaponScaled}. The add-on is a soft dependency, so {@link #isLoaded()} is
 * checked before any API class is used, and a {@link LinkageError} disables the integration for the
 * session.
 */
public final class PoiseStanceIntegration {
    /** The Poise &amp; Stance add-on's mod id. */
    private static final String POISE_MOD_ID = "epicfight_poise";

    /** Cached presence probe; {@code null} = not yet probed. */
    private static volatile Boolean apiPresent;

    /**
     * Static-only holder; never instantiated.
     */
    private PoiseStanceIntegration() {}

    /**
     * Whether the Poise &amp; Stance add-on is present <em>and</em> its API classes resolve.
     * Probed lazily on first demand and cached.
     */
    public static boolean isLoaded() {
        // The volatile field is read once, so the value checked for null is the value returned
        // even if a Bridge failure resets the field meanwhile.
        Boolean probed = apiPresent;
        if (probed == null) {
            probed = probe();
            apiPresent = probed;
        }
        return probed;
    }

    private static boolean probe() {
        // The mod-list check comes first, so class loading is only attempted when the add-on is
        // installed.
        if (!ModList.get().isLoaded(POISE_MOD_ID)) return false;
        try {
            // Loads without initialising, only to see whether the class resolves. Catching
            // Throwable turns any load failure into "not present".
            Class.forName("com.epicfightaddon.api.AnimationPoiseBonuses", false,
                    PoiseStanceIntegration.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            ERAnimations.LOGGER.warn("Poise & Stance is installed but too old for this mod's poise/stance "
                    + "integration — combat works, but the per-attack poise tuning is off. Update it to 3.3.0 or newer.");
            return false;
        }
    }

    /**
     * Registers the per-attack poise + stance multipliers. Does nothing without the add-on; if the
     * add-on rejects the registration, the integration is disabled for the session.
     *
     * <p>Charged heavies are not registered here; they go through {@link #registerChargedHeavyMultiplier}.
     */
    public static void registerFlatMultipliers() {
        if (!isLoaded()) return;
        try {
            registerFlatMultipliers0();
        } catch (LinkageError e) {
            // Once set, every later isLoaded() call returns false, so charged-heavy registration
            // and hit routing stop calling the API. Registrations made before the error stay in
            // place.
            apiPresent = Boolean.FALSE;
            ERAnimations.LOGGER.warn("Poise & Stance rejected this mod's poise/stance registration ({}) — "
                    + "combat works, but the per-attack poise tuning is off. Update it to 3.3.0 or newer.",
                    e.toString());
        }
    }

    /** The actual table registration; only reached when the API is resolvable. */
    private static void registerFlatMultipliers0() {
        // One id keys the poise context, the stance context and the melee stagger context.
        ResourceLocation assembly = new ResourceLocation("er_animations", "weapon_assembly");
        // The two contexts differ only in the boolean passed to AssembledWeapons.poiseMultiplier:
        // false for poise, true for stance.
        PoiseAttackMultipliers.registerContext(assembly,
                (entity, animation) -> AssembledWeapons.poiseMultiplier(entity, animation, false));
        StanceAttackMultipliers.registerContext(assembly,
                (entity, animation) -> AssembledWeapons.poiseMultiplier(entity, animation, true));
        // This inner catch keeps a missing stagger-reaction API from skipping the flat tables
        // below. A LinkageError anywhere else still reaches registerFlatMultipliers.
        try {
            StaggerReactions.registerMeleeContext(assembly, AssembledWeapons::explicitLongReaction);
        } catch (LinkageError unavailable) {
            ERAnimations.LOGGER.warn("Assembled LONG reaction API unavailable; native stun types retained");
        }
        // Basic chain strikes: poise 0.72 only.
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> a : new AnimationManager.AnimationAccessor[] {
                // Greataxe
                GreataxeAnimations.AUTO2, GreataxeAnimations.AUTO3,
                GreataxeAnimations.OH_AUTO2, GreataxeAnimations.OH_AUTO3,
                GreataxeAnimations.PS_AUTO2, GreataxeAnimations.PS_AUTO3,
                GreataxeAnimations.LH_AUTO2, GreataxeAnimations.LH_AUTO3,
                // Greatsword
                GreatswordAnimations.AUTO2, GreatswordAnimations.AUTO3, GreatswordAnimations.AUTO4,
                GreatswordAnimations.OH_AUTO2, GreatswordAnimations.OH_AUTO3, GreatswordAnimations.OH_AUTO4,
                GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
                // Colossal
                ColossalGreatswordAnimations.AUTO2, ColossalGreatswordAnimations.AUTO3,
                ColossalGreatswordAnimations.OH_AUTO2, ColossalGreatswordAnimations.OH_AUTO3,
                ColossalGreatswordAnimations.PS_AUTO2, ColossalGreatswordAnimations.PS_AUTO3,
                // Tachi
                TachiAnimations.AUTO2, TachiAnimations.AUTO3,
                TachiAnimations.OH_AUTO2, TachiAnimations.OH_AUTO3,
                // Sword (chains + PS second step)
                SwordAnimations.AUTO2, SwordAnimations.AUTO3, SwordAnimations.OH_AUTO2,
                SwordAnimations.OH_AUTO3,
                SwordAnimations.PS_AUTO2,
                // Katana
                KatanaAnimations.AUTO2, KatanaAnimations.AUTO3, KatanaAnimations.AUTO4, KatanaAnimations.AUTO5,
                KatanaAnimations.OH_AUTO2, KatanaAnimations.OH_AUTO3,
                KatanaAnimations.OH_AUTO4, KatanaAnimations.OH_AUTO5}) poise(a, 0.72);

        // Jump attacks: poise and stance 1.5.
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> a : new AnimationManager.AnimationAccessor[] {
                GreataxeAnimations.JUMP, GreataxeAnimations.OH_JUMP, GreataxeAnimations.LH_JUMP,
                GreatswordAnimations.JUMP, GreatswordAnimations.OH_JUMP,
                ColossalGreatswordAnimations.JUMP, ColossalGreatswordAnimations.OH_JUMP,
                TachiAnimations.JUMP, TachiAnimations.OH_JUMP,
                KatanaAnimations.JUMP, KatanaAnimations.OH_JUMP,
                SwordAnimations.JUMP, SwordAnimations.OH_JUMP}) both(a, 1.5);

        // Run-heavies: poise and stance 1.2.
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> a : new AnimationManager.AnimationAccessor[] {
                GreataxeAnimations.RUN_HEAVY, GreataxeAnimations.OH_RUN_HEAVY, GreataxeAnimations.PS_RUN_HEAVY,
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.OH_RUN_HEAVY, GreatswordAnimations.PS_RUN_HEAVY,
                ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.OH_RUN_HEAVY,
                ColossalGreatswordAnimations.PS_RUN_HEAVY,
                TachiAnimations.RUN_HEAVY, TachiAnimations.OH_RUN_HEAVY,
                KatanaAnimations.RUN_HEAVY, KatanaAnimations.OH_RUN_HEAVY,
                SwordAnimations.RUN_HEAVY, SwordAnimations.OH_RUN_HEAVY}) both(a, 1.2);

        // Air Heavies: poise and stance 2.0.
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> a : new AnimationManager.AnimationAccessor[] {
                GreataxeAnimations.AIR_HEAVY, GreataxeAnimations.OH_AIR_HEAVY, GreataxeAnimations.PS_AIR_HEAVY,
                GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY, GreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.AIR_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY,
                ColossalGreatswordAnimations.PS_AIR_HEAVY,
                TachiAnimations.AIR_HEAVY, TachiAnimations.OH_AIR_HEAVY,
                KatanaAnimations.AIR_HEAVY, KatanaAnimations.OH_AIR_HEAVY,
                SwordAnimations.AIR_HEAVY, SwordAnimations.OH_AIR_HEAVY, SwordAnimations.PS_AIR_HEAVY}) both(a, 2.0);

        // Katana and sword Powerstance attacks: individual poise / stance values.
        poise(KatanaAnimations.PS_AUTO1, 0.7); stance(KatanaAnimations.PS_AUTO1, 0.7);
        // Poise and stance are separate tables, so one attack can carry two different values.
        // Katana PS Auto1 uses 0.7 for both.
        poise(KatanaAnimations.PS_AUTO2, 0.6); stance(KatanaAnimations.PS_AUTO2, 0.7);
        poise(KatanaAnimations.PS_AUTO3, 0.6); stance(KatanaAnimations.PS_AUTO3, 0.7);
        poise(KatanaAnimations.PS_RUN_HEAVY, 0.8); stance(KatanaAnimations.PS_RUN_HEAVY, 0.9);
        // The fourth PS step hits well above the chain: poise 1.68, stance 1.4.
        poise(KatanaAnimations.PS_AUTO4, 1.68); stance(KatanaAnimations.PS_AUTO4, 1.4);
        // Katana PS Air Heavy gets 3.0, above the 2.0 that the other Air Heavies get.
        both(KatanaAnimations.PS_AIR_HEAVY, 3.0);
        both(KatanaAnimations.PS_SNEAK_ATTACK, 1.2);
        // 0.36 is half the 0.72 chain value. PowerstanceCombat also halves this animation's
        // damage.
        poise(SwordAnimations.PS_AUTO3, 0.36); stance(SwordAnimations.PS_AUTO3, 0.5);
        poise(SwordAnimations.PS_AUTO4, 1.68); stance(SwordAnimations.PS_AUTO4, 1.4);
        // PowerstanceCombat also halves this animation's damage: 1.2 x 0.5 = 0.6.
        poise(SwordAnimations.PS_RUN_HEAVY, 0.6); stance(SwordAnimations.PS_RUN_HEAVY, 0.6);
        both(SwordAnimations.PS_SNEAK_ATTACK, 1.2);
    }

    /** Poise multiplier of a charged heavy: 1.0 below 8 charge ticks, 1.8 from 8, 3.6 from 16. */
    public static double chargeMultiplier(int chargingTicks) {
        // Thresholds are inclusive. 7 ticks gives 1.0, 8 to 15 give 1.8, 16 or more give 3.6. Zero
        // or negative ticks give 1.0.
        if (chargingTicks >= 16) return 3.6;
        if (chargingTicks >= 8) return 1.8;
        return 1.0;
    }

    /** Stance multiplier of a charged heavy: 1.0 below 8 charge ticks, 1.8 from 8, 3.6 from 16. */
    public static double stanceChargeMultiplier(int chargingTicks) {
        // Same curve as chargeMultiplier. Changing one leaves the other as it is.
        if (chargingTicks >= 16) return 3.6;
        if (chargingTicks >= 8) return 1.8;
        return 1.0;
    }

    /**
     * Registers a charged heavy's poise + stance multipliers for the given charge. Does nothing
     * without the add-on.
     */
    public static void registerChargedHeavyMultiplier(AnimationManager.AnimationAccessor<? extends AttackAnimation> attack,
                                                      int chargingTicks) {
        // Both tables are keyed by the attack's registry name, so every charge level of one attack
        // registers under the same name.
        if (!isLoaded()) return;
        poise(attack, chargeMultiplier(chargingTicks));
        stance(attack, stanceChargeMultiplier(chargingTicks));
    }

    /** Registers a POISE damage multiplier for an attack animation. */
    private static void poise(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double extPoiseMult) {
        // Keyed by registry name rather than by the accessor object.
        PoiseAttackMultipliers.registerMultiplier(accessor.registryName(), extPoiseMult);
    }

    /** Registers a STANCE damage multiplier for an attack animation. */
    private static void stance(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double extStanceMult) {
        StanceAttackMultipliers.registerMultiplier(accessor.registryName(), extStanceMult);
    }

    /** Registers the same poise AND stance multiplier at once. */
    private static void both(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double mult) {
        // Poise is registered first, then stance.
        poise(accessor, mult);
        stance(accessor, mult);
    }

    /** Registers a flat poise bonus for the attacker during an animation, optionally with hyper armor. */
    private static void selfPoise(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double flatPoiseBonus, boolean superArmor) {
        AnimationPoiseBonuses.registerBonus(accessor.registryName(), flatPoiseBonus, superArmor);
    }

    /** Routes an external hit's poise/stance to the add-on. No-ops without the add-on. */
    public static void externalHit(LivingEntity target, LivingEntity source, double poise, double stance) {
        // The guard runs before Bridge is touched, so Bridge and ExternalHitPoise are never linked
        // without the add-on.
        if (!isLoaded()) return;
        Bridge.externalHit(target, source, poise, stance);
    }

    // ---- Effect poise/stance ----------------------------------------------------------------------

    /** Bounds that {@link #effectShare} clamps its share into. */
    public static final double EFFECT_SHARE_FLOOR = 0.75;
    /**
     * The ceiling limits one effect hit to twice a full-weight hit. The floor keeps weak or
     * attacker-less hits at three quarters weight.
     */
    public static final double EFFECT_SHARE_CEILING = 2.0;

    /**
     * The hit's damage relative to the attacker's attack damage attribute, clamped into
     * {@code [EFFECT_SHARE_FLOOR, EFFECT_SHARE_CEILING]}. Returns the floor when there is no attacker,
     * no positive damage or no usable attack damage value.
     */
    public static double effectShare(LivingEntity source, float rawDamage) {
        // Examples with attack damage 8: a 4-damage hit gives 0.5, clamped to 0.75. A 12-damage
        // hit gives 1.5. A 20-damage hit gives 2.5, clamped to 2.0.
        if (source == null || rawDamage <= 0.0f) return EFFECT_SHARE_FLOOR;
        // The attribute instance can be absent; that case is treated as zero attack damage.
        AttributeInstance attack = source.m_21051_(Attributes.f_22281_);
        double potential = attack == null ? 0.0 : attack.m_22135_();
        // Zero or near-zero attack damage would drive the ratio to the ceiling or to infinity.
        // Such attackers get the floor instead.
        if (potential <= 0.0001) return EFFECT_SHARE_FLOOR;
        return Math.max(EFFECT_SHARE_FLOOR, Math.min(EFFECT_SHARE_CEILING, rawDamage / potential));
    }

    /**
     * Routes an effect hit's poise/stance to the add-on, weighted by {@link #effectShare}.
     * No-ops without the add-on, a target, an attacker or positive damage.
     */
    public static void effectHit(LivingEntity target, LivingEntity source, float rawDamage) {
        // A missing target or attacker, or non-positive damage, routes nothing. No floor-weighted
        // hit is sent.
        if (!isLoaded() || target == null || source == null || rawDamage <= 0.0f) return;
        double share = effectShare(source, rawDamage);
        // The same share is passed as both the poise and the stance weight.
        Bridge.externalHit(target, source, share, share);
    }

    /**
     * All {@code ExternalHitPoise} references are confined to this nested class so they link lazily,
     * on first use. If the add-on rejects the call, poise routing is disabled for the session.
     */
    private static final class Bridge {
        static void externalHit(LivingEntity target, LivingEntity source, double poise, double stance) {
            try {
                // Only LinkageError is caught; any other exception from the add-on reaches the
                // caller.
                ExternalHitPoise.weaponScaled(target, source, poise, stance);
            } catch (LinkageError e) {
                // Turns isLoaded() false for the session, which also stops charged-heavy
                // registration.
                apiPresent = Boolean.FALSE;
                ERAnimations.LOGGER.warn("Poise & Stance rejected an effect hit ({}) — disabling poise from this mod's effects for this session. Update it to 3.3.0 or newer.",
                        e.toString());
            }
        }
    }
}
