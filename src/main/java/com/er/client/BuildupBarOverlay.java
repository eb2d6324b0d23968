/*
 * Keeps at most one bar per status type, filled by update from buildup messages and stamped with
 * the level's game time. render, registered above the hotbar, first drops bars that have gone
 * SHOW_TICKS without news and then draws the rest as thin frames stacked upward above the hotbar.
 * Both calls go through the same map.
 */
package com.er.client;

import com.er.status.StatusType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * The local player's status buildup bars above the hotbar, one per status as the server reports
 * it: filled stacks over threshold in the status colour, shown full for a moment on a proc.
 */
public final class BuildupBarOverlay {
    /** A bar without news for this long is hidden; a proc stays up as long. */
    static final int SHOW_TICKS = 60;
    private static final int WIDTH = 80;
    private static final int HEIGHT = 3;

    /**
     * EnumMap iterates in StatusType declaration order, so the first status present always sits
     * lowest and the others stack above it.
     */
    private static final Map<StatusType, Bar> BARS = new EnumMap<>(StatusType.class);

    private BuildupBarOverlay() {}

    /**
     * at is the level game time of the bar's last update and drives its expiry.
     */
    private record Bar(int stacks, int threshold, boolean procced, long at) {}

    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "buildup_bars", BuildupBarOverlay::render);
    }

    /** What a buildup message carries; an unknown ordinal is ignored and an empty, unprocced bar removed. */
    public static void update(int typeOrdinal, int stacks, int threshold, boolean procced) {
        StatusType[] types = StatusType.values();
        var level = Minecraft.m_91087_().f_91073_;
        if (typeOrdinal < 0 || typeOrdinal >= types.length || level == null) return;
        // Zero stacks without a proc clear the bar at once; a proc with zero stacks still shows
        // full. The threshold is raised to at least 1, so render's division never divides by zero.
        if (stacks <= 0 && !procced) BARS.remove(types[typeOrdinal]);
        else BARS.put(types[typeOrdinal], new Bar(stacks, Math.max(1, threshold), procced, level.m_46467_()));
    }

    static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null || BARS.isEmpty()) return;
        long now = level.m_46467_();
        // Expires bars older than SHOW_TICKS and also any stamped later than now, which covers the
        // game time moving backwards.
        BARS.values().removeIf(bar -> now - bar.at > SHOW_TICKS || now < bar.at);
        int x = width / 2 - WIDTH / 2;
        // The lowest bar's top sits 32 px plus its own height above the screen bottom; each
        // further bar goes HEIGHT + 3 = 6 px higher.
        int y = height - 32 - HEIGHT;
        for (var entry : BARS.entrySet()) {
            Bar bar = entry.getValue();
            // A proc shows the bar full; otherwise stacks over threshold, e.g. 30 of 100 fills 24 px.
            int filled = bar.procced ? WIDTH : Math.min(WIDTH, WIDTH * bar.stacks / bar.threshold);
            // A translucent black frame one pixel larger on every side, with the opaque
            // status-colour fill drawn over it.
            graphics.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, 0xA0000000);
            graphics.m_280509_(x, y, x + filled, y + HEIGHT, 0xFF000000 | entry.getKey().barColor);
            y -= HEIGHT + 3;
        }
    }
}
