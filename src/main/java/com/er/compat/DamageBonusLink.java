/*
 * Turns a bonus and an attribute-style operation code into a new hurt amount; the flat helper is
 * fixed to operation 0.
 */
package com.er.compat;

import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * This mod's damage bonuses on a hurt event. A levelling mod could fold them into its own damage
 * pipeline, but no code here names that mod's side, so the bonus is applied here. The operation
 * follows attribute modifiers: 0 adds {@code bonus} to the amount, 1 and 2 multiply it by
 * {@code 1 + bonus}.
 */
public final class DamageBonusLink {
    private DamageBonusLink() {}

    /** The hurt amount with the bonus applied. */
    public static float apply(LivingHurtEvent event, float amount, int operation, double bonus) {
        // Amount 10 with bonus 0.2: operation 0 gives 10.2, and any other code gives 12.0.
        return operation == 0 ? (float) (amount + bonus) : (float) (amount * (1.0 + bonus));
    }

    /** A flat weapon-damage bonus: the amount plus {@code add}. */
    public static float addFlatWeaponDamage(LivingHurtEvent event, float amount, float add) {
        // The float add widens to double for apply, and the sum then narrows back to float.
        return apply(event, amount, 0, add);
    }
}
