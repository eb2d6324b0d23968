package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Reflective links to optional neighbouring mods. Each method falls back to a neutral result when the
 * neighbour is missing or its API cannot be reached.
 */
public final class StatusScaling {

    // Reflectively probed on first use; a failed lookup leaves the method null.
    private static Method weaponStatBonus;
    /**
     * Each probed flag is set before its lookup runs, so a lookup that fails is never retried; the
     * method stays null until restart.
     */
    private static Object gradeB;
    private static boolean scalingProbed;
    private static Method mana, consumeMana;
    private static boolean manaProbed;
    private static Method statusBreak;
    private static boolean poiseProbed;
    private static Method fixed;
    private static boolean fixedProbed;

    /**
     * Scaling factor for the displayed points: 1 up to 10 points, above that 1 plus the weapon stat bonus
     * for the points past 10 at grade B, or 1 when the scaling API is unavailable.
     */
    public static float factor(double displayedPoints) {
        // Below the threshold no reflection happens at all; for example, 8 points gives 1.0.
        if (displayedPoints <= 10.0) {
            return 1.0f;
        }
        try {
            if (!scalingProbed) {
                scalingProbed = true; // probe only once
                Class<?> grade = Class.forName("com.bklevels.weapon.Scaling$Grade");
                gradeB = Enum.valueOf((Class) grade, "B");
                weaponStatBonus = Class.forName("com.bklevels.weapon.Scaling")
                        .getMethod("weaponStatBonus", double.class, int.class, grade);
            }
            if (weaponStatBonus == null) {
                return 1.0f;
            }
            // Only the points past 10 are passed on; for example, 15 displayed points calls
            // weaponStatBonus(5.0, 10, B), and the result is 1 plus its answer.
            return 1.0f + ((Number) weaponStatBonus.invoke(null, displayedPoints - 10.0, 10, gradeB)).floatValue();
        } catch (ReflectiveOperationException | LinkageError e) {
            // After a failed call the bonus is permanently off, since the probe flag stays set.
            weaponStatBonus = null;
            return 1.0f;
        }
    }

    /** Consumes all of the player's mana, if the mana API is present. */
    public static void drainMana(ServerPlayer player) {
        try {
            if (!manaProbed) {
                manaProbed = true;
                Class<?> pool = Class.forName("com.bk.arts.mana.ManaPools");
                mana = pool.getMethod("mana", ServerPlayer.class);
                consumeMana = pool.getMethod("tryConsume", ServerPlayer.class, float.class);
            }
            if (mana == null || consumeMana == null) {
                return;
            }
            // Reads the current pool and consumes exactly that amount; a pool of zero or less is
            // left untouched.
            float amount = ((Number) mana.invoke(null, player)).floatValue();
            if (amount > 0) {
                consumeMana.invoke(null, player, amount);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // Any failure disables both methods for the rest of the run, because manaProbed is
            // already true.
            consumeMana = null;
            mana = null;
        }
    }

    /**
     * Applies a status poise break through the external poise API.
     *
     * @return the API's result, or false when the API is unavailable
     */
    public static boolean statusPoise(LivingEntity target, LivingEntity source) {
        try {
            if (!poiseProbed) {
                poiseProbed = true;
                Class<?> api = Class.forName("com.epicfightaddon.api.ExternalHitPoise");
                statusBreak = api.getMethod("statusBreak", LivingEntity.class, LivingEntity.class);
            }
            // A missing API method answers false; otherwise the boxed result is unboxed as is.
            return statusBreak != null && (boolean) statusBreak.invoke(null, target, source);
        } catch (ReflectiveOperationException | LinkageError e) {
            statusBreak = null;
            return false;
        }
    }

    /** Applies fixed poise and stance damage from the source's position, without a long stagger. */
    public static void fixedPoise(LivingEntity target, LivingEntity source, double poise, double stance) {
        // Defaults to no long stagger, with the source's own position as the origin.
        fixedPoise(target, source, poise, stance, false, source.m_20182_());
    }

    /** {@link #fixedPoise(LivingEntity, LivingEntity, double, double)} with an explicit long stagger flag and
     * origin. */
    public static void fixedPoise(LivingEntity target, LivingEntity source, double poise, double stance,
            boolean longStagger, Vec3 origin) {
        try {
            if (!fixedProbed) {
                fixedProbed = true;
                fixed = Class.forName("com.epicfightaddon.api.ExternalHitPoise")
                        .getMethod("fixed", LivingEntity.class, LivingEntity.class, double.class, double.class,
                                boolean.class, Vec3.class);
            }
            // When the API is absent the call does nothing and the target takes no poise or stance
            // damage.
            if (fixed != null) {
                fixed.invoke(null, target, source, poise, stance, longStagger, origin);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            fixed = null;
        }
    }

    private StatusScaling() {
    }
}
