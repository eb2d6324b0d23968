/*
 * Builds a sound id from a family and a moment, then plays it at a point on the client level only
 * if the sound registry holds that id. The boolean tells the caller whether anything played.
 */
package com.er.client.wake;

import com.er.vfx.Sfx;

import java.util.Locale;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Recorded element swing sounds, registered as {@code er_animations:swing.<family>.<moment>}
 * (e.g. {@code swing.fire.swing_fast}). Only a registered recording plays.
 */
public final class ReviewedSwingSounds {
    private ReviewedSwingSounds() {}

    /** Plays the recording at the point and returns true; false when none is registered. */
    public static boolean moment(ClientLevel level, double x, double y, double z,
                                 Sfx.Family family, Sfx.Moment moment, float volume) {
        if (level == null || family == null || moment == null) return false;
        // Locale.ROOT keeps the lowercasing the same under any default locale, so the built id
        // matches the registered name.
        ResourceLocation id = new ResourceLocation("er_animations", "swing."
                + family.name().toLowerCase(Locale.ROOT) + "." + moment.name().toLowerCase(Locale.ROOT));
        // An id the registry lacks returns false before any sound is played.
        if (!BuiltInRegistries.f_256894_.m_7804_(id)) return false;
        level.m_7785_(x, y, z, BuiltInRegistries.f_256894_.m_7745_(id), SoundSource.PLAYERS, volume, 1.0F, false);
        return true;
    }
}
