/*
 * Forwards straight marble-spear throws to static methods of the weapon arts mod, found by
 * reflection, and maps palettes to the school strings that ArtsArc also passes. throwMarble uses
 * spearFor, which is resolved only when the mod id is loaded; throwWeaponMarble uses
 * weaponSpearFor, which is resolved without that check. Each target is looked up once, behind a
 * flag that never resets. After a failed invocation it is set to null, so the caller's own chevron
 * takes over from then on.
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

/** Spawns the arts' marble-spear - the straight projectile thrown instead of the chevron. */
public final class ArtsSpear {

    private ArtsSpear() {}

    /**
     * Only a static method returning primitive boolean is kept; any other shape becomes a
     * NoSuchMethodException, and the lookup fails.
     */
    private static Method callable(Method method) throws NoSuchMethodException {
        if (!Modifier.isStatic(method.getModifiers())
                || method.getReturnType() != boolean.class) {
            throw new NoSuchMethodException("Expected static boolean API: "
                    + method.toGenericString());
        }
        return method;
    }
    private static Method door;
    private static boolean looked;
    /**
     * Shared by the spearFor lookup and throwMarble, so at most one of their failures is logged;
     * throwWeaponMarble logs separately.
     */
    private static final AtomicBoolean WARNED =
            new AtomicBoolean();
    private static Method weaponDoor;
    private static boolean weaponLooked;

    private static Method door() {
        if (!looked) {
            looked = true;
            // With the mod id not loaded, door stays null without a warning, and every throwMarble
            // returns false.
            if (ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    door = callable(Class.forName(
                            "com.bk.arts.vfx.flight.SkillFx", false, ArtsSpear.class.getClassLoader())
                            .getMethod("spearFor", ServerLevel.class, LivingEntity.class, String.class,
                                    Vec3.class, Vec3.class, float.class, double.class, float.class,
                                    double.class, boolean.class));
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    door = null;      // present but no marble door = their API changed, said once
                    if (WARNED.compareAndSet(false, true)) {
                        ERAnimations.LOGGER.warn(
                        "[spear] the weapon arts are installed but their marble door is not there - "
                        + "the chevron flies", e);
                    }
                }
            }
        }
        return door;
    }

    /** The arts' school id for a palette. */
    static String schoolOf(SlashPalette palette) {
        // A null palette would throw from this switch, which is why both throw methods check
        // palette before calling it, and why ArtsArc does too.
        return switch (palette) {
            case FIRE -> "fire";
            case FROST, MOONLIGHT -> "frost";          // moonlight shares the frost school
            case HOLY -> "holy";
            case MAGIC -> "magic";
            case GLINT -> "glintstone";
            case BOLT -> "lightning";
            case DARK -> "dark";
            case OCCULT -> "occult";
            case BLOOD -> "blood";
            case POISON -> "poison";
            // Any palette not named in a case above is sent as "wind".
            default -> "wind";
        };
    }

    /** Thrown from {@code origin} along {@code heading}; {@code big} picks the heavy spear. */
    public static boolean throwMarble(LivingEntity caster, SlashPalette palette,
                                      Vec3 origin, Vec3 heading, boolean big, float damage) {
        Method m = door();
        if (m == null || caster == null || palette == null) return false;
        if (!(caster.m_9236_() instanceof ServerLevel level)) return false;
        try {
            // big passes 2.4f, 52.0 and 2.6 where a normal throw passes 2.8f, 40.0 and 2.0; these
            // fill the three extra slots around damage in the order spearFor declares, and big
            // itself goes last.
            return Boolean.TRUE.equals(m.invoke(null, level, caster, schoolOf(palette), origin, heading,
                    big ? 2.4f : 2.8f, big ? 52.0 : 40.0, damage, big ? 2.6 : 2.0, big));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            door = null;             // drop the reference, name the loss once, then stay quiet
            if (WARNED.compareAndSet(false, true)) {
                ERAnimations.LOGGER.warn(
                        "[spear] the arts' marble door refused - the chevron flies", e);
            }
            return false;
        }
    }

    public static boolean throwWeaponMarble(LivingEntity caster, SlashPalette palette,
            Vec3 origin, Vec3 heading, boolean big, float damage) {
        // This lookup skips the mod-list check, so a missing class simply leaves weaponDoor null
        // and every call returns false.
        if (!weaponLooked) {
            weaponLooked = true;
            try {
                weaponDoor = callable(Class.forName("com.bk.arts.vfx.flight.SkillFx", false,
                        ArtsSpear.class.getClassLoader()).getMethod("weaponSpearFor",
                        ServerLevel.class, LivingEntity.class, String.class, Vec3.class, Vec3.class,
                        float.class, double.class, float.class, double.class, boolean.class));
            } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
                weaponDoor = null;
            }
        }
        if (weaponDoor == null) return false;
        if (caster == null || palette == null
                || !(caster.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        try {
            // Uses the same argument list as throwMarble, so both spear paths receive identical
            // values for the same big flag.
            return Boolean.TRUE.equals(weaponDoor.invoke(null, level, caster,
                    schoolOf(palette), origin, heading, big ? 2.4f : 2.8f,
                    big ? 52.0 : 40.0, damage, big ? 2.6 : 2.0, big));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError unavailable) {
            // weaponLooked stays true, so the path is disabled for good and this warning appears
            // at most once.
            weaponDoor = null;
            ERAnimations.LOGGER.warn("Weapon-specific flight API failed; using the "
                    + "compatibility projectile path.", unavailable);
            return false;
        }
    }
}
