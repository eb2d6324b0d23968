/*
 * Stores one game-time window per player id. Opening a window replaces any earlier one, and
 * reading a window drops it once it has expired. reset and clearAll remove windows outright.
 */
package com.er.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player window in which a second heavy continues the heavy chain. Any basic attack, instant
 * heavy or second heavy resets it.
 */
public final class HeavyChainTracker {
    /** Length of the default window: it opens at once and closes 40 ticks (2 s) later. */
    private static final int DEFAULT_CLOSE_TICKS = 40;

    /** Game-time bounds of an open window, both inclusive. */
    private record Window(long opens, long closes) {}

    private static final Map<UUID, Window> WINDOWS = new ConcurrentHashMap<>();

    private HeavyChainTracker() {}

    public static void openSecondHeavyWindow(UUID player, long now) {
        // Opens at now and closes at now + 40, so at time 100 a heavy pressed up to time 140
        // continues the chain.
        openSecondHeavyWindow(player, now, 0, DEFAULT_CLOSE_TICKS);
    }

    /** Both offsets are ticks from now; a close before the open is raised to it. */
    public static void openSecondHeavyWindow(UUID player, long now, int opensInTicks, int closesInTicks) {
        if (player == null) return;
        // With opens 10 and closes 5 at time 100, the window becomes [110, 110].
        WINDOWS.put(player, new Window(now + opensInTicks, now + Math.max(opensInTicks, closesInTicks)));
    }

    /** True while gameTime lies inside the player's window. A window already past is dropped. */
    public static boolean isSecondHeavyPending(UUID player, long gameTime) {
        Window window = player == null ? null : WINDOWS.get(player);
        if (window == null) return false;
        if (gameTime > window.closes()) {
            // The two-argument remove drops only this exact window, so a newer one stored for the
            // same player in the meantime survives.
            WINDOWS.remove(player, window);
            return false;
        }
        // Before the opening tick the window is kept and false is returned.
        return gameTime >= window.opens();
    }

    public static void reset(UUID player) {
        if (player != null) WINDOWS.remove(player);
    }

    public static void clearAll() {
        WINDOWS.clear();
    }
}
