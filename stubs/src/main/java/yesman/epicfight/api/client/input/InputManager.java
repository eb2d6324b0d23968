// Stand-in for the host API type yesman.epicfight.api.client.input.InputManager: only what the mod calls.
package yesman.epicfight.api.client.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.client.input.action.InputAction;

/** Reads the player's inputs: actions by their key mappings, movement through the vanilla Input. */
public class InputManager {
    public static boolean isActionActive(InputAction action) {
        return action.keyMapping().m_90857_();
    }

    /** The movement state the input holds now. */
    public static PlayerInputState getInputState(Input input) {
        return new PlayerInputState(input.f_108566_, input.f_108567_, input.f_108572_);
    }

    /** Writes the state into the local player's movement input. */
    public static void setInputState(PlayerInputState state) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft == null ? null : minecraft.f_91074_;
        if (player == null || player.f_108618_ == null) {
            return;
        }
        Input input = player.f_108618_;
        input.f_108566_ = state.leftImpulse();
        input.f_108567_ = state.forwardImpulse();
        input.f_108572_ = state.jumping();
    }
}
