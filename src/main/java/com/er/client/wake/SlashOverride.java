/*
 * Stores one wake key per entity with an expiry in level time. begin overwrites any open entry,
 * and get returns it until the level time reaches the expiry, removing it on the first read after
 * that.
 */
package com.er.client.wake;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/** A timed elemental slash that replaces an entity's weapon wake for the whole swing. */
public final class SlashOverride {
    /** Weak keys drop an entity's override once the entity is gone. */
    private static final Map<LivingEntity, Entry> ACTIVE = new WeakHashMap<>();

    private SlashOverride() {}

    /**
     * until is exclusive: beginning at 500 for 10 ticks keeps the entry live through 509.
     */
    public record Entry(String wakeKey, long until) {}

    /** Opens the override for {@code ticks} from the entity's level time; a later call replaces it. */
    public static void begin(LivingEntity entity, String wakeKey, int ticks) {
        // A null key or a non-positive duration is ignored; it does not clear an existing
        // override.
        if (entity == null || wakeKey == null || ticks <= 0) return;
        ACTIVE.put(entity, new Entry(wakeKey, entity.m_9236_().m_46467_() + ticks));
    }

    /** The live override, or null; an expired one is dropped on the way. */
    public static Entry get(LivingEntity entity) {
        Entry entry = entity == null ? null : ACTIVE.get(entity);
        if (entry == null) return null;
        if (entity.m_9236_().m_46467_() < entry.until) return entry;
        ACTIVE.remove(entity);
        return null;
    }
}
