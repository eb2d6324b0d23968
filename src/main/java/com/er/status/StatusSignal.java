/*
 * An event posted on the Forge bus to collect extra status-buildup threshold for a defender.
 * resistance creates one event, posts it, and returns whatever total the listeners built through
 * addResistance.
 */
package com.er.status;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus whenever a status threshold is computed, so other code can raise (or
 * lower) how much buildup the defender takes before a proc. Nothing is added by default.
 */
public final class StatusSignal extends Event {
    private final LivingEntity target;
    /**
     * Starts at 0, so with no listeners the result is 0.
     */
    private long resistance;

    public StatusSignal(LivingEntity target) { this.target = target; }

    public LivingEntity getTarget() { return target; }
    /**
     * Amounts are summed as given; a negative amount lowers the total.
     */
    public void addResistance(long amount) { resistance += amount; }

    /** The defender's extra buildup threshold: the sum every listener added. */
    public static long resistance(LivingEntity target) {
        StatusSignal signal = new StatusSignal(target);
        // Posting is synchronous, so every listener has run before the total is read on the next
        // line.
        MinecraftForge.EVENT_BUS.post(signal);
        return signal.resistance;
    }
}
