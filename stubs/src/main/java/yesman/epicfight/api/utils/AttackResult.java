// Stand-in for the host API type yesman.epicfight.api.utils.AttackResult: only what the mod calls.
package yesman.epicfight.api.utils;

/** The outcome of one attack attempt and the damage it dealt. */
public class AttackResult {
    public final ResultType resultType;
    public final float damage;

    public AttackResult(ResultType resultType, float damage) {
        this.resultType = resultType;
        this.damage = damage;
    }

    public static AttackResult success(float damage) {
        return new AttackResult(ResultType.SUCCESS, damage);
    }

    public static AttackResult blocked(float damage) {
        return new AttackResult(ResultType.BLOCKED, damage);
    }

    public static AttackResult missed(float damage) {
        return new AttackResult(ResultType.MISSED, damage);
    }

    public enum ResultType {
        SUCCESS(true, true), MISSED(false, false), BLOCKED(false, true);

        private final boolean dealtDamage;
        private final boolean shouldCount;

        ResultType(boolean dealtDamage, boolean shouldCount) {
            this.dealtDamage = dealtDamage;
            this.shouldCount = shouldCount;
        }

        public boolean dealtDamage() {
            return dealtDamage;
        }

        public boolean shouldCount() {
            return shouldCount;
        }
    }
}
