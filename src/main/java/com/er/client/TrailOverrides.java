/*
 * Keeps a forced trail colour per entity with an expiry in level time. force stores a copy of the
 * rgb, and colorFor hands out a fresh copy while the level time is below the expiry, evicting the
 * entry on the first read after it. Both calls share one static WeakHashMap with no locking.
 */
package com.er.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** A timed trail colour forced on an entity; it outranks every weapon look and keeps the trail opaque. */
public final class TrailOverrides {
    /** Weak keys drop an entity's colour once the entity is gone. */
    private static final Map<LivingEntity, Forced> FORCED = new WeakHashMap<>();

    private TrailOverrides() {}

    /**
     * until is exclusive: forcing at time 200 for 20 ticks stores 220, so colorFor answers through
     * 219.
     */
    private record Forced(float[] rgb, long until) {}

    /** Forces rgb (0..1) on the entity's trails for {@code ticks} from its level time. */
    public static void force(LivingEntity entity, float[] rgb, int ticks) {
        if (entity == null || rgb == null || rgb.length < 3 || ticks <= 0) return;
        // The clone means later writes to the caller's array cannot change the stored colour.
        FORCED.put(entity, new Forced(rgb.clone(), entity.m_9236_().m_46467_() + ticks));
    }

    /** The forced rgb, or null; an expired colour is dropped on the way. */
    public static float[] colorFor(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch == null ? null : patch.getOriginal();
        Forced forced = entity == null ? null : FORCED.get(entity);
        if (forced == null) return null;
        if (entity.m_9236_().m_46467_() < forced.until) return forced.rgb.clone();
        FORCED.remove(entity);
        return null;
    }
}
