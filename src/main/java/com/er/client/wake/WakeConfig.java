/*
 * Loads the wake file into one immutable State on each client resource reload, and answers every
 * lookup from whichever State is current. load reads the JSON and turns each wake key into
 * per-move and per-animation part lists plus a default list. It also collects the life, alpha and
 * smooth tables for trails. A missing file or any failure swaps in the empty State, which is also
 * what lookups see before the first reload.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeSpec;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Wake and trail tuning, reloaded with the client resources from {@code er_animations:wakes.json}:
 * the particle parts of each wake key per move class (or per animation), and the trail lifetime,
 * opacity and smoothing.
 *
 * <pre>
 * { "trail": { "smooth": 0.35,
 *              "life":  { "glow": { "default": 8, "HEAVY": 10 }, "streak": { "default": 6 } },
 *              "alpha": { "glow": { "default": 0.9 }, "streak": { "default": 0.6 } } },
 *   "wakes": { "fiery": { "default": [Part...], "SKILL": [Part...],
 *                         "animations": { "er_animations:biped/...": [Part...] } } } }
 * </pre>
 * A Part is a {@link WakeSpec.Part} written field by field; missing fields read as zero.
 */
public final class WakeConfig {
    private static final ResourceLocation FILE = new ResourceLocation("er_animations", "wakes.json");
    private static final Gson GSON = new Gson();
    /** Lifetime and opacity when the file names none. */
    private static final int LIFE = 6;
    private static final float ALPHA = 1.0F;

    /**
     * Readers and the reload listener share this field. volatile makes a finished State visible as
     * a whole, and because a State holds only immutable copies, it never changes after it is
     * published.
     */
    private static volatile State state = State.EMPTY;

    private WakeConfig() {}

    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the method reference bind as a ResourceManagerReloadListener, whose
        // single reload method receives the ResourceManager, so load runs on each client resource
        // reload.
        event.registerReloadListener((ResourceManagerReloadListener) WakeConfig::load);
    }

    /** The parts of a wake: the animation's own list first, then the move class's, then the default. */
    public static List<WakeSpec.Part> resolve(String wakeKey, MoveClass move, ResourceLocation animation) {
        // A null or unknown key gives an empty list, never null.
        Wake wake = wakeKey == null ? null : state.wakes.get(wakeKey);
        if (wake == null) return List.of();
        // Animation lists are keyed by the full namespace:path string, exactly as written in the
        // file.
        List<WakeSpec.Part> parts = animation == null ? null : wake.byAnimation.get(animation.toString());
        if (parts == null && move != null) parts = wake.byMove.get(move.name());
        return parts != null ? parts : wake.fallback;
    }

    /** Trail lifetime in ticks for the glow (TRUE) or streak (FALSE) texture. */
    public static int trailLife(Boolean glow, MoveClass move) {
        // Only Boolean.TRUE picks the glow table; FALSE and null both read the streak table. With
        // the example above, glow for HEAVY gives 10, glow for another class gives 8, and a
        // texture with no entries gives 6.
        Number life = pick(Boolean.TRUE.equals(glow) ? state.glowLife : state.streakLife, move);
        return life == null ? LIFE : life.intValue();
    }

    public static float trailAlpha(Boolean glow, MoveClass move) {
        // Alpha resolves the same way, with 1.0 as the last resort. The value read from the file
        // is not clamped.
        Number alpha = pick(Boolean.TRUE.equals(glow) ? state.glowAlpha : state.streakAlpha, move);
        return alpha == null ? ALPHA : alpha.floatValue();
    }

    /** How far each new trail edge is pulled toward its neighbours, 0 (off) to 1. */
    public static float trailSmooth() {
        return state.smooth;
    }

    private static Number pick(Map<String, Number> table, MoveClass move) {
        // The key is the move class's enum name, so keys in the file must match it
        // case-sensitively. A null move goes straight to "default".
        Number value = move == null ? null : table.get(move.name());
        return value != null ? value : table.get("default");
    }

    private static void load(ResourceManager resources) {
        try {
            var resource = resources.m_213713_(FILE);
            // A missing file is not an error: it resets to the empty State, dropping values from
            // any earlier reload.
            if (resource.isEmpty()) {
                state = State.EMPTY;
                return;
            }
            JsonObject root;
            try (var reader = resource.get().m_215508_()) {
                // getAsJsonObject throws for a root that is not an object, and the catch below
                // then resets to the empty State.
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // Missing sections read as empty objects, so every lookup in them falls back to its
            // default.
            JsonObject trail = root.has("trail") ? root.getAsJsonObject("trail") : new JsonObject();
            JsonObject life = trail.has("life") ? trail.getAsJsonObject("life") : new JsonObject();
            JsonObject alpha = trail.has("alpha") ? trail.getAsJsonObject("alpha") : new JsonObject();
            Map<String, Wake> wakes = new HashMap<>();
            if (root.has("wakes")) {
                for (var entry : root.getAsJsonObject("wakes").entrySet()) {
                    wakes.put(entry.getKey(), wake(entry.getValue().getAsJsonObject()));
                }
            }
            // The new state is published in one volatile write, as SharedBladeCoatings does.
            state = new State(Map.copyOf(wakes),
                    numbers(life, "glow"), numbers(life, "streak"),
                    numbers(alpha, "glow"), numbers(alpha, "streak"),
                    trail.has("smooth") ? trail.get("smooth").getAsFloat() : 0.0F);
            LogUtils.getLogger().info("Loaded {} blade wakes", wakes.size());
        } catch (Exception exception) {
            state = State.EMPTY;
            LogUtils.getLogger().warn("Could not load blade wakes", exception);
        }
    }

    private static Wake wake(JsonObject json) {
        Map<String, List<WakeSpec.Part>> byMove = new HashMap<>();
        Map<String, List<WakeSpec.Part>> byAnimation = new HashMap<>();
        for (var entry : json.entrySet()) {
            // Inside a wake, "animations" holds the per-animation object. Every other key is taken
            // as a move class name, including "default", which is split out below.
            if ("animations".equals(entry.getKey())) {
                for (var anim : entry.getValue().getAsJsonObject().entrySet())
                    byAnimation.put(anim.getKey(), parts(anim.getValue()));
            } else {
                byMove.put(entry.getKey(), parts(entry.getValue()));
            }
        }
        // Removing "default" keeps it out of byMove, so that list is reached only as the final
        // fallback. A wake without it falls back to an empty list.
        List<WakeSpec.Part> fallback = byMove.remove("default");
        return new Wake(Map.copyOf(byMove), Map.copyOf(byAnimation), fallback == null ? List.of() : fallback);
    }

    private static List<WakeSpec.Part> parts(JsonElement json) {
        List<WakeSpec.Part> parts = new ArrayList<>();
        // List.copyOf makes the result immutable and rejects null elements, so a JSON null inside
        // a part array fails the whole load.
        for (JsonElement part : json.getAsJsonArray()) parts.add(GSON.fromJson(part, WakeSpec.Part.class));
        return List.copyOf(parts);
    }

    private static Map<String, Number> numbers(JsonObject json, String texture) {
        Map<String, Number> out = new HashMap<>();
        if (json.has(texture)) {
            for (var entry : json.getAsJsonObject(texture).entrySet())
                out.put(entry.getKey(), entry.getValue().getAsNumber());
        }
        // Keys are kept exactly as written; pick matches them against move class names and
        // "default".
        return Map.copyOf(out);
    }

    private record Wake(Map<String, List<WakeSpec.Part>> byMove, Map<String, List<WakeSpec.Part>> byAnimation,
                        List<WakeSpec.Part> fallback) {}

    private record State(Map<String, Wake> wakes, Map<String, Number> glowLife, Map<String, Number> streakLife,
                         Map<String, Number> glowAlpha, Map<String, Number> streakAlpha, float smooth) {
        static final State EMPTY = new State(Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), 0.0F);
    }
}
