package com.er.compat;

import java.lang.reflect.Method;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Hands this mod's damage bonuses to the levelling mod, which folds them into its own damage
 * pipeline; without it the bonus is applied here. The operation follows attribute modifiers:
 * 0 adds {@code bonus} to the amount, 1 and 2 multiply it by {@code 1 + bonus}.
 */
public final class DamageBonusLink {
    private DamageBonusLink() {}

    private static Method apply;
    private static boolean probed;

    /** The hurt amount with the bonus applied. */
    public static float apply(LivingHurtEvent event, float amount, int operation, double bonus) {
        try {
            if (!probed) {
                probed = true;
                apply = Class.forName("com.bklevels.damage.DamageBonuses")
                        .getMethod("apply", LivingHurtEvent.class, float.class, int.class, double.class);
            }
            if (apply != null) return ((Number) apply.invoke(null, event, amount, operation, bonus)).floatValue();
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            apply = null;
        }
        return operation == 0 ? (float) (amount + bonus) : (float) (amount * (1.0 + bonus));
    }

    /** A flat weapon-damage bonus: the amount plus {@code add}. */
    public static float addFlatWeaponDamage(LivingHurtEvent event, float amount, float add) {
        return apply(event, amount, 0, add);
    }
}
