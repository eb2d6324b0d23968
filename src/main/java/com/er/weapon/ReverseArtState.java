/*
 * Decides whether an entity's weapon art is active by calling a static active(LivingEntity) method
 * found by reflection. It uses that answer to pick which of a reversible weapon's two item forms
 * the entity effectively holds. normalStack relies on ReversibleWeapons for the pairing and on
 * effectivePath for the swap rule.
 */
package com.er.weapon;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ReverseArtState {

    /**
     * Written last inside the lock and volatile, so a thread that reads it as true also sees the
     * stored method. A failed lookup leaves the method null and is never retried.
     */
    private static volatile boolean resolved;
    private static Method activity;

    private ReverseArtState() {
    }

    // Looked up once by reflection, since the weapon-arts mod may be absent.
    private static Method activity() {
        if (!resolved) {
            synchronized (ReverseArtState.class) {
                if (!resolved) {
                    try {
                        activity = Class.forName("com.bk.arts.art.WeaponArtActivity")
                                .getMethod("active", LivingEntity.class);
                    } catch (ReflectiveOperationException | LinkageError ignored) {
                        activity = null;
                    }
                    resolved = true;
                }
            }
        }
        return activity;
    }

    public static boolean active(LivingEntity entity) {
        // A null entity, or one failing m_6084_, returns false without touching reflection.
        if (entity == null || !entity.m_6084_()) {
            return false;
        }
        Method api = activity();
        if (api == null) {
            return false;
        }
        try {
            // The method is static, so the receiver is null; a null or non-Boolean result counts
            // as false.
            return Boolean.TRUE.equals(api.invoke(null, entity));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    public static ItemStack normalStack(LivingEntity entity, ItemStack held) {
        if (held.m_41619_()) {
            return held;
        }
        Item base = ReversibleWeapons.baseOf(held.m_41720_());
        if (base == null) {
            return held;
        }
        String path = BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()).m_135815_();
        // With the art active, falchion_reversed maps to falchion, which differs, so a fresh
        // falchion stack is built. With the art inactive the path is unchanged and held is
        // returned.
        if (path.equals(effectivePath(path, active(entity)))) {
            return held;
        }
        ItemStack result = new ItemStack(base, held.m_41613_());
        if (held.m_41782_()) {
            // The tag is copied so the new stack does not share it with held.
            result.m_41751_(held.m_41783_().m_6426_());
        }
        return result;
    }

    public static String effectivePath(String heldPath, boolean artActive) {
        if (!artActive) {
            return heldPath;
        }
        String pair = ReversibleWeapons.counterpart(heldPath);
        // Only paths ending in _reversed that have a pair swap, so a base path like falchion stays
        // as it is even while the art is active.
        return pair != null && heldPath.endsWith("_reversed") ? pair : heldPath;
    }
}
