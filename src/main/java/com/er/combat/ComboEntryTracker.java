/*
 * Keeps, per player id, the game time until which a dodge-to-combo link stays open. arm stores
 * Long.MAX_VALUE as an open-ended marker, and rollEnded swaps it for a real deadline once the roll
 * stops. consume removes the entry and compares it with the current time, so each link serves at
 * most one attack.
 */
package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player link from a dodge into the combo: armed when the dodge starts, open while the roll
 * plays and for a grace after it ends, spent by the first attack out of it.
 */
public final class ComboEntryTracker {
    /** Game time the link closes at, inclusive; Long.MAX_VALUE while the roll still plays. */
    private static final Map<UUID, Long> CLOSES = new ConcurrentHashMap<>();

    private ComboEntryTracker() {}

    /** A new dodge re-arms the link, whatever was left of the last one. */
    public static void arm(UUID player, long gameTime) {
        if (player != null) CLOSES.put(player, Long.MAX_VALUE);
    }

    /** True while the link is armed and its roll has not ended yet. */
    static boolean rolling(UUID player) {
        // A missing entry reads as 0, which never equals the marker.
        return player != null && CLOSES.getOrDefault(player, 0L) == Long.MAX_VALUE;
    }

    /** Starts the grace: the link stays open through now + graceTicks. */
    static void rollEnded(UUID player, long now, int graceTicks) {
        // computeIfPresent leaves a consumed or cleared link absent instead of reopening it.
        if (player != null) CLOSES.computeIfPresent(player, (id, closes) -> now + graceTicks);
    }

    /** Removes the link and reports whether it was still open at gameTime. */
    static boolean consume(UUID player, long gameTime) {
        Long closes = player == null ? null : CLOSES.remove(player);
        return closes != null && gameTime <= closes;
    }

    static void clear(UUID player) {
        if (player != null) CLOSES.remove(player);
    }
}
