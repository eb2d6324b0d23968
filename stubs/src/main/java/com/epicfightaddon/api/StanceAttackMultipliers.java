// Stand-in for the Poise add-on's StanceAttackMultipliers: per-animation and per-context stance damage multipliers.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToDoubleBiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class StanceAttackMultipliers {
    private static final Map<ResourceLocation, Double> MULTIPLIERS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, ToDoubleBiFunction<LivingEntity, StaticAnimation>> CONTEXTS = new ConcurrentHashMap<>();

    private StanceAttackMultipliers() {
    }

    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        MULTIPLIERS.put(animation, multiplier);
    }

    public static void registerContext(ResourceLocation id, ToDoubleBiFunction<LivingEntity, StaticAnimation> multiplier) {
        CONTEXTS.put(id, multiplier);
    }
}
