/*
 * Reads weapon enhancements from a stack's enchantments and, for PropertyWeapon items, from a
 * stored legacy property that has not yet been migrated. level resolves a property to its native
 * enchantment level first, and to 1 for a matching legacy property; damage, stamina and rally
 * scale that level by values from CombatProperties. migrate turns a legacy property into a level-1
 * enchantment, then sets a migrated flag in the stack tag and clears the legacy property, after
 * which legacy reports null. buildup walks every er_animations enchantment and adds the legacy
 * buildup only where no native enchantment for that property exists.
 */
package com.er.weapon;

import com.er.registry.EREnchantments;
import com.er.status.StatusType;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Resolves weapon enhancements from native enchantments, and migrates properties of the legacy
 * {@link PropertyWeapon} path to them.
 */
public final class WeaponEnhancements {
    private WeaponEnhancements() {
    }

    /**
     * True only for MAGIC, HOLY and GRAVITY.
     */
    public static boolean projectile(WeaponProperty property) {
        return property == WeaponProperty.MAGIC || property == WeaponProperty.HOLY
                || property == WeaponProperty.GRAVITY;
    }

    public static boolean ordinary(WeaponProperty property) {
        return switch (property) {
            // These four are excluded from the legacy carry-over and from firstNative; every other
            // property counts as ordinary.
            case PLAIN, RAW, GLINTSTONE, OCCULT -> false;
            default -> true;
        };
    }

    /**
     * Property of a pre-migration weapon living on the legacy path, or {@code null}. Weapons with a
     * unique power have none; occult becomes rally.
     */
    private static WeaponProperty legacy(ItemStack stack) {
        if (!(stack.m_41720_() instanceof PropertyWeapon) || migrated(stack)) {
            return null;
        }
        if (UniquePower.forStack(stack) != null) {
            return null;
        }
        WeaponProperty property = WeaponProperties.legacyProperty(stack);
        // Checked before the ordinary test, because ordinary(OCCULT) is false and an occult weapon
        // would otherwise report no property.
        if (property == WeaponProperty.OCCULT) {
            return WeaponProperty.RALLY;
        }
        return property != null && ordinary(property) ? property : null;
    }

    public static int level(ItemStack stack, WeaponProperty property) {
        if (stack.m_41619_()) {
            return 0;
        }
        // A native enchantment wins: SIMPLE at enchantment level 2 returns 2, while an unmigrated
        // legacy SIMPLE weapon without that enchantment returns 1.
        int level = nativeLevel(stack, property);
        if (level > 0) {
            return level;
        }
        return legacy(stack) == property ? 1 : 0;
    }

    /** Emits this weapon's enhanced buildup, including the original legacy status buildup. */
    public static void buildup(ItemStack stack, BiConsumer<StatusType, Float> add) {
        WeaponProperty legacy = legacy(stack);
        // Nothing is added when the stack has no enchantments and no legacy property with a
        // buildup type.
        if (!stack.m_41793_() && (legacy == null || legacy.buildupType() == null)) {
            return;
        }
        // Each enchantment level adds twice the property strength; for example, strength 1.5 at
        // level 3 gives 9.
        float perLevel = 2.0f * CombatProperties.propertyStrength(stack);
        if (stack.m_41793_()) {
            // Each matching enchantment calls add separately, so two properties with the same
            // buildup type reach add as two entries, not one merged sum.
            EnchantmentHelper.m_44831_(stack).forEach((enchantment, levels) -> {
                ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
                WeaponProperty property = id != null && id.m_135827_().equals("er_animations")
                        ? WeaponProperty.byId(id.m_135815_()) : null;
                if (property != null && property.buildupType() != null) {
                    add.accept(property.buildupType(), perLevel * levels);
                }
            });
        }
        // The legacy amount is worth one level and is skipped once a native enchantment for that
        // property exists, so a stack is not counted twice.
        if (legacy != null && legacy.buildupType() != null && nativeLevel(stack, legacy) == 0) {
            add.accept(legacy.buildupType(), perLevel);
        }
    }

    public static float damage(ItemStack stack) {
        return CombatProperties.propertyDamage(WeaponProperty.SIMPLE, stack)
                * level(stack, WeaponProperty.SIMPLE);
    }

    public static float stamina(ItemStack stack) {
        // For example, strength 1.0 with REFINED at level 2 gives 3.0.
        return 1.5f * CombatProperties.propertyStrength(stack)
                * level(stack, WeaponProperty.REFINED);
    }

    public static float rally(ItemStack stack) {
        return 0.05f * CombatProperties.propertyStrength(stack)
                * level(stack, WeaponProperty.RALLY);
    }

    public static void migrate(ItemStack stack, Level level) {
        // Runs only off the client side and never on an empty stack.
        if (level.f_46443_ || stack.m_41619_()) {
            return;
        }
        WeaponProperty legacy = legacy(stack);
        if (legacy == null) {
            return;
        }
        // If no enchantment is registered for the property, applyLegacy returns false and the
        // stack is left as is, so the next call tries again.
        if (applyLegacy(stack, level, legacy)) {
            // The flag alone already makes legacy return null for this stack, even before the
            // stored property is cleared.
            markMigrated(stack);
            WeaponProperties.set(stack, null);
        }
    }

    /** First native elemental enhancement of a weapon; legacy-only weapons report none. */
    public static WeaponProperty firstVisual(ItemStack stack) {
        return firstNative(stack);
    }

    private static int nativeLevel(ItemStack stack, WeaponProperty property) {
        if (!stack.m_41793_()) {
            return 0;
        }
        Enchantment enchantment = EREnchantments.enchantment(property);
        // Zero when no enchantment is registered for the property.
        return enchantment == null ? 0 : EnchantmentHelper.m_44843_(enchantment, stack);
    }

    private static WeaponProperty firstNative(ItemStack stack) {
        if (!stack.m_41793_()) {
            return null;
        }
        // Returns the first match in the enchantment map's iteration order, so with several
        // elemental enchantments the result depends on that order.
        for (Enchantment enchantment : EnchantmentHelper.m_44831_(stack).keySet()) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            if (id != null && id.m_135827_().equals("er_animations")) {
                WeaponProperty property = WeaponProperty.byId(id.m_135815_());
                if (property != null && ordinary(property) && property.elemental()) {
                    return property;
                }
            }
        }
        return null;
    }

    static boolean migrated(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("er_enhancements_migrated");
    }

    private static void markMigrated(ItemStack stack) {
        // Creates the stack tag if there is none yet.
        stack.m_41784_().m_128379_("er_enhancements_migrated", true);
    }

    private static boolean applyLegacy(ItemStack stack, Level level, WeaponProperty property) {
        Enchantment enchantment = EREnchantments.enchantment(property);
        if (enchantment == null) {
            return false;
        }
        // Adds level 1 only when the enchantment is absent, so an existing higher level is kept;
        // true is returned either way so that migration completes.
        if (nativeLevel(stack, property) == 0) {
            stack.m_41663_(enchantment, 1);
        }
        return true;
    }
}
