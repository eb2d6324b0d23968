// Stand-in for the host API type yesman.epicfight.api.animation.LivingMotion: only what the mod calls.
package yesman.epicfight.api.animation;

/** A kind of movement an entity is in; each maps to a looping animation. */
public interface LivingMotion {
    String name();

    int ordinal();
}
