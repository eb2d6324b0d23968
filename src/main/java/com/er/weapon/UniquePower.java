/*
 * Defines a fixed set of unique weapon powers, each carrying a string id, a color, default flat
 * damage, poise, stamina and status buildup values, and an optional slash palette. The numeric
 * getters pass this constant to ERConfig rather than returning the stored fields, while the
 * default* getters return the values given in the constant list. Per-swing methods such as
 * buildup, weaponDamage, swingPoise and rallyStrength(boolean) override those values for named
 * powers and otherwise fall back to the configured getters. forStack maps an item stack to a
 * power, either from a LegendaryGreatswordItem or from a fixed list of item paths in the
 * er_animations namespace.
 */
package com.er.weapon;

import com.er.config.ERConfig;
import com.er.entity.SlashPalette;
import com.er.item.LegendaryGreatswordItem;
import com.er.status.StatusType;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Unique weapon powers and their default stats. */
public enum UniquePower {
    /**
     * Arguments after the color are flat damage, poise bonus, buildup type, buildup amount and
     * slash palette; a null type with amount 0 means no default buildup.
     */
    SOLITUDE("solitude", 0xBFC7D6, 3.0f, 0.0f, null, 0, null),
    CRUCIBLE("crucible", 0xD8B070, 0.0f, 20.0f, null, 0, null),
    DARK_MOON("dark_moon", 0xA8D6FF, 0.0f, 0.0f, StatusType.FROSTBITE, 2, SlashPalette.FROST),
    GOLDEN_ORDER("golden_order", 0xFFD66E, 1.0f, 0.0f, null, 0, SlashPalette.HOLY),
    BLASPHEMOUS("blasphemous", 0xD9963C, 0.0f, 0.0f, StatusType.FIRE, 2, null),
    COLOSSUS("colossus", 0xE2E8EC, 1.0f, 0.0f, null, 0, null),
    /**
     * MOONKNIGHT alone passes eight arguments, so its fifth value, 3.0, is the stamina bonus;
     * every other constant uses the seven-argument constructor and gets a stamina bonus of 0.
     */
    MOONKNIGHT("moonknight", 0xC5DCF5, 0.0f, 0.0f, 3.0f, null, 0, null),
    GREATSHOVEL("greatshovel", 0xBEBEBE, 3.0f, 0.0f, null, 0, null),

    MALIKETH("maliketh", 0xD8B070, 0.0f, 0.0f, StatusType.DEATH, 6, null),
    METEORIC("meteoric", 0xD8B070, 0.0f, 0.0f, StatusType.LIGHTNING, 6, null),
    RADAHN("radahn", 0xD8B070, 1.0f, 0.0f, null, 0, SlashPalette.MAGIC),
    MAGMA_WYRM("magma_wyrm", 0xD8B070, 0.0f, 0.0f, StatusType.FIRE, 6, null),
    ROYAL("royal", 0xD8B070, 0.0f, 0.0f, StatusType.FROSTBITE, 6, null),
    MORGOTT("morgott", 0xD8B070, 0.0f, 0.0f, StatusType.FIRE, 2, null),
    IMPALER("impaler", 0xD8B070, 0.0f, 0.0f, StatusType.FIRE, 2, null),
    WOLF("wolf", 0xD8B070, 0.0f, 0.0f, StatusType.FROSTBITE, 6, null),
    DRAKE_LORD("drake_lord", 0xD8B070, 0.0f, 0.0f, StatusType.LIGHTNING, 6, null),
    DEATH_POKER("death_poker", 0xD8B070, 0.0f, 0.0f, StatusType.FROSTBITE, 6, null),
    WAVE_OF_GOLD("wave_of_gold", 0xD8B070, 1.0f, 0.0f, null, 0, SlashPalette.HOLY),
    BLACK_KNIFE("black_knife", 0xD8B070, 0.0f, 0.0f, StatusType.DEATH, 6, null),
    DYNASTY("dynasty", 0xD8B070, 0.0f, 0.0f, StatusType.BLEEDING, 6, null),
    MALENIA("malenia", 0xD8B070, 0.0f, 0.0f, null, 0, null),
    DESPAIR("despair", 0x9A55C9, 0.0f, 0.0f, StatusType.DARK, 6, null),
    FRENZIED_FLAME("frenzied_flame", 0xF3B030, 0.0f, 0.0f, StatusType.MADNESS, 6, null),

    NIGHT_AND_FLAME("night_and_flame", 0xA8D6FF, 0.0f, 0.0f, null, 0, null),
    HOUSE_MARAIS("house_marais", 0xB01030, 0.0f, 0.0f, null, 0, null),
    ETERNAL_SLEEP("eternal_sleep", 0xC4A2E0, 0.0f, 0.0f, StatusType.SLEEP, 6, null),
    LIGHTLESS_VOID("lightless_void", 0x5E5390, 0.0f, 0.0f, StatusType.FROSTBITE, 2, SlashPalette.DARK);

    private final String id;
    private final int color;
    /**
     * These hold defaults only: the matching public getters read their values through ERConfig,
     * while the default* getters return these fields.
     */
    private final float flatWeaponDamage, poiseBonus, staminaBonus;
    private final StatusType buildupType;
    private final float buildupAmount;
    /**
     * Slash palette for the power's projectile, or null for powers without one.
     */
    private final SlashPalette projectile;

    /**
     * Seven-argument form, which delegates with a stamina bonus of 0; the int buildup amounts in
     * the constants widen to float here.
     */
    UniquePower(String id, int color, float flatWeaponDamage, float poiseBonus, StatusType buildupType,
            float buildupAmount, SlashPalette projectile) {
        this(id, color, flatWeaponDamage, poiseBonus, 0, buildupType, buildupAmount, projectile);
    }

    UniquePower(String id, int color, float flatWeaponDamage, float poiseBonus, float staminaBonus,
            StatusType buildupType, float buildupAmount, SlashPalette projectile) {
        this.id = id;
        this.color = color;
        this.flatWeaponDamage = flatWeaponDamage;
        this.poiseBonus = poiseBonus;
        this.staminaBonus = staminaBonus;
        this.buildupType = buildupType;
        this.buildupAmount = buildupAmount;
        this.projectile = projectile;
    }

    public String id() {
        return id;
    }

    public int color() {
        return color;
    }

    public float flatWeaponDamage() {
        // The value comes from ERConfig for this constant; defaultFlatWeaponDamage returns the one
        // given in the constant list.
        return ERConfig.powerFlatDamage(this);
    }

    public float poiseBonus() {
        return ERConfig.powerPoiseBonus(this);
    }

    public float staminaBonus() {
        return ERConfig.powerStaminaBonus(this);
    }

    public StatusType buildupType() {
        return buildupType;
    }

    public float buildupAmount() {
        return ERConfig.powerBuildupAmount(this);
    }

    public SlashPalette projectile() {
        return projectile;
    }

    /** Element key of this power's wake, or {@code null} for none. */
    public String wakeKey() {
        // Unlisted powers get null, including some that have a buildup type, such as DESPAIR,
        // FRENZIED_FLAME and LIGHTLESS_VOID.
        return switch (this) {
            case BLASPHEMOUS, MORGOTT, IMPALER, MAGMA_WYRM -> "fiery";
            case DARK_MOON, ROYAL, WOLF, DEATH_POKER -> "frosty";
            case METEORIC, DRAKE_LORD -> "lightning";
            case MALIKETH, BLACK_KNIFE -> "death";
            case GOLDEN_ORDER, RADAHN, WAVE_OF_GOLD -> "holy";
            case MOONKNIGHT -> "glintstone";
            case DYNASTY -> "bloody";
            default -> null;
        };
    }

    /** Base rally strength of this power. */
    public double rallyStrength() {
        // Only MALENIA and BLASPHEMOUS have a nonzero base, and rallyStrength(boolean) handles
        // both itself, so its fallback here always yields 0.
        return switch (this) {
            case MALENIA -> 0.15D;
            case BLASPHEMOUS -> 0.10D;
            default -> 0D;
        };
    }

    public static UniquePower forStack(ItemStack stack) {
        // Legendary greatswords carry their own power and skip the registry lookup.
        if (stack.m_41720_() instanceof LegendaryGreatswordItem weapon) {
            return weapon.power();
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Items without a registry key or outside the er_animations namespace have no power.
        if (id == null || !"er_animations".equals(id.m_135827_())) {
            return null;
        }
        // Matches the registry path exactly; for example er_animations:uchigatana_bloody yields
        // DYNASTY, and any path not listed yields null.
        return switch (id.m_135815_()) {
            case "cathedral_knight_colossal_greatsword_bloody", "uchigatana_bloody" -> DYNASTY;
            case "lothric_knight_colossal_greatsword_frenzy", "broadsword_frenzy" -> FRENZIED_FLAME;
            case "lothric_knight_sword_velvet" -> ETERNAL_SLEEP;
            case "watchdogs_colossal_greatsword_dark" -> DESPAIR;
            case "troll_knights_colossal_sword_fiery" -> MAGMA_WYRM;
            case "executioners_greatsword_bloody" -> HOUSE_MARAIS;
            default -> null;
        };
    }

    /**
     * Returns an immutable map from status type to the amount applied by one swing.
     */
    public Map<StatusType, Float> buildup(boolean heavy) {
        // Shared amount for single-status powers: 8 on a heavy swing, 6 on a light one.
        float single = heavy ? 8.0f : 6.0f;
        return switch (this) {
            // Fixed at 4 whether or not the swing is heavy, and not read from the configured
            // buildup amount.
            case BLASPHEMOUS -> Map.of(StatusType.FIRE, 4.0f);
            case MORGOTT -> Map.of(StatusType.FIRE, heavy ? 5.0f : 3.0f,
                    StatusType.BLEEDING, heavy ? 5.0f : 3.0f);
            case IMPALER, MAGMA_WYRM -> Map.of(StatusType.FIRE, single);
            case DARK_MOON, DEATH_POKER, LIGHTLESS_VOID ->
                    Map.of(StatusType.FROSTBITE, heavy ? 4.0f : 2.0f);
            case METEORIC, DRAKE_LORD -> Map.of(StatusType.LIGHTNING, single);
            case MALIKETH, BLACK_KNIFE -> Map.of(StatusType.DEATH, single);
            case DYNASTY -> Map.of(StatusType.BLEEDING, single);
            case DESPAIR -> Map.of(StatusType.DARK, single);
            case FRENZIED_FLAME -> Map.of(StatusType.MADNESS, single);
            case ETERNAL_SLEEP -> Map.of(StatusType.SLEEP, single);
            case NIGHT_AND_FLAME -> Map.of(StatusType.FIRE, heavy ? 5.0f : 3.0f,
                    StatusType.FROSTBITE, heavy ? 5.0f : 3.0f);
            // Applies four statuses at once, each 3 on a heavy swing or 2 on a light one.
            case HOUSE_MARAIS -> {
                float amount = heavy ? 3.0f : 2.0f;
                yield Map.of(StatusType.BLEEDING, amount, StatusType.FROSTBITE, amount,
                        StatusType.LIGHTNING, amount, StatusType.FIRE, amount);
            }
            // Unlisted powers use the constant's buildup type with the configured amount, so ROYAL
            // gives frostbite at buildupAmount(), while powers with no type, such as GOLDEN_ORDER,
            // get an empty map.
            default -> buildupType == null ? Map.of() : Map.of(buildupType, buildupAmount());
        };
    }

    /**
     * Returns flat damage for one swing; for example SOLITUDE gives 3 on a heavy swing and 2 on a
     * light one, and unlisted powers use the configured flatWeaponDamage().
     */
    public float weaponDamage(boolean heavy) {
        return switch (this) {
            case GOLDEN_ORDER, RADAHN, WAVE_OF_GOLD -> heavy ? 2.0f : 1.0f;
            case SOLITUDE -> heavy ? 3.0f : 2.0f;
            case COLOSSUS -> 0.0f;
            case CRUCIBLE -> 1.0f;
            default -> flatWeaponDamage();
        };
    }

    public float swingPoise(boolean heavy) {
        // CRUCIBLE gives 45 on heavy and 30 on light swings; every other power ignores heavy and
        // uses poiseBonus().
        return this == CRUCIBLE ? heavy ? 45.0f : 30.0f : poiseBonus();
    }

    public double rallyStrength(boolean heavy) {
        return switch (this) {
            // MALENIA's light value equals its base of 0.15; BLASPHEMOUS drops to 0.05 on light
            // swings.
            case MALENIA -> heavy ? 0.20D : 0.15D;
            case BLASPHEMOUS -> heavy ? 0.10D : 0.05D;
            default -> rallyStrength();
        };
    }

    /**
     * Fixed membership check with no constructor field behind it, so adding a power here needs a
     * code change.
     */
    public boolean claymoreHeavies() {
        return this == MOONKNIGHT || this == IMPALER || this == WOLF
                || this == DRAKE_LORD || this == DEATH_POKER;
    }

    public boolean colossal() {
        return this == MALIKETH || this == METEORIC || this == ROYAL;
    }

    /**
     * Returns the value from the constant list, bypassing ERConfig.
     */
    public float defaultFlatWeaponDamage() {
        return flatWeaponDamage;
    }

    public float defaultPoiseBonus() {
        return poiseBonus;
    }

    public float defaultStaminaBonus() {
        return staminaBonus;
    }

    public float defaultBuildupAmount() {
        return buildupAmount;
    }
}
