// Stand-in for the host API type net.minecraft.client.player.Input: the movement input fields.
package net.minecraft.client.player;

public class Input {
    // leftImpulse, forwardImpulse
    public float f_108566_;
    public float f_108567_;
    // jumping
    public boolean f_108572_;
}
