/*
 * Always reports false, so callers that would let two bodies overlap during a critical never do.
 */
package com.er.compat;

import net.minecraft.world.entity.LivingEntity;

/**
 * Whether an entity is held in a critical (a riposte or backstab) of another mod, during which
 * the two bodies must overlap. No code here names that mod's side, so no entity ever is.
 */
public final class CriticalCollision {
    private CriticalCollision() {}

    public static boolean active(LivingEntity entity) {
        return false;
    }
}
