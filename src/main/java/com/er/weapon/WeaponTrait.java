/*
 * Lists the four built-in weapon traits, each fixing a color, a flat damage offset, a buildup
 * status and default stamina and buildup values. Color, flat damage and buildup type are returned
 * as stored, while staminaBonus and buildupAmount are asked from ERConfig by trait, so the default
 * getters are the only way to read the built-in numbers.
 */
package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.StatusType;

import java.util.Locale;

/** The trait a weapon is born with; assigned per item by {@link WeaponTraits}. */
public enum WeaponTrait {
    /**
     * Arguments are color, flat damage, default stamina bonus, buildup status, then default
     * buildup amount. The flat damage is already part of the weapon's registered base damage
     * (ERItems passes it as the trait offset); LegendaryBalance reads it only to take it back out
     * when legendary rules remove the trait.
     */
    CUTTING(0xB01030, -1F, 0F, StatusType.BLEEDING, 2F),
    /**
     * HEAVY adds 1 flat damage at a default cost of 3 stamina; LIGHT takes 1 away for a default
     * bonus of 3.
     */
    HEAVY(0x8A7A70, 1F, -3F, null, 0F),
    LIGHT(0xD6F0FF, -1F, 3F, null, 0F),
    GRACEFUL(0xC4A2E0, 0F, -3F, null, 0F);

    private final int color;
    private final float flatWeaponDamage;
    private final float staminaBonus;
    private final StatusType buildupType;
    private final float buildupAmount;

    /**
     * Arguments arrive in the order the CUTTING comment gives; only CUTTING passes a non-null
     * status and a non-zero buildup.
     */
    WeaponTrait(int color, float flatWeaponDamage, float staminaBonus, StatusType buildupType, float buildupAmount) {
        this.color = color;
        this.flatWeaponDamage = flatWeaponDamage;
        this.staminaBonus = staminaBonus;
        this.buildupType = buildupType;
        this.buildupAmount = buildupAmount;
    }

    /** Stable id: the config section under [traits] and the "weapon_trait.er_animations." key. */
    public String id() { return name().toLowerCase(Locale.ROOT); }

    public int color() { return color; }

    public float flatWeaponDamage() { return flatWeaponDamage; }

    /**
     * The configured stamina and buildup override the constructor values. The default* getters
     * return the built-in ones.
     */
    public float staminaBonus() { return ERConfig.traitStaminaBonus(this); }

    /** Only CUTTING builds a status (its innate bleed); the others give null. */
    public StatusType buildupType() { return buildupType; }

    /**
     * Asked from ERConfig on every call, so it can differ from defaultBuildupAmount; the traits
     * with no buildup status have a default of 0.
     */
    public float buildupAmount() { return ERConfig.traitBuildupAmount(this); }

    /**
     * The built-in value, e.g. -3 for HEAVY and GRACEFUL, whatever the config holds.
     */
    public float defaultStaminaBonus() { return staminaBonus; }

    public float defaultBuildupAmount() { return buildupAmount; }
}
