// Stand-in for the host API type yesman.epicfight.api.animation.types.EntityState: only what the mod calls.
package yesman.epicfight.api.animation.types;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;

/** The state flags an animation gives its entity at one moment; unset factors take their defaults. */
public class EntityState {
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turningLocked", false);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movementLocked", false);
    public static final StateFactor<Boolean> ATTACKING = new StateFactor<>("attacking", false);
    public static final StateFactor<Boolean> CAN_BASIC_ATTACK = new StateFactor<>("canBasicAttack", true);
    public static final StateFactor<Boolean> CAN_SKILL_EXECUTION = new StateFactor<>("canExecuteSkill", true);
    public static final StateFactor<Boolean> CAN_USE_ITEM = new StateFactor<>("canUseItem", true);
    public static final StateFactor<Boolean> INACTION = new StateFactor<>("takingAction", false);
    public static final StateFactor<Boolean> KNOCKDOWN = new StateFactor<>("knockdown", false);
    public static final StateFactor<Boolean> LOCKON_ROTATE = new StateFactor<>("lockonRotate", false);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("updateLivingMotion", true);
    public static final StateFactor<Integer> HURT_LEVEL = new StateFactor<>("hurtLevel", 0);
    public static final StateFactor<Integer> PHASE_LEVEL = new StateFactor<>("phaseLevel", 0);
    public static final StateFactor<Function<DamageSource, AttackResult.ResultType>> ATTACK_RESULT =
            new StateFactor<>("attackResultModifier", source -> AttackResult.ResultType.SUCCESS);

    public static final EntityState DEFAULT_STATE = new EntityState(Map.of());

    private final Map<StateFactor<?>, Object> stateMap;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.stateMap = Collections.unmodifiableMap(new HashMap<>(states));
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        Object value = stateMap.get(factor);
        return value == null ? factor.defaultValue() : (T) value;
    }

    public boolean turningLocked() {
        return getState(TURNING_LOCKED);
    }

    public boolean movementLocked() {
        return getState(MOVEMENT_LOCKED);
    }

    public boolean attacking() {
        return getState(ATTACKING);
    }

    public boolean canBasicAttack() {
        return getState(CAN_BASIC_ATTACK);
    }

    public boolean canUseSkill() {
        return getState(CAN_SKILL_EXECUTION);
    }

    public boolean canUseItem() {
        return getState(CAN_USE_ITEM);
    }

    public boolean inaction() {
        return getState(INACTION);
    }

    public boolean knockDown() {
        return getState(KNOCKDOWN);
    }

    public boolean lockonRotate() {
        return getState(LOCKON_ROTATE);
    }

    public boolean updateLivingMotion() {
        return getState(UPDATE_LIVING_MOTION);
    }

    public boolean hurt() {
        return getState(HURT_LEVEL) > 0;
    }

    public int hurtLevel() {
        return getState(HURT_LEVEL);
    }

    public int getLevel() {
        return getState(PHASE_LEVEL);
    }

    public AttackResult.ResultType attackResult(DamageSource source) {
        return getState(ATTACK_RESULT).apply(source);
    }

    @Override
    public String toString() {
        return "EntityState" + stateMap;
    }

    /** A named state with its default value. */
    public static class StateFactor<T> {
        private final String name;
        private final T defaultValue;

        public StateFactor(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String toString() {
            return name;
        }

        public T defaultValue() {
            return defaultValue;
        }
    }
}
