// Stand-in for the host API type yesman.epicfight.world.capabilities.item.Style: only what the mod calls.
package yesman.epicfight.world.capabilities.item;

/** A way of holding a weapon (one hand, two hands, ...); extendable by mods. */
public interface Style {
    /** Whether an off-hand item can be used alongside. */
    boolean canUseOffhand();
}
