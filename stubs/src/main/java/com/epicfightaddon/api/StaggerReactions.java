// Stand-in for the Poise add-on's StaggerReactions: contexts that pick the stagger reaction for a melee hit.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class StaggerReactions {
    private static final Map<ResourceLocation, BiFunction<LivingEntity, StaticAnimation, String>> MELEE_CONTEXTS =
            new ConcurrentHashMap<>();

    private StaggerReactions() {
    }

    /** The function names a reaction (e.g. "long") for an attacker's animation, or null for the default. */
    public static void registerMeleeContext(ResourceLocation id, BiFunction<LivingEntity, StaticAnimation, String> reaction) {
        MELEE_CONTEXTS.put(id, reaction);
    }
}
