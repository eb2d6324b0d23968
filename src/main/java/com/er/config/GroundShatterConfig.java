/*
 * Builds a Forge config spec with a global flag for the additional shatter and a list of
 * per-animation overrides. Queries by animation id scan that list, and an override takes
 * precedence over the global flag.
 */
package com.er.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config {@code er_animations-ground-shatter.toml}: per-animation switches for the ground
 * shatter of this mod's attacks, and the additional forward shatter at their contact points.
 */
public final class GroundShatterConfig {

    public static final ForgeConfigSpec CONFIG;

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> OVERRIDES;
    private static final ForgeConfigSpec.BooleanValue ADDITIONAL;

    private GroundShatterConfig() {}

    /**
     * The switch set for this animation id, or null when none is. An entry is
     * "animation id=true|false"; the last entry for an id wins.
     */
    public static Boolean override(String animationId) {
        // Before the config loads, no override applies, so additional falls back to true.
        if (!CONFIG.isLoaded() || animationId == null) return null;
        Boolean result = null;
        for (String entry : OVERRIDES.get()) {
            // Splitting at the last '=' keeps any earlier '=' in the id part; entries with no '='
            // or with '=' at index 0 are skipped.
            int split = entry.lastIndexOf('=');
            if (split > 0 && entry.substring(0, split).trim().equals(animationId)) {
                // Any value other than "true", ignoring case, reads as false, so "id=yes" turns
                // the shatter off.
                result = Boolean.parseBoolean(entry.substring(split + 1).trim());
            }
        }
        return result;
    }

    /** Whether this animation gets the additional forward shatter: its own switch, else the global one. */
    public static boolean additional(String animationId) {
        Boolean override = override(animationId);
        // Example: with overrides ["a=false", "a=true"] and the global flag off, "a" still gets
        // the shatter, because the last entry wins.
        if (override != null) return override;
        return !CONFIG.isLoaded() || ADDITIONAL.get();
    }

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Ground shatter of this mod's attack animations.").push("ground_shatter");
        ADDITIONAL = b.comment("True: a forward ground shatter is added where an attack reaches its contact point.")
                .define("additional_forward_shatter", true);
        // The validator accepts only strings with '=' after index 0, the same rule that override
        // uses to split an entry.
        OVERRIDES = b.comment(
                "Per-animation switches, \"<animation id>=true|false\", for example",
                "\"er_animations:biped/greatsword/heavy_attack=false\". false stops both the animation's own",
                "shatter and the additional one; true keeps both.")
                .defineList("overrides", List.of(), o -> o instanceof String s && s.lastIndexOf('=') > 0);
        b.pop();
        CONFIG = b.build();
    }
}
