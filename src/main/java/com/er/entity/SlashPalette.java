/*
 * Maps a slash's element to one of fourteen palette constants, and each palette to the particle
 * its slash is drawn with. Saved or synced ordinals come back through byOrdinal, and element names
 * from other code come through byElement. particle() is read when the slash is drawn or bursts.
 * Every path ends on a constant and never on null.
 */
package com.er.entity;

import com.er.particle.ERParticles;

import java.util.Locale;

import net.minecraft.core.particles.SimpleParticleType;

/**
 * The element and colour of a slash. Slashes save and sync the ordinal, so constants are only
 * ever added at the end.
 */
public enum SlashPalette {
    MAGIC, BOLT, FIRE, FRENZY, FROST, WIND, HOLY, DARK, OCCULT, BLOOD, POISON, VELVET, GLINT, MOONLIGHT;

    /**
     * values() returns a fresh array on each call, so one copy is kept for byOrdinal. Nothing ever
     * writes to it.
     */
    private static final SlashPalette[] VALUES = values();

    /** The saved or synced ordinal; an unknown one reads as MAGIC. */
    public static SlashPalette byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : MAGIC;
    }

    /**
     * The palette for an element, school or wake name ("fire", "fiery", "glintstone", "storm", ...);
     * MAGIC when nothing matches, so a slash always has one.
     */
    public static SlashPalette byElement(String element) {
        if (element == null) return MAGIC;
        // Lower-casing with Locale.ROOT makes "FIRE" and "Fire" hit the same case on any system
        // locale. An empty or unlisted string, such as "arcane", falls to MAGIC.
        return switch (element.toLowerCase(Locale.ROOT)) {
            case "fire", "fiery", "flame" -> FIRE;
            case "frost", "frosty", "ice", "rime" -> FROST;
            case "lightning", "storm", "bolt", "spark" -> BOLT;
            case "holy", "grace" -> HOLY;
            case "glintstone", "glint" -> GLINT;
            case "dark", "void" -> DARK;
            case "occult", "deep" -> OCCULT;
            case "blood", "bloody", "death" -> BLOOD;
            case "poison", "poisonous" -> POISON;
            case "wind", "gale" -> WIND;
            case "frenzy", "madness" -> FRENZY;
            case "velvet", "sleep" -> VELVET;
            case "moon", "moonlight" -> MOONLIGHT;
            default -> MAGIC;
        };
    }

    /** The spark the slash is drawn and bursts with. */
    public SimpleParticleType particle() {
        // The switch has no default, so a constant added later fails to compile until it is given
        // a particle here. Four palettes share the moon spark.
        return (switch (this) {
            case BOLT -> ERParticles.SLASH_BOLT_SPARK;
            case FIRE -> ERParticles.EMBER;
            case FRENZY -> ERParticles.FRENZY;
            case FROST -> ERParticles.FROSTBITE;
            case HOLY -> ERParticles.SLASH_HOLY_SPARK;
            case DARK -> ERParticles.DARK;
            case BLOOD -> ERParticles.BLEEDING;
            case POISON -> ERParticles.POISON;
            case VELVET -> ERParticles.VELVET;
            case GLINT -> ERParticles.SLASH_MAGIC_SPARK;
            case MAGIC, WIND, OCCULT, MOONLIGHT -> ERParticles.SLASH_MOON_SPARK;
        }).get();
    }
}
