/*
 * Computes the health one hit restores from a rally pool, reading the bank and restore fractions
 * from ERConfig on every call.
 */
package com.er.weapon;

import com.er.config.ERConfig;

/** How much health one hit wins back from a rally pool. */
public final class RallyMath {
    private RallyMath() {}

    /**
     * The health to restore: the banked share of the loss ({@code occult_bank_fraction}) less
     * what earlier restores already paid out, won back at {@code strength} of the loss per hit,
     * scaled on an empowered weapon hit by the heavy-to-normal ratio of the configured restore
     * fractions, and capped by the missing health. Zero when nothing can be restored.
     * For example, 10 lost with strength 0.1 restores 1 on a normal hit and 2 on an empowered one.
     */
    public static double restore(double initial, double remaining, double missingHealth,
                                 double strength, int restoresSoFar, boolean weaponHit) {
        // Any non-positive input returns 0 at once, so the later steps only ever see a positive
        // pool, loss and strength.
        if (strength <= 0 || remaining <= 0 || missingHealth <= 0 || initial <= 0) return 0;
        // Restores so far are already counted in remaining; only the unbanked part is held back.
        double banked = remaining - initial * (1.0 - ERConfig.occultBankFraction());
        double normal = ERConfig.occultRestoreFraction(false);
        // A zero normal fraction keeps the scale at 1 instead of dividing by zero.
        double scale = weaponHit && normal > 0 ? ERConfig.occultRestoreFraction(true) / normal : 1.0;
        double amount = initial * strength * scale;
        // The outer max turns a negative banked value into 0; e.g. amount 1, banked 3 and missing
        // health 0.5 give 0.5.
        return Math.max(0, Math.min(amount, Math.min(banked, missingHealth)));
    }
}
