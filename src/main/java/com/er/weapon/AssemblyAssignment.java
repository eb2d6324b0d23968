/*
 * Assigns weapon families to foreign items and tracks the sword-stats flag. family lowercases the
 * item path and returns the family of the first NAMES entry found as a substring. If none matches,
 * it falls back on attack speed. A separate concurrent map holds the flag per item: reset empties
 * it before each assignment pass, applySwordStats fills it, and usesSwordStats reads it.
 */
package com.er.weapon;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

/**
 * Infers the weapon family of each foreign item that is given one of this mod's weapon types,
 * and remembers which of those items use the fixed sword stats (8 damage, 1.6 speed).
 */
public final class AssemblyAssignment {
    /**
     * Concurrent, so lookups during play can overlap with writes in an assignment pass. An absent
     * entry and false both read as no.
     */
    private static final Map<Item, Boolean> SWORD_STATS = new ConcurrentHashMap<>();

    /**
     * Name parts checked in this order; the first part found in the item path names the family,
     * so "greataxe" is matched before "axe" and "greatsword" before "sword".
     */
    private static final String[][] NAMES = {
            {"dagger", "dagger"}, {"knife", "dagger"},
            {"rapier", "rapier"}, {"estoc", "rapier"},
            {"katana", "katana"},
            {"greatsword", "greatsword"}, {"claymore", "greatsword"}, {"zweihander", "greatsword"},
            {"scythe", "reaper"}, {"halberd", "halberd"}, {"glaive", "glaive"},
            {"spear", "spear"}, {"lance", "spear"}, {"pike", "spear"},
            {"greataxe", "greataxe"}, {"axe", "axe"},
            {"hammer", "mace"}, {"mace", "mace"}, {"club", "mace"},
            {"scimitar", "curved_sword"}, {"falchion", "curved_sword"}, {"saber", "curved_sword"},
            {"sabre", "curved_sword"}, {"twinblade", "twinblade"},
            {"sword", "sword"}, {"blade", "sword"}};

    private AssemblyAssignment() {}

    /** Forgets every assignment; called before each assignment pass. */
    public static void reset() {
        SWORD_STATS.clear();
    }

    /**
     * The family for a foreign melee item, from its path, or else from its attack speed: 1.5 or
     * faster is a sword, anything slower a greatsword.
     */
    public static String family(String fullId, String path, double attackSpeed) {
        // Lower-cased with Locale.ROOT, so matching does not depend on the default locale.
        String lower = path.toLowerCase(Locale.ROOT);
        // Used only when no name part matches. A speed of 1.6 gives sword, and 1.2 gives
        // greatsword.
        String family = attackSpeed >= 1.5 ? "sword" : "greatsword";
        for (String[] name : NAMES) {
            // Substring match, so "battleaxe" becomes axe. Greatsword is listed before "sword", so
            // "greatsword" never falls through to the plain sword family.
            if (lower.contains(name[0])) {
                family = name[1];
                break;
            }
        }
        return family;
    }

    public static void applySwordStats(Item item, boolean swordStats) {
        // A repeated call for the same item overwrites the earlier flag.
        SWORD_STATS.put(item, swordStats);
    }

    /** True only for items assigned the sword family in the last pass. */
    public static boolean usesSwordStats(Item item) {
        // A null item, or one not assigned in this pass, reads as false.
        return item != null && SWORD_STATS.getOrDefault(item, false);
    }
}
