// Stand-in for the host API type yesman.epicfight.gameasset.Animations: only what the mod calls.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/** The host's own animations, registered under "epicfight" when this class loads. */
public class Animations {
    private static final AnimationManager.AnimationBuilder BUILDER = new AnimationManager.AnimationBuilder("epicfight");

    /** Nothing playing: a loop of no length. */
    public static final AnimationAccessor<StaticAnimation> EMPTY_ANIMATION =
            BUILDER.nextAccessor("empty", a -> new StaticAnimation(0.0F, true, a, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_IDLE =
            BUILDER.nextAccessor("biped/living/idle", a -> new StaticAnimation(true, a, Armatures.BIPED));
    public static final AnimationAccessor<MovementAnimation> BIPED_WALK =
            BUILDER.nextAccessor("biped/living/walk", a -> new MovementAnimation(true, a, Armatures.BIPED));
    public static final AnimationAccessor<MovementAnimation> BIPED_RUN =
            BUILDER.nextAccessor("biped/living/run", a -> new MovementAnimation(true, a, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_JUMP =
            BUILDER.nextAccessor("biped/living/jump", a -> new StaticAnimation(false, a, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_GREATSWORD =
            BUILDER.nextAccessor("biped/living/hold_greatsword", a -> new StaticAnimation(true, a, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_LONGSWORD =
            BUILDER.nextAccessor("biped/living/hold_longsword", a -> new StaticAnimation(true, a, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_SPEAR =
            BUILDER.nextAccessor("biped/living/hold_spear", a -> new StaticAnimation(true, a, Armatures.BIPED));
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_TACHI =
            BUILDER.nextAccessor("biped/living/hold_tachi", a -> new StaticAnimation(true, a, Armatures.BIPED));
}
