// Stand-in for the host API type yesman.epicfight.api.client.input.action.InputAction: an input the player can make.
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;

/** An input the player can make, bound to a key mapping. */
public interface InputAction {
    KeyMapping keyMapping();
}
