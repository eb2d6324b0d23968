// Stand-in for the Poise add-on's AnimationPoiseBonuses: flat poise (and hyper armor) an attacker gets during an animation.
package com.epicfightaddon.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class AnimationPoiseBonuses {
    public record Bonus(double flatPoise, boolean superArmor) {
    }

    private static final Map<ResourceLocation, Bonus> BONUSES = new ConcurrentHashMap<>();

    private AnimationPoiseBonuses() {
    }

    public static void registerBonus(ResourceLocation animation, double flatPoise, boolean superArmor) {
        BONUSES.put(animation, new Bonus(flatPoise, superArmor));
    }
}
