// Stand-in for the host API type yesman.epicfight.api.client.input.PlayerInputState: only what the mod calls.
package yesman.epicfight.api.client.input;

/** An immutable copy of the player's movement input. */
public record PlayerInputState(float leftImpulse, float forwardImpulse, boolean jumping) {
    public PlayerInputState withJumping(boolean jumping) {
        return new PlayerInputState(this.leftImpulse, this.forwardImpulse, jumping);
    }
}
