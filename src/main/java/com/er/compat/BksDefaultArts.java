/*
 * Runs three reflective registration passes against the arts mod's DefaultArts class: fixed
 * per-item arts for the greataxe group, per-family arts for four swords, and roster-wide defaults
 * that include skinned variants. Each pass has its own try block, so a missing method ends only
 * that pass. Any registrations made before a failure inside a pass stay in place.
 */
package com.er.compat;

import com.er.ERAnimations;
import com.er.registry.ERItems;
import com.er.weapon.WeaponRoster;

import java.lang.reflect.Method;

/**
 * Registers this mod's weapons with BK's Weapon Arts default arts through reflection, so each
 * item id gets an art. If the arts mod lacks a registration method, the affected weapons keep
 * their class-default art.
 */
public final class BksDefaultArts {

    private BksDefaultArts() {}

    /**
     * Makes 3 bases times 16 suffixes, or 48 calls, plus greatshovel, for 49 registerOne calls in
     * total; the empty suffix registers the base id itself. For example, "greataxe" with "_fiery"
     * gives er_animations:greataxe_fiery with bks_weapon_arts:ground_slam.
     */
    private static void registerGreataxes() {
        try {
            Class<?> defaults = Class.forName("com.bk.arts.art.DefaultArts");
            Method one = defaults.getMethod("registerOne", String.class, String.class);
            for (String base : new String[]{"crescent_moon_axe", "greataxe", "brick_hammer"}) {
                String art = switch (base) {
                    case "greataxe" -> "bks_weapon_arts:ground_slam";
                    // "stomp" is passed without a namespace, exactly as written.
                    case "brick_hammer" -> "stomp";
                    default -> "bks_weapon_arts:spinning_slash";
                };
                for (String suffix : new String[]{"", "_sharp", "_refined", "_raw", "_fiery",
                        "_frosty", "_bloody", "_poisonous", "_holy", "_dark", "_occult",
                        "_magic", "_glintstone", "_lightning", "_frenzy", "_velvet"}) {
                    one.invoke(null, "er_animations:" + base + suffix, art);
                }
            }
            one.invoke(null, "er_animations:greatshovel", "bks_weapon_arts:spinning_slash");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
            // Logged only at debug level, since the affected weapons keep their class-default art.
            ERAnimations.LOGGER.debug("BK's Weapon Arts cannot register greataxe defaults ({}); "
                    + "using class defaults.", absent.toString());
        }
    }

    public static void register() {
        // The greataxe pass runs first and catches its own failures, so the family and roster
        // passes always run after it.
        registerGreataxes();
        try {
            Method registerFamily = Class.forName("com.bk.arts.art.DefaultArts")
                    .getMethod("registerFamily", String.class, String.class);
            registerFamily.invoke(null, "er_animations:broadsword", "stomp");
            registerFamily.invoke(null, "er_animations:long_sword",
                    "bks_weapon_arts:impaling_thrust");
            registerFamily.invoke(null, "er_animations:lothric_knight_sword",
                    "bks_weapon_arts:sacred_blade");
            registerFamily.invoke(null, "er_animations:greatsword_of_serpent_hunting",
                    "colossus_slayer");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
            ERAnimations.LOGGER.debug("BK's Weapon Arts too old for per-item art "
                    + "registration ({}) — the straight swords use their class-default art "
                    + "instead.", absent.toString());
        }

        try {
            Class<?> defaults = Class.forName("com.bk.arts.art.DefaultArts");
            Method registerRosterDefault = defaults.getMethod(
                    "registerRosterDefault", String.class, String.class, boolean.class);
            // Each roster definition registers under er_animations: plus its runtime id, with its
            // art and temporaryArt passed through unchanged.
            for (WeaponRoster.Definition definition
                    : WeaponRoster.all()) {
                registerRosterDefault.invoke(null, "er_animations:" + definition.runtimeId(),
                        definition.art(), definition.temporaryArt());
            }
            // Skinned variants inherit their base weapon's art unless the roster defines them itself.
            for (var line : ERItems.SKINNED.entrySet()) {
                // The map key resolves to a base item; a key whose item has no roster entry is
                // skipped along with all of its skins.
                var weapon = WeaponRoster.get(line.getKey().get());
                if (weapon == null) continue;
                for (var skinned : line.getValue().values()) {
                    // A skin that the roster lists itself was already registered with its own art
                    // by the loop above, so it is skipped here.
                    if (WeaponRoster.get(skinned.get()) != null) continue;
                    registerRosterDefault.invoke(null, skinned.getId().toString(), weapon.art(),
                            weapon.temporaryArt());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
            ERAnimations.LOGGER.warn("Weapon roster art defaults unavailable: {}",
                    absent.toString());
        }
    }
}
