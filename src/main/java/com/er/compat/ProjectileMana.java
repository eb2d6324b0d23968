/*
 * Looks up an external mana method by reflection on first use and keeps it in static fields, then
 * calls it to charge a projectile's cost; an absent or failing lookup means the shot is free.
 */
package com.er.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Pays an enhancement projectile's mana through the weapon arts' mana pools. Without the arts
 * there is no mana to pay, so projectiles fire free.
 */
public final class ProjectileMana {
    private ProjectileMana() {}

    /** Probed once; a failed lookup leaves the method null for the rest of the run. */
    private static Method consume;
    private static boolean probed;

    /** True when the cost was paid, or when there is no mana system to pay it to. */
    public static boolean tryConsume(ServerPlayer player, float cost) {
        // A cost of zero or less returns before any reflection is attempted.
        if (cost <= 0f) return true;
        try {
            if (!probed) {
                probed = true;
                consume = Class.forName("com.bk.arts.mana.ManaPools")
                        .getMethod("tryConsume", ServerPlayer.class, float.class);
            }
            // A return other than Boolean.TRUE, including null, counts as unpaid.
            return consume == null || Boolean.TRUE.equals(consume.invoke(null, player, cost));
        } catch (ReflectiveOperationException | LinkageError e) {
            // Present but broken counts as absent from then on.
            consume = null;
            return true;
        }
    }
}
