/*
 * Holds the latest pool value and the game time it expires at, both set by update from pool
 * messages. render, registered above the health overlay, draws a thin band in the Occult colour
 * over the health bar while the pool is above zero and unexpired.
 */
package com.er.client;

import com.er.weapon.WeaponProperty;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

/**
 * The health the local player can still win back by hitting back (the Occult pool), drawn as a
 * band over the health bar until the pool runs out or expires.
 */
public final class OccultRestoreOverlay {
    /** The vanilla health bar: ten hearts, 81 px wide. */
    private static final int WIDTH = 81;

    private static float value;
    /**
     * The game time at which the band stops showing; it is 0 when no level was loaded, so nothing
     * shows.
     */
    private static long until;

    private OccultRestoreOverlay() {}

    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.PLAYER_HEALTH.id(), "occult_restore", OccultRestoreOverlay::render);
    }

    /** What a pool message carries: the restorable health and the ticks it has left. */
    public static void update(float restorable, int ticksLeft) {
        var level = Minecraft.m_91087_().f_91073_;
        value = restorable;
        // Negative ticks count as zero, so such a pool expires at once.
        until = level == null ? 0L : level.m_46467_() + Math.max(0, ticksLeft);
    }

    static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || value <= 0.0F || mc.f_91073_.m_46467_() >= until) return;
        // The band runs over as much of the bar as the pool could heal, e.g. 5 of 20 health is 20 px.
        int band = Math.round(WIDTH * Math.min(1.0F, value / mc.f_91074_.m_21233_()));
        // The vanilla health bar starts 91 px left of centre at 39 px above the bottom; the band
        // is the 2 px directly above that row.
        int x = width / 2 - 91;
        int y = height - 39;
        graphics.m_280509_(x, y - 2, x + band, y, 0xFF000000 | WeaponProperty.OCCULT.color());
    }
}
