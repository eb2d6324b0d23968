// Stand-in for the Poise add-on's ExternalHitPoise: poise/stance damage from hits outside a weapon swing.
package com.epicfightaddon.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ExternalHitPoise {
    public record Hit(LivingEntity target, LivingEntity source, double poise, double stance) {
    }

    private static final List<Hit> HITS = new ArrayList<>();
    private static final Map<LivingEntity, Double> POISE = new WeakHashMap<>();

    private ExternalHitPoise() {
    }

    /** Applies a hit scaled by the source's weapon; the stand-in keeps the hits in order. */
    public static synchronized void weaponScaled(LivingEntity target, LivingEntity source, double poise, double stance) {
        HITS.add(new Hit(target, source, poise, stance));
    }

    /** A fixed poise/stance hit from {@code lever}; kept with the others (the stagger flag is not modelled). */
    public static synchronized void fixed(LivingEntity target, LivingEntity source, double poise, double stance,
                                          boolean staggersRange, Vec3 lever) {
        HITS.add(new Hit(target, source, poise, stance));
    }

    /** Sets the poise a target has left; a target never set has none. */
    public static synchronized void setPoise(LivingEntity target, double poise) {
        POISE.put(target, poise);
    }

    /** A status proc's poise check: it breaks a target with no poise left. */
    public static synchronized boolean statusBreak(LivingEntity target, LivingEntity source) {
        return POISE.getOrDefault(target, 0.0) <= 0.0;
    }
}
