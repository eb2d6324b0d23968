// Stand-in for the host API type yesman.epicfight.world.damagesource.StunType: only what the mod calls.
package yesman.epicfight.world.damagesource;

/** How an Epic Fight hit staggers its target. */
public enum StunType {
    NONE, SHORT, LONG, HOLD, KNOCKDOWN, NEUTRALIZE, FALL
}
