/*
 * Tracks a short post-dodge window for each server player. markDodgeStart opens a window at the
 * given game tick, and inPostDodgeWindow reports whether it still holds, refreshing its observed
 * tick on success. tick prunes stale entries, and clear and clearAll remove them by UUID or all at
 * once. A window stays valid only while the same live player stays in the same level and no more
 * than POST_DODGE_WINDOW_TICKS have passed since it opened. The UUID overloads resolve to the
 * online player first and act as no-ops when none is found.
 */
package com.er.combat;

import com.google.common.collect.MapMaker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SneakAttackTracker {
    public static final int CROUCH_REQUEST = 0x45524341;
    /** Length of the post-dodge window in ticks. */
    public static final long POST_DODGE_WINDOW_TICKS = 20L;

    /**
     * Guava weak keys compare by identity, so a new ServerPlayer object for the same person does
     * not see an old window, and entries disappear once their player object is collected.
     */
    private static final Map<ServerPlayer, Window> WINDOWS = new MapMaker().weakKeys().makeMap();

    /** A post-dodge window: the level and player it was opened for, its start tick and the last tick it was seen valid. */
    private static final class Window {
        final WeakReference<ServerLevel> level;
        final WeakReference<ServerPlayer> owner;
        final long started;
        /**
         * Last tick the window passed validation; a later check with an earlier tick fails, so a
         * game clock that moves backwards closes the window.
         */
        long observed;

        Window(ServerPlayer owner, long started) {
            this.level = new WeakReference<>(owner.m_284548_());
            this.owner = new WeakReference<>(owner);
            this.started = started;
            this.observed = started;
        }
    }

    private SneakAttackTracker() {}

    public static void markDodgeStart(Player player, long gameTime) {
        if (player instanceof ServerPlayer serverPlayer
                && serverPlayer.m_6084_()
                && !serverPlayer.m_213877_()) {
            // A new dodge replaces any open window and restarts the count from gameTime.
            WINDOWS.put(serverPlayer, new Window(serverPlayer, gameTime));
        }
    }

    /** True while the player's post-dodge window is still valid. An expired window is removed on read. */
    public static boolean inPostDodgeWindow(Player player, long gameTime) {
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        Window window = WINDOWS.get(serverPlayer);
        if (window == null) return false;
        if (!valid(serverPlayer, window, gameTime)) {
            WINDOWS.remove(serverPlayer);
            return false;
        }
        window.observed = gameTime;
        return true;
    }

    /** Resolves the UUID to the currently online player, if any. */
    public static void markDodgeStart(UUID playerId, long gameTime) {
        markDodgeStart(currentPlayer(playerId), gameTime);
    }

    public static boolean inPostDodgeWindow(UUID playerId, long gameTime) {
        return inPostDodgeWindow(currentPlayer(playerId), gameTime);
    }

    private static ServerPlayer currentPlayer(UUID playerId) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return playerId == null || server == null ? null : server.m_6846_().m_11259_(playerId);
    }

    private static boolean valid(ServerPlayer owner, Window window, long gameTime) {
        // Worked example: started 100, gameTime 120 gives duration 20, still valid; at 121 it
        // fails, so the window spans 21 ticks inclusive.
        long duration = gameTime - window.started;
        return window.owner.get() == owner
                && owner.m_6084_()
                && !owner.m_213877_()
                && owner.m_284548_() == window.level.get()
                && gameTime >= window.observed
                && gameTime >= window.started
                && duration >= 0L
                && duration <= POST_DODGE_WINDOW_TICKS;
    }

    /** Drops windows that are no longer valid and updates the observed tick of the rest. */
    public static void tick() {
        WINDOWS.entrySet().removeIf(entry -> {
            ServerPlayer owner = entry.getKey();
            if (owner == null) return true;
            // Each entry is judged by its owner's own level clock, since players in different
            // levels can have different game times.
            long gameTime = owner.m_284548_().m_46467_();
            Window window = entry.getValue();
            if (!valid(owner, window, gameTime)) return true;
            window.observed = gameTime;
            return false;
        });
    }

    public static void clear(UUID playerId) {
        // Keys are matched by UUID here because the map compares player objects by identity.
        if (playerId != null) WINDOWS.keySet().removeIf(player -> player == null || player.m_20148_().equals(playerId));
    }

    public static void clearAll() {
        WINDOWS.clear();
    }
}
