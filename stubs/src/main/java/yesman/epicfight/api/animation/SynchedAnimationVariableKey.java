// Stand-in for the host API type yesman.epicfight.api.animation.SynchedAnimationVariableKey: only what the mod calls.
package yesman.epicfight.api.animation;

/** A variable key whose values the host keeps the same on server and client. */
public interface SynchedAnimationVariableKey<T> {
    String name();

    /** A synched key kept per animation. */
    class SynchedIndependentAnimationVariableKey<T> implements SynchedAnimationVariableKey<T>,
            AnimationVariables.IndependentAnimationVariableKey<T> {
        private final String name;

        public SynchedIndependentAnimationVariableKey(String name) {
            this.name = name;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
