package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;

/**
 * Whether an entity is held in a weapon-arts critical (a riposte or backstab), during which the
 * two bodies must overlap. Without the arts no entity ever is.
 */
public final class CriticalCollision {
    private CriticalCollision() {}

    private static Method active;
    private static boolean probed;

    public static boolean active(LivingEntity entity) {
        try {
            if (!probed) {
                probed = true;
                active = Class.forName("com.bk.arts.critical.CriticalHits")
                        .getMethod("active", LivingEntity.class);
            }
            return active != null && Boolean.TRUE.equals(active.invoke(null, entity));
        } catch (ReflectiveOperationException | LinkageError e) {
            active = null;
            return false;
        }
    }
}
