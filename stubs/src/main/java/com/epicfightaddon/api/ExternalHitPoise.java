// Stand-in for the Poise add-on's ExternalHitPoise: poise/stance damage from hits outside a weapon swing.
package com.epicfightaddon.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public final class ExternalHitPoise {
    public record Hit(LivingEntity target, LivingEntity source, double poise, double stance) {
    }

    private static final List<Hit> HITS = new ArrayList<>();

    private ExternalHitPoise() {
    }

    /** Applies a hit scaled by the source's weapon; the stand-in keeps the hits in order. */
    public static synchronized void weaponScaled(LivingEntity target, LivingEntity source, double poise, double stance) {
        HITS.add(new Hit(target, source, poise, stance));
    }

    public static synchronized List<Hit> getHits() {
        return List.copyOf(HITS);
    }
}
