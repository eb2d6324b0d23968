/*
 * Registers the bow and crossbow aim clips during Epic Fight's animation registry event and keeps
 * them in a map for get. Each clip is an AimAnimation built from three StaticAnimation poses
 * registered just before it.
 */
package com.er.ranged;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.AimAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;

/**
 * The ranged mode's aim clips, one per weapon and RangedMotionClock motion, each with its look up,
 * look down and lying poses.
 */
@Mod.EventBusSubscriber(modid = "er_animations", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RangedAnimations {
    /**
     * Filled only by the registry event; keys look like "bow/draw" or "crossbow/reload".
     */
    private static final Map<String, AnimationAccessor<AimAnimation>> CLIPS = new HashMap<>();
    private RangedAnimations() {}

    @SubscribeEvent
    public static void register(AnimationManager.AnimationRegistryEvent event) {
        event.newBuilder("er_animations", builder -> {
            // The bow gets five motions and the crossbow four; there is no crossbow draw or
            // shot_full clip, so get returns null for those.
            clips(builder, "bow", "idle", "aim", "draw", "shot", "shot_full");
            clips(builder, "crossbow", "idle", "aim", "reload", "shot");
        });
    }

    @SuppressWarnings("unchecked")
    private static void clips(AnimationBuilder builder, String weapon, String... motions) {
        for (String motion : motions) {
            // Example: bow and draw give biped/ranged/bow_draw, with poses bow_draw_up,
            // bow_draw_down and bow_draw_lying.
            String path = "biped/ranged/" + weapon + "_" + motion;
            // Idle and aim loop; draw and reload are held at the clock's time; shots play once.
            boolean loop = motion.equals("idle") || motion.equals("aim");
            AnimationAccessor<StaticAnimation> up = builder.nextAccessor(path + "_up", id -> new StaticAnimation(loop, id, Armatures.BIPED));
            AnimationAccessor<StaticAnimation> down = builder.nextAccessor(path + "_down", id -> new StaticAnimation(loop, id, Armatures.BIPED));
            AnimationAccessor<StaticAnimation> lying = builder.nextAccessor(path + "_lying", id -> new StaticAnimation(loop, id, Armatures.BIPED));
            // The three poses share the clip's loop flag and are registered before the
            // AimAnimation that takes them.
            CLIPS.put(weapon + "/" + motion, builder.nextAccessor(path, id -> new AimAnimation(loop, id, up, down, lying, Armatures.BIPED)));
        }
    }

    /**
     * Null for a weapon or motion without a clip, or before the animations are registered.
     */
    public static AnimationAccessor<AimAnimation> get(String weapon, String motion) {
        return CLIPS.get(weapon + "/" + motion);
    }
}
