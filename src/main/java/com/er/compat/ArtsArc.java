/*
 * Forwards crescent-arc throws and an arc launch sound to static methods of the weapon arts mod,
 * which are found by reflection on first use and kept in static fields. Each public method looks
 * up its own target once, behind a flag that never resets. It then invokes that target with the
 * caster's ServerLevel and the school string from ArtsSpear.schoolOf. A throw reports true only
 * when the arts method returns Boolean.TRUE, so any false tells the caller to fly its own
 * projectile. After an invocation throws, the cached method is set to null, and that path returns
 * false from then on without another lookup.
 */
package com.er.compat;

import com.er.ERAnimations;
import com.er.entity.SlashPalette;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/** Spawns the arts' magic-arc projectile - the crescent the blade throws. */
public final class ArtsArc {

    private ArtsArc() {}

    /** Accepts only a static method returning boolean, the shape every arc door has. */
    private static Method callable(Method method) throws NoSuchMethodException {
        if (!Modifier.isStatic(method.getModifiers())
                || method.getReturnType() != boolean.class) {
            throw new NoSuchMethodException("Expected static boolean API: "
                    + method.toGenericString());
        }
        return method;
    }
    /**
     * The resolved arcFor method; null before the lookup, when the mod id is not loaded, after a
     * failed lookup, and after a failed call.
     */
    private static Method door;
    /**
     * Set before the lookup runs, so the lookup is tried at most once per run, even when it fails.
     */
    private static boolean looked;
    /**
     * Shared by door(), throwCrescent and playAssignedLaunch, so only the first failure among
     * those three is logged; the flat-heavy and weapon paths log on their own.
     */
    private static final AtomicBoolean WARNED =
            new AtomicBoolean();
    /**
     * flatHeavyArcFor, resolved on the first throwFlatHeavyCrescent call and cleared after a
     * failed call.
     */
    private static Method flatHeavyDoor;
    private static boolean flatHeavyLooked;

    /**
     * weaponArcFor, handled the same way by throwWeaponCrescent.
     */
    private static Method weaponDoor;
    private static boolean weaponLooked;
    private static boolean soundLooked;
    /**
     * Both are filled together with smallSize on the first playAssignedLaunch call; assignedLaunch
     * is assigned after schoolResolver, so a failed lookup of play leaves it null.
     */
    private static Method schoolResolver, assignedLaunch;
    /**
     * The SMALL constant of the arts' size class, passed with every launch sound.
     */
    private static Object smallSize;

    private static Method door() {
        if (!looked) {
            looked = true;
            // The mod id is checked before any class is touched, so with the mod absent the method
            // returns null and logs no warning; forName with false loads the class without running
            // its static initializers.
            if (ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    door = callable(Class.forName(
                            "com.bk.arts.vfx.flight.SkillFx", false, ArtsArc.class.getClassLoader())
                            .getMethod("arcFor", ServerLevel.class, LivingEntity.class, String.class,
                                    Vec3.class, Vec3.class, float.class, float.class));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    // Present but no arc door is "their API changed". Warn once, loudly, and stop.
                    door = null;
                    if (WARNED.compareAndSet(false, true)) {
                        ERAnimations.LOGGER.warn(
                        "[arc] the weapon arts are installed but their arc door is not there - "
                        + "this mod's crescent flies", e);
                    }
                }
            }
        }
        return door;
    }

    public static boolean throwCrescent(LivingEntity caster, SlashPalette palette,
                                        Vec3 origin, Vec3 heading, float roll, float damage) {
        Method m = door();
        if (m == null || caster == null || palette == null) return false;
        // Arcs are spawned only when the caster's m_9236_() value is a ServerLevel; anywhere else
        // the call declines with false.
        if (!(caster.m_9236_() instanceof ServerLevel level)) return false;
        try {
            // A null result and a false result both give false, and either way the caller throws
            // its own crescent.
            return Boolean.TRUE.equals(m.invoke(null, level, caster, ArtsSpear.schoolOf(palette), origin,
                    heading, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            door = null;                      // one loss, one loud line, then quiet
            if (WARNED.compareAndSet(false, true)) {
                ERAnimations.LOGGER.warn(
                        "[arc] the arts' arc door refused - this mod's crescent flies", e);
            }
            return false;
        }
    }
    public static boolean throwFlatHeavyCrescent(LivingEntity caster, SlashPalette palette,
            Vec3 origin, Vec3 heading, float roll, float damage) {
        // Unlike door(), this lookup does not consult the mod list; a missing class fails the
        // lookup quietly, and every later call returns false.
        if (!flatHeavyLooked) {
            flatHeavyLooked = true;
            try {
                flatHeavyDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                        ArtsArc.class.getClassLoader()).getMethod("flatHeavyArcFor",
                        ServerLevel.class, LivingEntity.class, String.class, Vec3.class, Vec3.class,
                        float.class, float.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError absent) {
                flatHeavyDoor = null;
            }
        }
        // A null caster or palette is rejected before schoolOf runs, because its switch needs a
        // non-null palette.
        if (flatHeavyDoor == null || caster == null || palette == null
                || !(caster.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(flatHeavyDoor.invoke(null, level, caster,
                    ArtsSpear.schoolOf(palette), origin, heading, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
            // The flag stays set, so this warning appears at most once, and it is logged directly
            // rather than through WARNED.
            flatHeavyDoor = null;
            ERAnimations.LOGGER.warn("Horizontal heavy arc API failed; using the "
                    + "jumpable compatibility projectile", error);
            return false;
        }
    }

    public static boolean throwWeaponCrescent(LivingEntity caster, SlashPalette palette,
            Vec3 origin, Vec3 heading, float roll, float damage) {
        if (!weaponLooked) {
            weaponLooked = true;
            try {
                weaponDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                        ArtsArc.class.getClassLoader()).getMethod("weaponArcFor",
                        ServerLevel.class, LivingEntity.class, String.class, Vec3.class, Vec3.class,
                        float.class, float.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
                weaponDoor = null;
            }
        }
        // A missing weaponArcFor is checked before the arguments, so an absent API always gives
        // false.
        if (weaponDoor == null) return false;
        if (caster == null || palette == null
                || !(caster.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(weaponDoor.invoke(null, level, caster,
                    ArtsSpear.schoolOf(palette), origin, heading, roll, damage));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
            // Nulling the door while weaponLooked stays true disables this path for the rest of
            // the run, which logs at most one warning.
            weaponDoor = null;
            ERAnimations.LOGGER.warn("Weapon-specific flight API failed; using the "
                    + "compatibility projectile path.", unavailable);
            return false;
        }
    }

    public static boolean playAssignedLaunch(LivingEntity caster, SlashPalette palette,
            Vec3 origin) {
        if (!soundLooked) {
            soundLooked = true;
            try {
                ClassLoader loader = ArtsArc.class.getClassLoader();
                Class<?> school = Class.forName("com.bk.arts.vfx.flight.School",
                        false, loader);
                Class<?> size = Class.forName(
                        "com.bk.arts.vfx.effect.EffectStageConfig$SizeClass", false,
                        loader);
                schoolResolver = Class.forName("com.bk.arts.vfx.flight.SkillFx",
                        false, loader).getMethod("schoolByKey", String.class);
                assignedLaunch = Class.forName(
                        "com.bk.arts.vfx.ReviewedSkillSounds", false, loader)
                        .getMethod("play", ServerLevel.class, Vec3.class, school,
                                String.class, size);
                // SMALL is read as a static field of the size class, so every launch sound is
                // played at that size.
                smallSize = size.getField("SMALL").get(null);
                // Both methods must be static, schoolByKey must return the School type, and play
                // must return void; anything else counts as an unavailable API.
                if (!Modifier.isStatic(schoolResolver.getModifiers())
                        || schoolResolver.getReturnType() != school
                        || !Modifier.isStatic(assignedLaunch.getModifiers())
                        || assignedLaunch.getReturnType() != void.class) {
                    throw new NoSuchMethodException("assigned launch API");
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
                assignedLaunch = null;
            }
        }
        // origin is required here too, because play receives it directly.
        if (assignedLaunch == null || caster == null || palette == null
                || origin == null || !(caster.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        try {
            // schoolByKey converts the school string into the arts' School object; a null result
            // declines only this call and leaves the path enabled.
            Object school = schoolResolver.invoke(null, ArtsSpear.schoolOf(palette));
            if (school == null) return false;
            // play returns void, so reaching the next line counts as success; it always passes the
            // fixed string "launch" together with the SMALL size.
            assignedLaunch.invoke(null, level, origin, school, "launch", smallSize);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
            // Later calls stop at the guard above; schoolResolver stays cached but is no longer
            // reached.
            assignedLaunch = null;
            if (WARNED.compareAndSet(false, true)) {
                ERAnimations.LOGGER.warn("Assigned arc release unavailable; no "
                        + "substitute cue added", unavailable);
            }
            return false;
        }
    }
}
