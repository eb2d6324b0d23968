/*
 * Derives weapon numbers from item attribute modifiers or an assembled-weapon profile, and scales
 * status effects by a player's stat points. weaponSpeed feeds heavy and propertyStrength, and
 * propertyStrength in turn feeds propertyDamage. stat maps each status type to a stat name. points
 * reads that name as a "bk_levels" attribute, and buildup and offensiveMultiplier convert the
 * points into multipliers.
 */
package com.er.weapon;

import com.er.compat.StatusScaling;
import com.er.gameasset.AssembledWeapons;
import com.er.status.StatusType;
import com.google.common.collect.Multimap;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Weapon damage, speed, property and status-scaling helpers. */
public final class CombatProperties {
    /**
     * This is the status damage at an attack attribute of exactly 10.
     */
    public static final float STATUS_BASE_DAMAGE = 10f;

    private CombatProperties() {}

    /**
     * Sums only ADDITION modifiers for the target attribute in the main hand onto fallback, and
     * ignores other operations. base picks the item's modifiers (true) or the stack's modifiers
     * (false). Example: fallback 1 plus a +6 modifier gives 7.
     */
    private static float value(ItemStack weapon, Attribute target, float fallback, boolean base) {
        float result = fallback;
        Multimap<Attribute, AttributeModifier> modifiers = base
                ? weapon.m_41720_().m_7167_(EquipmentSlot.MAINHAND)
                : weapon.m_41638_(EquipmentSlot.MAINHAND);
        for (AttributeModifier modifier : modifiers.get(target)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION)
                result += (float) modifier.m_22218_();
        }
        return result;
    }

    /** Base of 1 plus the stack's additive main-hand attack-damage modifiers. */
    public static float weaponDamage(ItemStack weapon) {
        return Math.max(0f, value(weapon, Attributes.f_22281_, 1f, false));
    }

    public static float weaponSpeed(ItemStack weapon) {
        // Priority is a profile speed first, then a flat 1.6 for sword-stat items, then 4 plus
        // additive speed modifiers, floored at 0.01. For example, a -2.4 modifier gives 1.6 and
        // -3.2 gives 0.8.
        AssembledWeapons.Weapon profile = AssembledWeapons.profile(weapon.m_41720_());
        if (profile != null) return profile.speed();
        if (AssemblyAssignment.usesSwordStats(weapon.m_41720_())) return 1.6f;
        return Math.max(0.01f, value(weapon, Attributes.f_22283_, 4f, true));
    }

    /**
     * The 1.6 sword speed is not heavy; any speed below 1.4 is.
     */
    public static boolean heavy(ItemStack weapon) { return weaponSpeed(weapon) < 1.4f; }

    public static float propertyStrength(ItemStack weapon) {
        // The small tolerance lets a computed float such as 4 - 2.8, which may land just above
        // 1.2, still count as 1.2.
        return weaponSpeed(weapon) <= 1.2f + 1.0E-5f ? 1.5f : 1f;
    }

    public static float propertyDamage(WeaponProperty property, ItemStack weapon) {
        // Only SIMPLE deals property damage: 1 on slow weapons (strength 1.5) and 0.5 otherwise;
        // every other property gives 0.
        return property == WeaponProperty.SIMPLE ? (propertyStrength(weapon) > 1f ? 1f : 0.5f) : 0f;
    }

    /** Base status damage scaled by the source's attack-damage attribute divided by 10. */
    public static float statusDamage(LivingEntity source) {
        AttributeInstance attack = source == null ? null : source.m_21051_(Attributes.f_22281_);
        // A null source or missing attribute keeps the scale at 1, giving 10; an attack value of
        // 15 gives 15.
        float attackScale = attack == null ? 1f : (float) attack.m_22135_() / 10f;
        return STATUS_BASE_DAMAGE * attackScale;
    }

    /**
     * Stat name that scales this weapon's property; empty for unique weapons and weapons without
     * a property.
     */
    public static String scalingProperty(ItemStack weapon) {
        // Checks run in order: unique weapons first, then a missing property, then any buildup
        // status, then the fixed names.
        if (UniquePower.forStack(weapon) != null) return "";
        WeaponProperty property = WeaponProperties.get(weapon);
        if (property == null) return "";
        if (property.buildupType() != null) return stat(property.buildupType());
        return switch (property) {
            case SHARP -> "sharp";
            case REFINED -> "refined";
            case HOLY -> "faith";
            case MAGIC -> "intelligence";
            default -> "";
        };
    }

    public static String stat(StatusType type) {
        // The switch expression has no default, so it must name every StatusType constant to
        // compile.
        return switch (type) {
            case FIRE, DEATH, MADNESS -> "faith";
            case LIGHTNING, FROSTBITE, SLEEP -> "intelligence";
            case POISON, BLEEDING, DARK -> "arcane";
        };
    }

    public static double points(LivingEntity entity, String stat) {
        // Non-players always have 0 points. So do players whose lowercased stat name has no
        // registered bk_levels attribute or no attribute instance. Negative values are raised to
        // 0.
        if (!(entity instanceof Player)) return 0.0;
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(
                new ResourceLocation("bk_levels", stat.toLowerCase(Locale.ROOT)));
        if (attribute == null) return 0.0;
        AttributeInstance instance = entity.m_21051_(attribute);
        return instance == null ? 0.0 : Math.max(0.0, instance.m_22135_());
    }

    /** +10% buildup for every complete 25 points in the matching stat, up to +100%. */
    public static float buildup(LivingEntity source, StatusType type, float amount) {
        // Example: 60 points gives floor(2.4) = 2 steps, for 1.2x; 300 points is capped at 10
        // steps, for 2x.
        return amount * (1f + 0.10f * (float) Math.min(10.0, Math.floor(points(source, stat(type)) / 25.0)));
    }

    /** Offensive status multiplier from the source's points in the matching stat. */
    public static float offensiveMultiplier(LivingEntity source, StatusType type) {
        return StatusScaling.factor(points(source, stat(type)));
    }
}
