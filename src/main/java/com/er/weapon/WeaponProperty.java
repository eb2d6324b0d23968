/*
 * Enumerates weapon properties, each built with a stable id, a lazily read default reagent, a
 * display color, a flat damage bonus, a stamina bonus and an optional status buildup with its
 * amount. The reagent, damage, stamina and buildup-amount accessors go through ERConfig with the
 * constant itself, while the default* accessors return the constructor values. byId turns the id
 * stored in an item tag back into a constant, and byReagent maps an item to a forgeable property
 * by its configured reagent.
 */
package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.StatusType;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public enum WeaponProperty {
    SHIRKING("shirking", () -> Items.f_42648_, 0xD6C5A7, 0F, 0F, null, 0F),
    RALLY("rally", () -> Items.f_42583_, 0x9AC182, 0F, 0F, null, 0F),
    GRAVITY("gravity", () -> Items.f_41999_, 0x9F70DE, 0F, 0F, null, 0F),
    DESTINED_DEATH("destined_death", () -> Items.f_42679_, 0x9E122D, 0F, 0F, StatusType.DEATH, 2F),
    PLAIN("plain", () -> Items.f_41852_, 0xC8C8C8, 0F, 0F, null, 0F),
    SIMPLE("simple", () -> Items.f_42418_, 0xC8C8C8, 2F, 0F, null, 0F),
    SHARP("sharp", () -> Items.f_42417_, 0xFFE066, 1F, 0F, null, 0F),
    RAW("raw", () -> Items.f_42418_, 0x8A7A70, 1F, 0F, null, 0F),
    REFINED("refined", () -> Items.f_42415_, 0x5BE0D0, 1F, 3F, null, 0F),
    HOLY("holy", () -> Items.f_42686_, 0xFFF3B0, 0F, 0F, null, 0F),
    MAGIC("magic", () -> Items.f_151049_, 0xC77DFF, 0F, 0F, null, 0F),
    FROSTY("frosty", () -> Items.f_42363_, 0x5AB6E6, 0F, 0F, StatusType.FROSTBITE, 4F),
    BLOODY("bloody", () -> Items.f_42588_, 0xB01030, 0F, 0F, StatusType.BLEEDING, 4F),
    POISONOUS("poisonous", () -> Items.f_42029_, 0x59C24A, 0F, 0F, StatusType.POISON, 4F),
    DARK("dark", () -> Items.f_42679_, 0x9A55C9, 0F, 0F, StatusType.DARK, 4F),
    FIERY("fiery", () -> Items.f_42593_, 0xFF7A1A, 0F, 0F, StatusType.FIRE, 4F),
    OCCULT("occult", () -> Items.f_42583_, 0x8A9A5B, 0F, 0F, null, 0F),
    GLINTSTONE("glintstone", () -> Items.f_42534_, 0x7FE6FF, 0F, 0F, null, 0F),
    LIGHTNING("lightning", () -> Items.f_151041_, 0x9DB9FA, 0F, 0F, StatusType.LIGHTNING, 4F),
    FRENZY("frenzy", () -> Items.f_42613_, 0xF3B030, 0F, 0F, StatusType.MADNESS, 4F),
    VELVET("velvet", () -> Items.f_151014_, 0xC4A2E0, 0F, 0F, StatusType.SLEEP, 4F);

    private final String id;
    /**
     * A Supplier, so the Items field is read only when defaultReagent calls get, not when the enum
     * is built.
     */
    private final Supplier<Item> reagent;
    private final int color;
    private final float flatWeaponDamage;
    private final float staminaBonus;
    private final StatusType buildupType;
    private final float buildupAmount;

    /**
     * Argument order is id, reagent, color, flat damage, stamina bonus, buildup type, buildup
     * amount; only constants with a non-null buildup type have a non-zero amount.
     */
    WeaponProperty(String id, Supplier<Item> reagent, int color, float flatWeaponDamage, float staminaBonus, StatusType buildupType, float buildupAmount) {
        this.id = id;
        this.reagent = reagent;
        this.color = color;
        this.flatWeaponDamage = flatWeaponDamage;
        this.staminaBonus = staminaBonus;
        this.buildupType = buildupType;
        this.buildupAmount = buildupAmount;
    }

    /** Stable id, stored in the item tag and resolved by {@link #byId}. */
    public String id() { return id; }

    /**
     * Configured reagent; it can differ from defaultReagent, and byReagent matches against this
     * one.
     */
    public Item reagent() { return ERConfig.propertyReagent(this); }

    public int color() { return color; }

    public float flatWeaponDamage() { return ERConfig.propertyFlatDamage(this); }

    public float staminaBonus() { return ERConfig.propertyStaminaBonus(this); }

    public StatusType buildupType() { return buildupType; }

    public float buildupAmount() { return ERConfig.propertyBuildupAmount(this); }

    public Item defaultReagent() { return reagent.get(); }

    /**
     * The Weapon Arts essence item for this property, or null when the property has none or
     * the item is not registered.
     */
    public Item essenceReagent() {
        // Only twelve properties map to an essence path; the rest fall to default and yield null.
        String path = switch (this) {
            case LIGHTNING -> "storm_essence";
            case FRENZY -> "frenzy_essence";
            case VELVET -> "velvet_essence";
            case FIERY -> "fire_essence";
            case FROSTY -> "frost_essence";
            case HOLY -> "holy_essence";
            case MAGIC -> "meteoric_essence";
            case GLINTSTONE -> "glintstone_essence";
            case DARK -> "dark_essence";
            case OCCULT -> "occult_essence";
            case BLOODY -> "blood_essence";
            case POISONOUS -> "poison_essence";
            default -> null;
        };
        if (path == null) return null;
        Item essence = ForgeRegistries.ITEMS.getValue(
            new ResourceLocation("bks_weapon_arts", path));
        // A registry result equal to the item used as PLAIN's default reagent counts as not
        // registered, so callers get null for both cases.
        return essence == null || essence == Items.f_41852_ ? null : essence;
    }

    public float defaultFlatWeaponDamage() { return flatWeaponDamage; }

    public float defaultStaminaBonus() { return staminaBonus; }

    public float defaultBuildupAmount() { return buildupAmount; }

    /** Every property but PLAIN and RAW. */
    public boolean availableForForging() { return this != PLAIN && this != RAW; }

    /** Has an elemental mechanic: a status buildup, a projectile, or the glintstone and occult effects. */
    public boolean elemental() {
        // For example, FROSTY is elemental through its FROSTBITE buildup, while SHARP is elemental
        // only if WeaponEnhancements.projectile reports it.
        return buildupType != null || WeaponEnhancements.projectile(this)
            || this == GLINTSTONE || this == OCCULT;
    }

    public static WeaponProperty byId(String id) {
        // A linear scan over values(); an unknown or null id matches nothing and returns null,
        // which legacyProperty turns into PLAIN.
        for (var property : values()) if (property.id.equals(id)) return property;
        return null;
    }

    public static WeaponProperty byReagent(Item item) {
        for (var property : values()) {
            // Several constants share a default reagent, so the first forgeable match in
            // declaration order wins, for example RALLY before OCCULT. Items equal to PLAIN's
            // default reagent never match.
            if (property.availableForForging() && item != Items.f_41852_ && property.reagent() == item) return property;
        }
        return null;
    }
}
