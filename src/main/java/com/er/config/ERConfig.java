package com.er.config;

import com.er.ERAnimations;
import com.er.registry.ERItems;
import com.er.status.StatusType;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponTrait;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Common config for weapon, status, input and jump tuning.
 */
public final class ERConfig {

    public static final ForgeConfigSpec SPEC;

    private static final Map<String, Double> WEAPON_DEFAULTS = new LinkedHashMap<>();
    private static final Map<String, ForgeConfigSpec.DoubleValue> WEAPON_DAMAGE = new LinkedHashMap<>();

    private static final Map<WeaponProperty, ForgeConfigSpec.DoubleValue> PROP_DAMAGE = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ForgeConfigSpec.DoubleValue> PROP_STAMINA = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ForgeConfigSpec.DoubleValue> PROP_BUILDUP = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ForgeConfigSpec.ConfigValue<String>> PROP_REAGENT = new EnumMap<>(WeaponProperty.class);
    private static ForgeConfigSpec.DoubleValue STRENGTH_SECONDS;

    // Occult: fraction of damage taken banked as restorable health, and the fraction of the
    // bank restored per hit (normal vs heavy).
    private static ForgeConfigSpec.DoubleValue OCCULT_BANK_FRACTION;
    private static ForgeConfigSpec.DoubleValue OCCULT_RESTORE_FRACTION;
    private static ForgeConfigSpec.DoubleValue OCCULT_RESTORE_FRACTION_HEAVY;

    private static final Map<WeaponTrait, ForgeConfigSpec.DoubleValue> TRAIT_STAMINA = new EnumMap<>(WeaponTrait.class);
    private static final Map<WeaponTrait, ForgeConfigSpec.DoubleValue> TRAIT_BUILDUP = new EnumMap<>(WeaponTrait.class);

    private static final Map<UniquePower, ForgeConfigSpec.DoubleValue> POWER_DAMAGE = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ForgeConfigSpec.DoubleValue> POWER_POISE = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ForgeConfigSpec.DoubleValue> POWER_STAMINA = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ForgeConfigSpec.DoubleValue> POWER_BUILDUP = new EnumMap<>(UniquePower.class);

    private static ForgeConfigSpec.IntValue BUILDUP_THRESHOLD;
    private static ForgeConfigSpec.IntValue COMBAT_RULES_VERSION;
    private static ForgeConfigSpec.IntValue STAMINA_DEFAULTS_REVISION;
    private static ForgeConfigSpec.DoubleValue PROJECTILE_MANA_COST;
    private static ForgeConfigSpec.DoubleValue DECAY_INTERVAL_SECONDS;
    private static final Map<StatusType, ForgeConfigSpec.DoubleValue> IMMUNITY_SECONDS = new EnumMap<>(StatusType.class);

    private static ForgeConfigSpec.DoubleValue BLEED_PCT, BLEED_FLAT;
    private static ForgeConfigSpec.DoubleValue BLEED_WOUND_SECONDS;
    private static ForgeConfigSpec.DoubleValue FROST_PCT, FROST_FLAT;
    private static ForgeConfigSpec.DoubleValue FROST_VULNERABLE_SECONDS;
    private static ForgeConfigSpec.IntValue POISON_LEVEL;
    private static ForgeConfigSpec.IntValue COMBO_GRACE_TICKS;
    private static ForgeConfigSpec.DoubleValue REACH_BONUS;
    private static ForgeConfigSpec.DoubleValue REACH_BONUS_HEAVY;
    private static ForgeConfigSpec.DoubleValue REACH_SHARE;
    private static ForgeConfigSpec.DoubleValue BLADE_SHARE;
    private static ForgeConfigSpec.DoubleValue POISON_SECONDS, POISON_WEAKNESS_SECONDS;
    private static ForgeConfigSpec.DoubleValue FIRE_BURN_SECONDS;
    // Legacy config key retained for saved configs; ownWeaponTypesOnly() always answers true.
    private static ForgeConfigSpec.BooleanValue OWN_WEAPON_TYPES_ONLY;
    private static ForgeConfigSpec.BooleanValue SOULBOUND_WEAPONS;
    /** Lightning discharge timing, damage and radius. */
    private static ForgeConfigSpec.IntValue LIGHTNING_PULSES, LIGHTNING_INTERVAL;
    private static ForgeConfigSpec.DoubleValue LIGHTNING_DAMAGE, LIGHTNING_RADIUS;
    /** Madness damage on supported humanoids. */
    private static ForgeConfigSpec.DoubleValue FRENZY_DAMAGE;
    /** Max-health boundary for the shorter resisted-sleep clip. */
    private static ForgeConfigSpec.DoubleValue SLEEP_RESISTANCE_HEALTH;
    private static ForgeConfigSpec.IntValue DARK_WITHER_LEVEL;
    private static ForgeConfigSpec.DoubleValue DARK_WITHER_SECONDS, DARK_CURSED_SECONDS;
    private static ForgeConfigSpec.IntValue INPUT_BUFFER_TICKS;
    private static ForgeConfigSpec.BooleanValue HEAVY_FALLS_BACK_TO_LIGHT;

    // The custom jump arc.
    private static ForgeConfigSpec.BooleanValue JUMP_ENABLED;
    private static ForgeConfigSpec.BooleanValue JUMP_THIRD_PERSON_ONLY;
    private static ForgeConfigSpec.BooleanValue JUMP_BATTLE_MODE_ONLY;
    private static ForgeConfigSpec.DoubleValue JUMP_PEAK;
    private static ForgeConfigSpec.DoubleValue JUMP_WINDUP;
    private static ForgeConfigSpec.DoubleValue JUMP_RISE;
    private static ForgeConfigSpec.DoubleValue JUMP_HANG;
    private static ForgeConfigSpec.DoubleValue JUMP_HANG_GRAVITY;
    private static ForgeConfigSpec.DoubleValue JUMP_SPRINT_MOMENTUM;
    private static ForgeConfigSpec.DoubleValue JUMP_WALK_MOMENTUM;
    private static ForgeConfigSpec.DoubleValue JUMP_SIDE_MOMENTUM;
    private static ForgeConfigSpec.DoubleValue JUMP_CARRY_CAP;
    private static ForgeConfigSpec.DoubleValue JUMP_AIR_CONTROL_ACCEL;
    private static ForgeConfigSpec.DoubleValue JUMP_AIR_CONTROL_MAX_SPEED;
    private static ForgeConfigSpec.DoubleValue JUMP_AIR_CONTROL_FORWARD;
    private static ForgeConfigSpec.DoubleValue JUMP_AIR_DRAG;
    private static ForgeConfigSpec.BooleanValue JUMP_NO_BUNNY_HOP;
    private static ForgeConfigSpec.DoubleValue JUMP_ATTACK_KNEE, JUMP_ATTACK_EXCESS;

    /** Tuned-defaults revision the [jump] section was last written for (see onModConfig). */
    private static ForgeConfigSpec.IntValue JUMP_DEFAULTS_STAMP;
    /** The tuned-defaults revision this build ships. */
    private static final int JUMP_DEFAULTS_VERSION = 14;
    private static final double JUMP_PEAK_DEFAULT = 1.32;
    private static final double JUMP_WINDUP_DEFAULT = 0.10;
    private static final double JUMP_RISE_DEFAULT = 0.30;
    private static final double JUMP_HANG_DEFAULT = 0.05;
    private static final double JUMP_HANG_GRAVITY_DEFAULT = 0.25;
    private static final double JUMP_SPRINT_MOMENTUM_DEFAULT = 1.30;
    private static final double JUMP_WALK_MOMENTUM_DEFAULT = 1.30;
    private static final double JUMP_SIDE_MOMENTUM_DEFAULT = 1.60;
    /** 0.20 = the sprint launch: a hop chained on landing never outruns a clean jump. */
    private static final double JUMP_CARRY_CAP_DEFAULT = 0.20;
    private static final double JUMP_AIR_ACCEL_DEFAULT = 0.035;
    private static final double JUMP_AIR_MAX_SPEED_DEFAULT = 0.12;
    private static final double JUMP_AIR_FORWARD_DEFAULT = 0.5;
    /** Horizontal speed kept per tick while airborne. */
    private static final double JUMP_AIR_DRAG_DEFAULT = 0.97;
    /**
     * Jump attacks keep their full momentum up to the knee (the walk jump's launch) and this
     * fraction of the speed above it.
     */
    private static final double JUMP_ATTACK_KNEE_DEFAULT = 0.153;
    private static final double JUMP_ATTACK_EXCESS_DEFAULT = 0.5;

    private ERConfig() {}

    public static boolean soulboundWeapons() { return !loaded() || SOULBOUND_WEAPONS.get(); }

    public static boolean ownWeaponTypesOnly() { return true; }

    private static boolean loaded() { return SPEC.isLoaded(); }

    public static double tachiAttackDamage() {
        ForgeConfigSpec.DoubleValue v = WEAPON_DAMAGE.get("tachi");
        return (v == null || !loaded()) ? 9.0 : Math.max(0.0, v.get() - 1.0);
    }

    /**
     * The configured attack damage for a weapon item, minus the player's base 1. Reforged skins
     * use their base weapon's entry. Returns {@code fallback} for unknown ids or while the config
     * is not loaded.
     */
    public static double weaponAttackDamage(Item item, double fallback) {
        Item base = ERItems.baseOf(item);
        item = base != null ? base : item;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) return fallback;
        ForgeConfigSpec.DoubleValue v = WEAPON_DAMAGE.get(key.m_135815_());
        return (v == null || !loaded()) ? fallback : Math.max(0.0, v.get() - 1.0);
    }

    /**
     * Replaces the base-damage modifier identified by {@code baseDamageUuid} with the configured
     * damage. Returns {@code base} unchanged when the modifier is missing or already matches.
     */
    public static Multimap<Attribute, AttributeModifier> withConfiguredDamage(
            Item item, UUID baseDamageUuid,
            Multimap<Attribute, AttributeModifier> base) {
        if (!loaded()) return base;
        AttributeModifier current = null;
        for (AttributeModifier m : base.get(Attributes.f_22281_))
            if (m.m_22209_().equals(baseDamageUuid)) { current = m; break; }
        if (current == null) return base;
        double configured = weaponAttackDamage(item, current.m_22218_());
        if (configured == current.m_22218_()) return base;
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        for (Map.Entry<Attribute, AttributeModifier> e : base.entries())
            if (!e.getValue().m_22209_().equals(baseDamageUuid)) builder.put(e.getKey(), e.getValue());
        builder.put(Attributes.f_22281_, new AttributeModifier(baseDamageUuid, "Weapon modifier",
                configured, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }

    public static float propertyFlatDamage(WeaponProperty p) {
        return loaded() ? PROP_DAMAGE.get(p).get().floatValue() : p.defaultFlatWeaponDamage();
    }

    public static float propertyStaminaBonus(WeaponProperty p) {
        return loaded() ? PROP_STAMINA.get(p).get().floatValue() : p.defaultStaminaBonus();
    }

    public static float propertyBuildupAmount(WeaponProperty p) {
        return loaded() ? PROP_BUILDUP.get(p).get().floatValue() : p.defaultBuildupAmount();
    }

    /**
     * The smithing reagent for a property. Elemental properties always use their essence.
     * A configured item other than the default reagent overrides; otherwise the essence, or
     * the default reagent when there is none, is used.
     */
    public static Item propertyReagent(WeaponProperty p) {
        Item essence = p.essenceReagent();
        if (p.elemental()) return essence != null ? essence : Items.f_41852_;
        if (p == WeaponProperty.SIMPLE) return Items.f_42418_;
        if (!loaded()) return essence != null ? essence : p.defaultReagent();
        ResourceLocation id = ResourceLocation.m_135820_(PROP_REAGENT.get(p).get());
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_ || item == p.defaultReagent())
            return essence != null ? essence : p.defaultReagent();
        return item;
    }

    /** Strength duration granted by Sharp/Raw, in ticks. */
    public static int strengthTicks() {
        return loaded() ? (int) Math.round(STRENGTH_SECONDS.get() * 20.0) : 30;
    }

    /** Grace after an attack's chain window opens, in ticks. */
    public static int comboGraceTicks() {
        return loaded() ? COMBO_GRACE_TICKS.get() : 10;
    }

    public static double reachBonus() {
        return loaded() ? REACH_BONUS.get() : 1.0;
    }

    public static double reachBonusHeavy() {
        return loaded() ? REACH_BONUS_HEAVY.get() : 1.5;
    }

    public static float reachShare() {
        return loaded() ? REACH_SHARE.get().floatValue() : 0.2f;
    }

    public static float bladeShare() {
        return loaded() ? BLADE_SHARE.get().floatValue() : 0.8f;
    }

    // --- Occult --------------------------------------------------------------------------------

    public static double occultBankFraction() {
        return loaded() ? OCCULT_BANK_FRACTION.get() : 1.0;
    }

    public static double occultRestoreFraction(boolean heavy) {
        if (!loaded()) return heavy ? 0.20 : 0.10;
        return heavy ? OCCULT_RESTORE_FRACTION_HEAVY.get() : OCCULT_RESTORE_FRACTION.get();
    }

    public static float traitStaminaBonus(WeaponTrait t) {
        return loaded() ? TRAIT_STAMINA.get(t).get().floatValue() : t.defaultStaminaBonus();
    }

    public static float traitBuildupAmount(WeaponTrait t) {
        return loaded() ? TRAIT_BUILDUP.get(t).get().floatValue() : t.defaultBuildupAmount();
    }

    public static float powerFlatDamage(UniquePower p) {
        return loaded() ? POWER_DAMAGE.get(p).get().floatValue() : p.defaultFlatWeaponDamage();
    }

    public static float powerPoiseBonus(UniquePower p) {
        return loaded() ? POWER_POISE.get(p).get().floatValue() : p.defaultPoiseBonus();
    }

    public static float powerStaminaBonus(UniquePower p) {
        return loaded() ? POWER_STAMINA.get(p).get().floatValue() : p.defaultStaminaBonus();
    }

    public static float powerBuildupAmount(UniquePower p) {
        return loaded() ? POWER_BUILDUP.get(p).get().floatValue() : p.defaultBuildupAmount();
    }

    /** Mana payment per heavy projectile release. */
    public static float projectileManaCost() {
        return loaded() ? PROJECTILE_MANA_COST.get().floatValue() : 20f;
    }

    public static int buildupThreshold() {
        return loaded() ? BUILDUP_THRESHOLD.get() : 40;
    }

    public static int decayIntervalTicks() {
        return loaded() ? (int) Math.max(1, Math.round(DECAY_INTERVAL_SECONDS.get() * 20.0)) : 40;
    }

    public static int immunityTicks(StatusType t) {
        return loaded() ? (int) Math.round(IMMUNITY_SECONDS.get(t).get() * 20.0) : t.defaultImmunityTicks();
    }

    public static float bleedPctMax() {
        return loaded() ? (float) (BLEED_PCT.get() / 100.0) : 0.05f;
    }

    public static float bleedFlat() {
        return loaded() ? BLEED_FLAT.get().floatValue() : 12f;
    }

    public static int bleedWoundTicks() {
        return loaded() ? (int) Math.round(BLEED_WOUND_SECONDS.get() * 20.0) : 100;
    }

    public static float frostPctMax() {
        return loaded() ? (float) (FROST_PCT.get() / 100.0) : 0.05f;
    }

    public static float frostFlat() {
        return loaded() ? FROST_FLAT.get().floatValue() : 12f;
    }

    public static int frostVulnerableTicks() {
        return loaded() ? (int) Math.round(FROST_VULNERABLE_SECONDS.get() * 20.0) : 300;
    }

    public static int poisonAmplifier() {
        return loaded() ? POISON_LEVEL.get() - 1 : 1;
    }

    public static int poisonTicks() {
        return loaded() ? (int) Math.round(POISON_SECONDS.get() * 20.0) : 300;
    }

    public static int poisonWeaknessTicks() {
        return loaded() ? (int) Math.round(POISON_WEAKNESS_SECONDS.get() * 20.0) : 100;
    }

    public static int fireBurnTicks() {
        return loaded() ? (int) Math.round(FIRE_BURN_SECONDS.get() * 20.0) : 160;
    }

    public static int fireBurnSeconds() {
        return loaded() ? (int) Math.round(FIRE_BURN_SECONDS.get()) : 8;
    }

    /** Lightning discharge configuration. */
    public static int lightningPulses() { return loaded() ? LIGHTNING_PULSES.get() : 3; }
    public static int lightningInterval() { return loaded() ? LIGHTNING_INTERVAL.get() : 100; }
    public static float lightningDamage() { return loaded() ? LIGHTNING_DAMAGE.get().floatValue() : 6f; }
    public static double lightningRadius() { return loaded() ? LIGHTNING_RADIUS.get() : 2.5; }

    public static float frenzyDamage() { return loaded() ? FRENZY_DAMAGE.get().floatValue() : 8f; }

    public static double sleepResistanceHealth() { return loaded() ? SLEEP_RESISTANCE_HEALTH.get() : 100.0; }

    public static int darkWitherAmplifier() {
        return loaded() ? DARK_WITHER_LEVEL.get() - 1 : 1;
    }

    public static int darkWitherTicks() {
        return loaded() ? (int) Math.round(DARK_WITHER_SECONDS.get() * 20.0) : 100;
    }

    public static int darkCursedTicks() {
        return loaded() ? (int) Math.round(DARK_CURSED_SECONDS.get() * 20.0) : 100;
    }

    // --- The custom jump arc --------------------------------------------------------------

    public static boolean jumpArcEnabled() { return !loaded() || JUMP_ENABLED.get(); }

    public static boolean jumpThirdPersonOnly() { return !loaded() || JUMP_THIRD_PERSON_ONLY.get(); }

    public static boolean jumpBattleModeOnly() { return !loaded() || JUMP_BATTLE_MODE_ONLY.get(); }

    public static float jumpPeak() { return loaded() ? JUMP_PEAK.get().floatValue() : (float) JUMP_PEAK_DEFAULT; }

    public static float jumpWindupSeconds() { return loaded() ? JUMP_WINDUP.get().floatValue() : (float) JUMP_WINDUP_DEFAULT; }

    public static float jumpRiseSeconds() { return loaded() ? JUMP_RISE.get().floatValue() : (float) JUMP_RISE_DEFAULT; }

    public static float jumpHangSeconds() { return loaded() ? JUMP_HANG.get().floatValue() : (float) JUMP_HANG_DEFAULT; }

    public static double jumpHangGravity() { return loaded() ? JUMP_HANG_GRAVITY.get() : JUMP_HANG_GRAVITY_DEFAULT; }

    public static double jumpSprintMomentum() { return loaded() ? JUMP_SPRINT_MOMENTUM.get() : JUMP_SPRINT_MOMENTUM_DEFAULT; }

    public static double jumpWalkMomentum() { return loaded() ? JUMP_WALK_MOMENTUM.get() : JUMP_WALK_MOMENTUM_DEFAULT; }

    public static double jumpSideMomentum() { return loaded() ? JUMP_SIDE_MOMENTUM.get() : JUMP_SIDE_MOMENTUM_DEFAULT; }

    public static double jumpCarryCap() { return loaded() ? JUMP_CARRY_CAP.get() : JUMP_CARRY_CAP_DEFAULT; }

    /** Strips vanilla's +0.2 sprint-jump speed at liftoff so chained jumps can never outrun a sprint. */
    public static boolean jumpNoBunnyHop() { return !loaded() || JUMP_NO_BUNNY_HOP.get(); }

    public static double jumpAirControlAccel() { return loaded() ? JUMP_AIR_CONTROL_ACCEL.get() : JUMP_AIR_ACCEL_DEFAULT; }

    public static double jumpAirControlMaxSpeed() { return loaded() ? JUMP_AIR_CONTROL_MAX_SPEED.get() : JUMP_AIR_MAX_SPEED_DEFAULT; }

    public static double jumpAirControlForwardFraction() { return loaded() ? JUMP_AIR_CONTROL_FORWARD.get() : JUMP_AIR_FORWARD_DEFAULT; }

    public static double jumpAirDrag() { return loaded() ? JUMP_AIR_DRAG.get() : JUMP_AIR_DRAG_DEFAULT; }

    public static double jumpAttackKnee() { return loaded() ? JUMP_ATTACK_KNEE.get() : JUMP_ATTACK_KNEE_DEFAULT; }

    public static double jumpAttackExcess() { return loaded() ? JUMP_ATTACK_EXCESS.get() : JUMP_ATTACK_EXCESS_DEFAULT; }

    /** Fall back to the light attack when the heavy cannot run instead of eating the press. */
    public static boolean heavyFallsBackToLight() { return !loaded() || HEAVY_FALLS_BACK_TO_LIGHT.get(); }

    /** Recheck window for buffered inputs, ticks. */
    public static int inputBufferTicks(int efDefault) {
        if (!loaded()) return efDefault;
        int v = INPUT_BUFFER_TICKS.get();
        return v <= 0 ? efDefault : v; // 0 in the file means "use Epic Fight's".
    }

    private static boolean migrateStaminaDefaults() {
        if (STAMINA_DEFAULTS_REVISION.get() >= 1) return false;
        // Migrate only the prior shared default values; custom tuning survives.
        for (WeaponTrait trait : new WeaponTrait[]{WeaponTrait.LIGHT, WeaponTrait.HEAVY, WeaponTrait.GRACEFUL}) {
            ForgeConfigSpec.DoubleValue value = TRAIT_STAMINA.get(trait);
            double oldDefault = trait == WeaponTrait.LIGHT ? 4.0 : -4.0;
            if (Double.compare(value.get(), oldDefault) == 0)
                value.set((double) trait.defaultStaminaBonus());
        }
        if (PROP_STAMINA.get(WeaponProperty.REFINED).get() == 4.0)
            PROP_STAMINA.get(WeaponProperty.REFINED).set(3.0);
        if (POWER_STAMINA.get(UniquePower.MOONKNIGHT).get() == 4.0)
            POWER_STAMINA.get(UniquePower.MOONKNIGHT).set(3.0);
        STAMINA_DEFAULTS_REVISION.set(1);
        return true;
    }

    public static void onModConfig(final ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC || event instanceof ModConfigEvent.Unloading) return;
        if (migrateStaminaDefaults()) SPEC.save();
        if (COMBAT_RULES_VERSION.get() < 1) {
            if (BUILDUP_THRESHOLD.get() == 20) BUILDUP_THRESHOLD.set(30);
            if (OCCULT_BANK_FRACTION.get() == 0.5) OCCULT_BANK_FRACTION.set(1.0);
            if (POWER_DAMAGE.get(UniquePower.CRUCIBLE).get() == 1.0)
                POWER_DAMAGE.get(UniquePower.CRUCIBLE).set(0.0);
            COMBAT_RULES_VERSION.set(1);
        }
        if (COMBAT_RULES_VERSION.get() < 2) {
            if (BUILDUP_THRESHOLD.get() == 30) BUILDUP_THRESHOLD.set(40);
            // Immunity values still at their previous defaults move to the current ones.
            for (StatusType s : StatusType.values()) {
                double old = s == StatusType.POISON ? 21.0
                        : s == StatusType.FROSTBITE || s == StatusType.DARK ? 6.0
                        : s == StatusType.MADNESS || s == StatusType.SLEEP ? 3.0
                        : s == StatusType.DEATH ? 10.0 : s.defaultImmunityTicks() / 20.0;
                if (IMMUNITY_SECONDS.get(s).get() == old)
                    IMMUNITY_SECONDS.get(s).set(s.defaultImmunityTicks() / 20.0);
            }
            COMBAT_RULES_VERSION.set(2);
            SPEC.save();
        }
        // A file stamped older than this build's jump revision has its tuned values refreshed.
        int stamp = JUMP_DEFAULTS_STAMP.get();
        if (stamp >= JUMP_DEFAULTS_VERSION) return;
        if (stamp < 10) {
            // Revision 10: apex hang, hang gravity, carry cap and the bunny-hop fix.
            JUMP_HANG.set(JUMP_HANG_DEFAULT);
            JUMP_HANG_GRAVITY.set(JUMP_HANG_GRAVITY_DEFAULT);
            JUMP_CARRY_CAP.set(JUMP_CARRY_CAP_DEFAULT);
            JUMP_NO_BUNNY_HOP.set(true);
        }
        if (stamp < 13) {
            // Revision 13: launch momentum scalars, carry cap and air drag.
            JUMP_SPRINT_MOMENTUM.set(JUMP_SPRINT_MOMENTUM_DEFAULT);
            JUMP_WALK_MOMENTUM.set(JUMP_WALK_MOMENTUM_DEFAULT);
            JUMP_SIDE_MOMENTUM.set(JUMP_SIDE_MOMENTUM_DEFAULT);
            JUMP_CARRY_CAP.set(JUMP_CARRY_CAP_DEFAULT);
            JUMP_AIR_DRAG.set(JUMP_AIR_DRAG_DEFAULT);
        }
        if (stamp < 14) {
            // Revision 14: sideways launch momentum.
            JUMP_SIDE_MOMENTUM.set(JUMP_SIDE_MOMENTUM_DEFAULT);
        }
        JUMP_DEFAULTS_STAMP.set(JUMP_DEFAULTS_VERSION);
        ERAnimations.LOGGER.info("[ER] jump config revision {} -> {}: side_momentum {} (and, from 13, sprint/walk {} / carry_cap {} / air_drag {}){}; every other [jump] value left as it was",
                stamp, JUMP_DEFAULTS_VERSION, JUMP_SIDE_MOMENTUM_DEFAULT, JUMP_SPRINT_MOMENTUM_DEFAULT,
                JUMP_CARRY_CAP_DEFAULT, JUMP_AIR_DRAG_DEFAULT,
                stamp < 10 ? ", hang_seconds 0.05 / hang_gravity 0.25 / carry_cap 0.2 restored and no_bunny_hop on (revision 10)" : "");
    }

    static {
        WEAPON_DEFAULTS.put("malikeths_black_blade", 13.0);
        WEAPON_DEFAULTS.put("ancient_meteoric_ore_greatsword", 13.0);
        WEAPON_DEFAULTS.put("morgotts_cursed_sword", 9.0);
        WEAPON_DEFAULTS.put("impalers_greatsword", 9.0);
        WEAPON_DEFAULTS.put("drake_lords_greatsword", 10.0);
        WEAPON_DEFAULTS.put("deaths_poker", 9.0);
        WEAPON_DEFAULTS.put("hand_of_malenia", 7.0);
        WEAPON_DEFAULTS.put("lordsworns_greatsword", 10.0);
        WEAPON_DEFAULTS.put("tachi", 10.0);
        WEAPON_DEFAULTS.put("dismounter", 10.0);
        WEAPON_DEFAULTS.put("bloodhounds_fang", 9.0);
        WEAPON_DEFAULTS.put("hefty_scimitar", 11.0);
        WEAPON_DEFAULTS.put("greataxe", 10.0);
        WEAPON_DEFAULTS.put("greatshovel", 10.0);
        WEAPON_DEFAULTS.put("brick_hammer", 11.0);
        WEAPON_DEFAULTS.put("knights_greatsword", 10.0);
        WEAPON_DEFAULTS.put("banished_knights_greatsword", 10.0);
        WEAPON_DEFAULTS.put("bastard_sword", 9.0);
        WEAPON_DEFAULTS.put("claymore", 10.0);
        WEAPON_DEFAULTS.put("executioners_greatsword", 11.0);
        WEAPON_DEFAULTS.put("flamberge", 9.0);
        WEAPON_DEFAULTS.put("forked_greatsword", 9.0);
        WEAPON_DEFAULTS.put("gargoyles_greatsword", 11.0);
        WEAPON_DEFAULTS.put("astora_colossal_greatsword", 11.0);
        WEAPON_DEFAULTS.put("cathedral_knight_colossal_greatsword", 12.0);
        WEAPON_DEFAULTS.put("lothric_knight_colossal_greatsword", 12.0);
        WEAPON_DEFAULTS.put("troll_knights_colossal_sword", 13.0);
        WEAPON_DEFAULTS.put("watchdogs_colossal_greatsword", 13.0);
        WEAPON_DEFAULTS.put("zweihander", 11.0);
        WEAPON_DEFAULTS.put("dark_moon_greatsword", 11.0);
        WEAPON_DEFAULTS.put("golden_order_greatsword", 11.0);
        WEAPON_DEFAULTS.put("greatsword_of_solitude", 11.0);
        WEAPON_DEFAULTS.put("ordoviss_greatsword", 11.0);
        WEAPON_DEFAULTS.put("blasphemous_blade", 11.0);
        WEAPON_DEFAULTS.put("moonknight_greatsword", 9.0);
        WEAPON_DEFAULTS.put("uchigatana", 7.0);
        WEAPON_DEFAULTS.put("long_sword", 8.0);
        WEAPON_DEFAULTS.put("lothric_knight_sword", 7.0);

        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("combat_revision");
        COMBAT_RULES_VERSION = b.defineInRange("defaults_version", 0, 0, Integer.MAX_VALUE);
        STAMINA_DEFAULTS_REVISION = b.comment(
                "Scoped stamina defaults migration; custom values are preserved.")
                .defineInRange("stamina_defaults_revision", 0, 0, Integer.MAX_VALUE);
        PROJECTILE_MANA_COST = b.comment("Mana per heavy attack release for Holy, Gravity "
                + "and Dark Moon projectiles; the pair shares one payment.")
                .defineInRange("projectile_mana_cost", 20.0, 0.0, 10000.0);
        b.pop();

        b.comment("Weapon death recovery. The server's setting controls death drops.").push("weapon_care");
        SOULBOUND_WEAPONS = b.comment(
                "True: Armaments weapons/items are retained on death (the default).",
                "False: normal death drops; vanilla keepInventory still takes precedence.",
                "Does not change sleep repairs or durability protection. Restart the game/server after changing.")
                .worldRestart().define("soulbound_weapons", true);
        b.pop();

        b.comment("Weapon moveset compatibility. Use the same setting on client and server.")
                .push("compatibility");
        OWN_WEAPON_TYPES_ONLY = b.comment(
                "True: register only Armaments' own weapon types; leave Epic Fight's sword, greatsword and tachi presets untouched.",
                "Armaments weapons keep their movesets and existing Poise weapon/guard classes.",
                "Legacy setting retained for saved configs. Global preset overrides are retired; use per-item compatibility datapacks.")
                .worldRestart().define("own_weapon_types_only", true);
        b.pop();

        b.comment(
            "Per-weapon attack damage AS SHOWN ON THE TOOLTIP (the player's +1 fist is already",
            "counted, so what you type here is what you see in game on a property-less weapon;",
            "a property's flat_damage still adds on top - e.g. the plain katana's SIMPLE +2).",
            "Reforged skins (claymore_fiery etc.) follow their base weapon's entry.",
            "Attack animations always play at authored speed; attack-speed attributes do not change their timing.")
            .push("weapons");
        for (Map.Entry<String, Double> e : WEAPON_DEFAULTS.entrySet()) {
            WEAPON_DAMAGE.put(e.getKey(),
                    b.defineInRange(e.getKey(), e.getValue(), 1.0, 1025.0));
        }
        b.pop();

        b.comment(
            "Reforgeable weapon properties (smithing table).",
            "buildup_amount only matters for properties that build a status (frosty/bloody/poisonous/dark/fiery).",
            "reagent is the item that reforges this property onto a weapon (smithing-table addition slot).")
            .push("properties");
        for (WeaponProperty p : WeaponProperty.values()) {
            b.push(p.id());
            PROP_DAMAGE.put(p, b.comment("Flat weapon damage this property adds.")
                    .defineInRange("flat_damage", p.defaultFlatWeaponDamage(), 0.0, 1024.0));
            PROP_STAMINA.put(p, b.comment("Max-stamina bonus this property adds.")
                    .defineInRange("stamina_bonus", p.defaultStaminaBonus(), 0.0, 1024.0));
            PROP_BUILDUP.put(p, b.comment("Status buildup per hit (2x on heavy attacks).")
                    .defineInRange("buildup_amount", p.defaultBuildupAmount(), 0.0, 1024.0));
            PROP_REAGENT.put(p, b.comment("Item id of the smithing reagent for this property.")
                    .define("reagent", ForgeRegistries.ITEMS
                            .getKey(p.defaultReagent()).toString(),
                            o -> o instanceof String s && ResourceLocation.m_135820_(s) != null));
            b.pop();
        }
        STRENGTH_SECONDS = b.comment("Seconds of Strength I that Sharp (on dodge) and Raw (on taking damage) grant.")
                .defineInRange("strength_seconds", 1.5, 0.0, 3600.0);
        OCCULT_BANK_FRACTION = b.comment(
                "Occult: fraction of damage taken that is banked as restorable health.")
                .defineInRange("occult_bank_fraction", 1.0, 0.0, 1.0);
        OCCULT_RESTORE_FRACTION = b.comment("Occult: fraction of the bank restored per normal hit.")
                .defineInRange("occult_restore_fraction", 0.1, 0.0, 1.0);
        OCCULT_RESTORE_FRACTION_HEAVY = b.comment("Occult: fraction of the bank restored per heavy hit.")
                .defineInRange("occult_restore_fraction_heavy", 0.2, 0.0, 1.0);
        b.pop();

        b.comment(
            "Inherent weapon traits (Cutting / Heavy).",
            "A trait's DAMAGE is part of the weapon's base damage in [weapons]; only its other effects are here.")
            .push("traits");
        for (WeaponTrait t : WeaponTrait.values()) {
            b.push(t.id());
            TRAIT_STAMINA.put(t, b.comment("Max-stamina bonus (negative = penalty).")
                    .defineInRange("stamina_bonus", t.defaultStaminaBonus(), -1024.0, 1024.0));
            TRAIT_BUILDUP.put(t, b.comment("Status buildup per hit (Cutting's innate bleed).")
                    .defineInRange("buildup_amount", t.defaultBuildupAmount(), 0.0, 1024.0));
            b.pop();
        }
        b.pop();

        b.comment("Legendary weapon powers.").push("unique_powers");
        for (UniquePower p : UniquePower.values()) {
            b.push(p.id());
            POWER_DAMAGE.put(p, b.defineInRange("flat_damage", p.defaultFlatWeaponDamage(), 0.0, 1024.0));
            POWER_POISE.put(p, b.defineInRange("poise_bonus", p.defaultPoiseBonus(), 0.0, 1024.0));
            POWER_STAMINA.put(p, b.defineInRange("stamina_bonus", p.defaultStaminaBonus(), 0.0, 1024.0));
            POWER_BUILDUP.put(p, b.defineInRange("buildup_amount", p.defaultBuildupAmount(), 0.0, 1024.0));
            b.pop();
        }
        b.pop();

        b.comment("Status effects: buildup engine + what each proc does.").push("status");
        LIGHTNING_DAMAGE = b.comment("Damage from a lightning buildup discharge; no secondary buildup.")
                .defineInRange("lightning_damage", 6.0, 0.0, 1000.0);
        LIGHTNING_PULSES = b.comment("Explosions per lightning proc. Further buildup is blocked "
                + "until all pulses finish.")
                .defineInRange("lightning_pulses", 3, 1, 12);
        LIGHTNING_INTERVAL = b.comment("Ticks before the first lightning explosion and between "
                + "subsequent explosions.")
                .defineInRange("lightning_interval_ticks", 100, 10, 1200);
        LIGHTNING_RADIUS = b.comment("Discharge radius in blocks; respects solid walls, teams and PvP.")
                .defineInRange("lightning_radius", 2.5, 0.5, 8.0);
        FRENZY_DAMAGE = b.comment("Madness proc damage on supported humanoids.")
                .defineInRange("frenzy_damage", 8.0, 0.0, 1000.0);
        SLEEP_RESISTANCE_HEALTH = b.comment("Humanoids at or above this max health use Mara's "
                + "shorter resisted-sleep clip.")
                .defineInRange("sleep_resistance_health", 100.0, 1.0, 100000.0);
        BUILDUP_THRESHOLD = b.comment("Stacks of buildup at which a status procs.")
                .defineInRange("buildup_threshold", 40, 1, 1000);
        DECAY_INTERVAL_SECONDS = b.comment("Seconds per -1 stack of decay.")
                .defineInRange("decay_interval_seconds", 2.0, 0.05, 3600.0);
        for (StatusType s : StatusType.values()) {
            IMMUNITY_SECONDS.put(s, b.comment("Seconds of immunity to " + s.name() + " buildup after it procs.")
                    .defineInRange("proc_cooldown_" + s.name().toLowerCase(Locale.ROOT) + "_seconds", s.defaultImmunityTicks() / 20.0, 0.0, 3600.0));
        }
        b.push("bleeding");
        BLEED_PCT = b.comment("Proc damage: percent of the target's max health.")
                .defineInRange("percent_max_health", 5.0, 0.0, 100.0);
        BLEED_FLAT = b.comment("Proc damage: flat amount added on top.")
                .defineInRange("flat_damage", 12.0, 0.0, 1024.0);
        BLEED_WOUND_SECONDS = b.comment("Seconds of Bleeding Wound (-50% healing).")
                .defineInRange("wound_seconds", 5.0, 0.0, 3600.0);
        b.pop();

        b.push("frostbite");
        FROST_PCT = b.defineInRange("percent_max_health", 5.0, 0.0, 100.0);
        FROST_FLAT = b.defineInRange("flat_damage", 12.0, 0.0, 1024.0);
        FROST_VULNERABLE_SECONDS = b.comment("Seconds of Frostbite's +15% damage taken.")
                .defineInRange("vulnerable_seconds", 15.0, 0.0, 3600.0);
        b.pop();

        b.push("poison");
        POISON_LEVEL = b.comment("Poison effect level (2 = Poison II).").defineInRange("poison_level", 2, 1, 10);
        POISON_SECONDS = b.defineInRange("poison_seconds", 15.0, 0.0, 3600.0);
        POISON_WEAKNESS_SECONDS = b.defineInRange("weakness_seconds", 5.0, 0.0, 3600.0);
        b.pop();

        b.push("fire");
        FIRE_BURN_SECONDS = b.comment("Seconds of Burning (also sets the target on fire this long).")
                .defineInRange("burn_seconds", 8.0, 0.0, 3600.0);
        b.pop();

        b.push("dark");
        DARK_WITHER_LEVEL = b.comment("Wither effect level (2 = Wither II).").defineInRange("wither_level", 2, 1, 10);
        DARK_WITHER_SECONDS = b.defineInRange("wither_seconds", 5.0, 0.0, 3600.0);
        DARK_CURSED_SECONDS = b.comment("Seconds of Dark's hidden +30% damage taken.")
                .defineInRange("cursed_seconds", 5.0, 0.0, 3600.0);
        b.pop();
        b.pop();

        b.comment(
            "The custom JUMP ARC. Runs ONLY in Epic Fight battle mode AND in third person",
            "(both gates below); everywhere else the jump is vanilla's, completely untouched.",
            "",
            "Shape: press -> windup (still on the ground) -> rise (decelerating, to peak_height)",
            "       -> optional softened apex -> fall.",
            "The fall is REAL free fall: vanilla's own gravity, velocity never overwritten, so a",
            "double jump / launch pad / knockback still works mid-air.",
            "",
            "Horizontal: the press velocity is split into its forward and sideways parts and",
            "each is scaled on its own (sprint_forward / walk_forward / sideways), then while",
            "airborne the movement keys steer with a real, bounded air control.",
            "",
            "DEFAULTS BELOW ARE THE CURRENT TUNED BUILD. When an update ships a newer",
            "tuning, these values are refreshed to it AUTOMATICALLY on first load (see",
            "defaults_version); edits you make afterwards stick until the next retune.",
            "Set enabled=false to fall back to vanilla's jump entirely, for A/B comparison.")
            .push("jump");
        JUMP_ENABLED = b.comment("false = no custom arc at all; vanilla impulse + vanilla gravity.")
                .define("enabled", true);
        JUMP_NO_BUNNY_HOP = b.comment("true = a sprint jump leaves the ground at running speed, never faster: vanilla's",
                "+0.2 sprint-jump kick is removed at liftoff (arc or not), so chaining jumps can",
                "never outrun a sprint (Mara, 18 Sep: \"fix the bunny hop\"). false = vanilla's kick.")
                .define("no_bunny_hop", true);
        JUMP_THIRD_PERSON_ONLY = b.comment("true = the arc runs only with a third-person camera; first person is vanilla.")
                .define("third_person_only", true);
        JUMP_BATTLE_MODE_ONLY = b.comment("true = the arc runs only in Epic Fight battle mode; mining mode is vanilla.")
                .define("battle_mode_only", true);
        JUMP_PEAK = b.comment("Peak height above the ground, in blocks. Vanilla is 1.25.")
                .defineInRange("peak_height", JUMP_PEAK_DEFAULT, 0.1, 10.0);
        JUMP_WINDUP = b.comment("Seconds on the ground after the press, before leaving it (rounded to ticks).",
                "This is the 'weight' of the jump. 0 = instant liftoff like vanilla; 0.05 = one tick.")
                .defineInRange("windup_seconds", JUMP_WINDUP_DEFAULT, 0.0, 1.0);
        JUMP_RISE = b.comment("Seconds to climb from the ground to the peak. Vanilla's is ~0.30.")
                .defineInRange("rise_seconds", JUMP_RISE_DEFAULT, 0.05, 3.0);
        JUMP_HANG = b.comment("Seconds of SOFTENED gravity at the apex before vanilla's full gravity takes",
                "over (see hang_gravity). 0 = vanilla apex, no float. This is not a dead stop:",
                "the fall begins during it, just gently.")
                .defineInRange("hang_seconds", JUMP_HANG_DEFAULT, 0.0, 2.0);
        JUMP_HANG_GRAVITY = b.comment("Gravity during hang_seconds as a fraction of vanilla's (0.25 = a quarter).")
                .defineInRange("hang_gravity", JUMP_HANG_GRAVITY_DEFAULT, 0.0, 1.0);
        JUMP_SPRINT_MOMENTUM = b.comment("The launch of a SPRINTING jump, as a fraction of the feet's own between-tick speed",
                "(0.153 for a sprint) after the kick strip: 1.30 = 0.20 a tick, a flight at ~80 % of the",
                "sprint (Mara, 23 Sep, the Elden Ring rule). Written on the first airborne tick; never a brake.")
                .defineInRange("sprint_forward_momentum", JUMP_SPRINT_MOMENTUM_DEFAULT, 0.0, 2.0);
        JUMP_WALK_MOMENTUM = b.comment("The same for a WALKING jump (feet 0.118): 1.30 = 0.153 a tick.")
                .defineInRange("walk_forward_momentum", JUMP_WALK_MOMENTUM_DEFAULT, 0.0, 2.0);
        JUMP_SIDE_MOMENTUM = b.comment("The launch of the SIDEWAYS part of any jump, as a fraction of the feet's own between-tick",
                "speed across the facing (0.118 walking): 1.60 = 0.189 a tick (Mara, 23 Sep).")
                .defineInRange("side_momentum", JUMP_SIDE_MOMENTUM_DEFAULT, 0.0, 2.0);
        JUMP_CARRY_CAP = b.comment("Hard ceiling on the launch, blocks per tick. 0.20 = the sprint launch itself, so a hop",
                "chained on the landing tick launches no harder than a clean jump (Mara, 23 Sep).")
                .defineInRange("carry_cap", JUMP_CARRY_CAP_DEFAULT, 0.0, 2.0);
        JUMP_AIR_CONTROL_ACCEL = b.comment("Extra horizontal acceleration from the movement keys while airborne, blocks",
                "per tick per tick, on top of vanilla's 0.02. 0 = vanilla air control only.")
                .defineInRange("air_control_accel", JUMP_AIR_ACCEL_DEFAULT, 0.0, 0.5);
        JUMP_AIR_CONTROL_MAX_SPEED = b.comment("Air control may never push the horizontal speed above what it already was,",
                "except up to this floor (blocks per tick; walking is ~0.10). Redirect, not grow.")
                .defineInRange("air_control_max_speed", JUMP_AIR_MAX_SPEED_DEFAULT, 0.0, 1.0);
        JUMP_AIR_CONTROL_FORWARD = b.comment("Fraction of air_control_accel that forward/back input gets (strafe gets 1.0).")
                .defineInRange("air_control_forward_fraction", JUMP_AIR_FORWARD_DEFAULT, 0.0, 1.0);
        JUMP_AIR_DRAG = b.comment("Horizontal speed a jump keeps per tick while it flies, from the launch to the ground.",
                "Vanilla is 0.91 (a released jump loses two thirds of its speed by landing); 0.97 carries",
                "it to the ground like Elden Ring (Mara, 23 Sep). 1.0 = a pure ballistic arc.")
                .defineInRange("air_drag", JUMP_AIR_DRAG_DEFAULT, 0.5, 1.0);
        JUMP_ATTACK_KNEE = b.comment("JUMP ATTACKS: up to this speed (blocks per tick) a jump attack keeps 100 % of its",
                "jump's momentum; 0.153 = the walk jump's launch (Mara, 23 Sep).")
                .defineInRange("jump_attack_knee", JUMP_ATTACK_KNEE_DEFAULT, 0.0, 1.0);
        JUMP_ATTACK_EXCESS = b.comment("Of the speed ABOVE the knee a jump attack keeps this fraction: 0.5 = a sprint jump",
                "attack launches at 0.177 instead of the jump's 0.20 (Mara, 23 Sep: 'bigger on bigger, but not",
                "too much bigger'). 1.0 = the attack is exactly its jump, 0.0 = every attack flies at the knee.")
                .defineInRange("jump_attack_excess", JUMP_ATTACK_EXCESS_DEFAULT, 0.0, 1.0);
        JUMP_DEFAULTS_STAMP = b.comment(
                "Internal - which tuned-defaults revision this file carries.",
                "When the mod ships a newer jump tuning, a file stamped older has the",
                "values above replaced with the new defaults on load. Do not edit; deleting",
                "it just re-applies the current tuning once.")
                .defineInRange("defaults_version", 0, 0, Integer.MAX_VALUE);
        b.pop();

        b.comment(
            "Input buffering. Epic Fight already drops a click that arrives before the current",
            "swing opens its chain window: it retries the press for a few ticks and then",
            "forgets it. That retry window is 8 ticks (0.4s) in Epic Fight, which is shorter",
            "than some of this mod's chain windows -- a greatsword auto4 does not accept the",
            "next hit until 0.65s after impact, so a click made ON the hit is silently eaten.",
            "This section lengthens the window. It applies to EVERY buffered input, not just",
            "attacks: light attack, hold-to-heavy, dodge and guard all share one slot, and the",
            "LAST press wins - press attack then dodge and you dodge.")
            .push("input");
        INPUT_BUFFER_TICKS = b.comment(
                "Ticks a pressed input is remembered for while it cannot yet be",
                "performed. 20 = 1 second. Epic Fight's own value is 8 (0.4s); 14 (0.7s)",
                "is one tick clear of the widest gap in this mod - the greatsword auto4.",
                "0 restores Epic Fight's behaviour exactly.",
                "Too high and a click you have given up on still fires much later.")
                .defineInRange("buffer_ticks", 14, 0, 40);
        HEAVY_FALLS_BACK_TO_LIGHT = b.comment(
                "When the attack key also triggers the heavy (hold left mouse),",
                "a press held past Epic Fight's long_press_count becomes a HEAVY and the light",
                "attack is thrown away -- so if the heavy then can't run (no stamina, most often)",
                "the press does nothing at all. true = salvage it as the light attack instead,",
                "but only once the key is released and only if a light attack is legal right",
                "then, so it can never surface as a phantom swing later.")
                .define("heavy_falls_back_to_light", true);
        b.pop();

        b.comment("Combat feel: the combo clock and the elemental reach (Mara, 2026-09-17).").push("combat");
        COMBO_GRACE_TICKS = b.comment(
                "Ticks after an attack's chain window opens (or a roll ends) before the",
                "combo counter falls back to the first swing. 10 = 0.5 s. Guarding drops it at once.")
                .defineInRange("combo_grace_ticks", 10, 0, 200);
        REACH_BONUS = b.comment(
                "Blocks past the tip a weapon with a status buildup reaches, on EVERY weapon (Mara, 18 Sep: one",
                "block, so it is understandable). The elemental glow is drawn that far past the tip too. Only what",
                "that zone touches (and the blade did not) takes reach_share of everything.")
                .defineInRange("reach_bonus", 1.0, 0.0, 3.0);
        REACH_BONUS_HEAVY = b.comment(
                "The same on a HEAVY attack or a weapon SKILL (Mara, 18 Sep: 1.5 blocks).")
                .defineInRange("reach_bonus_heavy", 1.5, 0.0, 3.0);
        REACH_SHARE = b.comment(
                "Share of damage, buildup, poise and stance damage the reach zone deals.")
                .defineInRange("reach_share", 0.2, 0.0, 1.0);
        BLADE_SHARE = b.comment(
                "Share of its damage the BLADE itself deals on a weapon with a status buildup (Mara, 17 Sep:",
                "\"the weapon itself would deal 80 % damage but the trail would deal 20 %\"). 1 = full.")
                .defineInRange("blade_share", 0.8, 0.0, 1.0);
        b.pop();

        SPEC = b.build();
    }
}
