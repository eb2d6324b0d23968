/*
 * Builds, for each palette colour, five stops darkened or lightened from it, and picks a stop by
 * shade level; renderers look up a ramp by palette name through of and call stop for each face's
 * shade.
 */
package com.er.client;

import com.er.entity.SlashPalette;

import java.util.Locale;

/**
 * The colour ramp of a slash's voxel blade: five stops from shadow to highlight around the
 * palette's colour. The key also names its wake ribbon sheet,
 * {@code er_animations:textures/vfx/arc/<key>_ribbon.png}.
 */
public enum ArcRamp {
    MAGIC(0xA98AE8), BOLT(0x9DB9FA), FIRE(0xFCAD3F), FRENZY(0xF3B030), FROST(0x8CCDFF), WIND(0xC8E6D2),
    HOLY(0xFFDA6E), DARK(0x46C8B4), OCCULT(0x96E6DC), BLOOD(0xDF4C52), POISON(0x96DC5A), VELVET(0xC4A2E0),
    GLINT(0x78E6E8), MOONLIGHT(0x96BEFF);

    /** Shade levels below 3.95 use the darkest stop; each further 0.95 climbs one stop. */
    private static final float FLOOR = 3.0F;
    private static final float STEP = 0.95F;

    public final String key;
    private final int[] stops;

    ArcRamp(int rgb) {
        this.key = name().toLowerCase(Locale.ROOT);
        // 5.0, the neutrally lit face, lands on the palette colour itself.
        this.stops = new int[]{mix(rgb, 0x000000, 0.5F), mix(rgb, 0x000000, 0.25F), rgb,
                mix(rgb, 0xFFFFFF, 0.35F), mix(rgb, 0xFFFFFF, 0.7F)};
    }

    /** The ramp of a slash palette; a palette without its own ramp takes MAGIC's. */
    public static ArcRamp of(SlashPalette palette) {
        // Matches by constant name, so a SlashPalette constant with the same name as an ArcRamp
        // gets that ramp; a null palette also falls through to MAGIC.
        for (ArcRamp ramp : values()) if (palette != null && ramp.name().equals(palette.name())) return ramp;
        return MAGIC;
    }

    /** The packed 0xRRGGBB stop for a shade level, e.g. 5.0 gives the palette colour. */
    public int stop(float level) {
        // E.g. level 5.0: (5.0 - 3.0) / 0.95 = 2.1, floored to 2, the palette colour; 3.5 gives 0
        // and 7.0 gives 4, and anything outside clamps to the first or last stop.
        int i = (int) Math.floor((level - FLOOR) / STEP);
        return stops[Math.max(0, Math.min(stops.length - 1, i))];
    }

    /**
     * Blends each channel linearly, where t of 0 keeps rgb and 1 gives toward; e.g. a channel of
     * 0x80 halfway to black becomes 0x40.
     */
    private static int mix(int rgb, int toward, float t) {
        int r = Math.round(((rgb >> 16) & 0xFF) * (1 - t) + ((toward >> 16) & 0xFF) * t);
        int g = Math.round(((rgb >> 8) & 0xFF) * (1 - t) + ((toward >> 8) & 0xFF) * t);
        int b = Math.round((rgb & 0xFF) * (1 - t) + (toward & 0xFF) * t);
        return r << 16 | g << 8 | b;
    }
}
