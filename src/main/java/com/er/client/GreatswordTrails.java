/*
 * Appends one trail entry per contact window to an Epic Fight animation's trail-effect property,
 * keeping any trails already set, and replaces the property with an immutable copy of the combined
 * list.
 */
package com.er.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

/** Binds weapon trails to an attack's tool contact windows, so a trail is drawn only while the blade connects. */
public final class GreatswordTrails {
    private GreatswordTrails() {}

    /**
     * One trail per window {@code {start, end, code}} in seconds; code 0 is the right tool (main
     * hand), 1 the left, each following its tool joint. The trails join any the animation already
     * draws; their look and shape are rebuilt from the held weapon when they spawn (TrailBand).
     */
    public static void addContactWindows(StaticAnimation animation, List<float[]> windows) {
        if (animation == null || windows.isEmpty()) return;
        List<TrailInfo> trails = new ArrayList<>(
                animation.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of()));
        for (float[] window : windows) {
            // The float code is truncated, then even codes pick the right tool and odd ones the
            // left, e.g. 2 counts as right and 3 as left.
            boolean right = ((int) window[2]) % 2 == 0;
            trails.add(new TrailInfo.Builder()
                    .time(window[0], window[1])
                    .joint(right ? "Tool_R" : "Tool_L")
                    .itemSkinHand(right ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND)
                    .create());
        }
        // Each call adds to what is already there, so calling twice with the same windows
        // duplicates the trails.
        animation.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.copyOf(trails));
    }
}
