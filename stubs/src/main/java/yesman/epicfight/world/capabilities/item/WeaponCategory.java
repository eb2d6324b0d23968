// Stand-in for the host API type yesman.epicfight.world.capabilities.item.WeaponCategory: only what the mod calls.
package yesman.epicfight.world.capabilities.item;

/** A kind of weapon; extendable by mods. */
public interface WeaponCategory {
}
