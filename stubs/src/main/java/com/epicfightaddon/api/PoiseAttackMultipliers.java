// Stand-in for the Poise add-on's PoiseAttackMultipliers: per-animation and per-context poise damage multipliers.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToDoubleBiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class PoiseAttackMultipliers {
    private static final Map<ResourceLocation, Double> MULTIPLIERS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ToDoubleBiFunction<LivingEntity, StaticAnimation>> CONTEXTS = new ConcurrentHashMap<>();

    private PoiseAttackMultipliers() {
    }

    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        MULTIPLIERS.put(animation, multiplier);
    }

    public static void registerContext(ResourceLocation id, ToDoubleBiFunction<LivingEntity, StaticAnimation> multiplier) {
        CONTEXTS.put(id, multiplier);
    }

    /** The multiplier registered for an animation, or null. */
    public static Double getMultiplier(ResourceLocation animation) {
        return MULTIPLIERS.get(animation);
    }

    public static ToDoubleBiFunction<LivingEntity, StaticAnimation> getContext(ResourceLocation id) {
        return CONTEXTS.get(id);
    }
}
