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

    public static AttackResult blocked(float damage) {
        return new AttackResult(ResultType.BLOCKED, damage);
    }

    public enum ResultType {
        SUCCESS, MISSED, BLOCKED
    }
}
