/*
 * Stores each player's jump foot tuck after quantising it to 1/16-block steps in [0, 1]. set, get
 * and clear synchronise on the class, because a WeakHashMap has no locking of its own.
 */
package com.er.combat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * The foot tuck of a player's custom jump: how far the soles are lifted, in blocks. The client sets
 * its own value and sends it; the server keeps the value it was sent.
 */
public final class JumpTuck {
    /** Tucks are sent in steps of 1/16 block, so a change is only sent when a step is crossed. */
    private static final float STEP = 1.0F / 16.0F;
    /** The largest tuck kept, in blocks. */
    private static final float MAX = 1.0F;

    /**
     * Weak keys let a player object go once it is otherwise unreachable. Client and server players
     * are different objects, so each side keeps its own value.
     */
    private static final Map<Player, Float> TUCKS = new WeakHashMap<>();

    private JumpTuck() {}

    /** Rounds to the nearest step inside [0, MAX]; NaN and negative lifts become 0. */
    public static float quantise(float lift) {
        // The negated comparison also catches NaN, since NaN > 0 is false.
        if (!(lift > 0.0F)) return 0.0F;
        // Example: 0.1 / 0.0625 = 1.6 rounds to 2, giving 0.125; a lift of 3.0 clamps to 1.0.
        return Math.min(MAX, Math.round(lift / STEP) * STEP);
    }

    /** A zero tuck removes the entry. */
    public static synchronized void set(Player player, float tuck) {
        if (player == null) return;
        float q = quantise(tuck);
        // Removing zero tucks keeps only lifted players in the map, and get reads a missing entry
        // as 0 anyway.
        if (q == 0.0F) TUCKS.remove(player);
        else TUCKS.put(player, q);
    }

    public static synchronized float get(Player player) {
        Float tuck = player == null ? null : TUCKS.get(player);
        return tuck == null ? 0.0F : tuck;
    }

    public static synchronized void clear(Player player) {
        if (player != null) TUCKS.remove(player);
    }
}
