/*
 * Registers three reaction clips through reaction. Each is built directly as an Epic Fight
 * ActionAnimation on the biped armature rather than through the GreatswordAnimations helpers, and
 * the fields stay null until build runs.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.gameasset.Armatures;

/** Reactions of a target whose status buildup has burst and broken its poise. */
public class StatusAnimations {
    public static AnimationAccessor<ActionAnimation> MADNESS, SLEEP, SLEEP_RESIST;

    static void build(AnimationBuilder b) {
        MADNESS = reaction(b, "biped/status/madness");
        SLEEP = reaction(b, "biped/status/sleep");
        SLEEP_RESIST = reaction(b, "biped/status/sleep_resist");
    }

    /**
     * Every reaction gets the same 0.15F first argument, as the Colossus Slayer strike does;
     * nextAccessor passes the factory its own accessor a, which the animation is built with.
     */
    private static AnimationAccessor<ActionAnimation> reaction(AnimationBuilder b, String path) {
        return b.nextAccessor(path, a -> new ActionAnimation(.15F, a, Armatures.BIPED));
    }
}
