/*
 * Plays an element cue through Sfx.Client when a wake starts shedding, then stays quiet while the
 * same wake keeps being touched. It tracks each entity's last wake key and touch time.
 */
package com.er.client.wake;

import com.er.vfx.Sfx;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * The sound of a shedding wake: its element's cue starts a run of shedding, and every touch
 * within {@link #GAP} ticks keeps the same run going without sounding again.
 */
public final class TrailAudio {
    static final int GAP = 3;
    private static final float VOLUME = 0.15F;

    /** Each entity's latest run; weak keys let the entity go. */
    private static final Map<LivingEntity, Run> RUNS = new WeakHashMap<>();

    private TrailAudio() {}

    private record Run(String key, long last) {}

    public static void touch(LivingEntity entity, String wakeKey) {
        // Only entities in a client level are handled. Any other entity returns early and leaves
        // its run untouched.
        if (entity == null || wakeKey == null || !(entity.m_9236_() instanceof ClientLevel level)) return;
        long now = level.m_46467_();
        Run run = RUNS.get(entity);
        // Another wake, or a pause past the gap, starts a new run.
        boolean live = run != null && run.key.equals(wakeKey) && now - run.last <= GAP;
        // Every touch refreshes the stored time, so an unbroken stream of touches sounds only
        // once.
        RUNS.put(entity, new Run(wakeKey, now));
        if (!live) Sfx.Client.moment(level, entity.m_20185_(), entity.m_20186_() + 1, entity.m_20189_(),
                Sfx.family(wakeKey), Sfx.Moment.CAST, VOLUME);
    }
}
