/*
 * Registers one unarmed idle clip and holds its accessor in UNARMED_IDLE, which stays null until
 * build runs.
 */
package com.er.gameasset;

import static com.er.gameasset.GreatswordAnimations.pose;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** The bare-hand idle that replaces Epic Fight's default idle while the main hand is empty. */
public class NightreignAnimations {
    public static AnimationAccessor<StaticAnimation> UNARMED_IDLE;

    static void build(AnimationBuilder b) {
        // The true flag matches the one given to the other hold clips, such as
        // KatanaAnimations.HOLD.
        UNARMED_IDLE = pose(b, "biped/unarmed/unarmed_idle", true);
    }
}
