/*
 * Forwards to AshSwingReach.eligible with the arguments reordered as entity, animation id, hand
 * name. The answer is exactly that predicate's.
 */
package com.er.client.wake;

import com.er.combat.AshSwingReach;

import net.minecraft.world.entity.LivingEntity;

/** Which hands of a Weapon Arts swing carry its reviewed trail sprites. */
public final class ReviewedArtSprites {
    private ReviewedArtSprites() {}

    /** The Weapon Arts swing-trail predicate decides; without the Weapon Arts mod no hand is allowed. */
    public static boolean allows(String animationId, LivingEntity entity, String handName) {
        return AshSwingReach.eligible(entity, animationId, handName);
    }
}
