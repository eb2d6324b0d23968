// Stand-in for the host API type yesman.epicfight.api.animation.SynchedAnimationVariableKeys: only what the mod calls.
package yesman.epicfight.api.animation;

import java.util.function.Supplier;

import yesman.epicfight.api.animation.SynchedAnimationVariableKey.SynchedIndependentAnimationVariableKey;

public class SynchedAnimationVariableKeys {
    private static final SynchedIndependentAnimationVariableKey<Integer> CHARGING_TICKS_KEY =
            new SynchedIndependentAnimationVariableKey<>("charging_ticks");

    /** Ticks a charged attack was held, stored against the attack it released. */
    public static final Supplier<SynchedIndependentAnimationVariableKey<Integer>> CHARGING_TICKS = () -> CHARGING_TICKS_KEY;
}
