// Stand-in for the host API type yesman.epicfight.api.animation.types.StateSpectrum: the time-paired states of an animation.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** States set over time windows [start, end); a later window overrides an earlier one for the same factor. */
public class StateSpectrum {
    private final List<TimePair> pairs = new ArrayList<>();

    public TimePair newTimePair(float start, float end) {
        TimePair pair = new TimePair(start, end);
        pairs.add(pair);
        return pair;
    }

    public void clear() {
        pairs.clear();
    }

    /** Drops {@code factor} from every window defined so far. */
    public void removeState(EntityState.StateFactor<?> factor) {
        for (TimePair pair : pairs) pair.states.remove(factor);
    }

    public Map<EntityState.StateFactor<?>, Object> getStateMap(float time) {
        Map<EntityState.StateFactor<?>, Object> map = new HashMap<>();
        for (TimePair pair : pairs) if (pair.contains(time)) map.putAll(pair.states);
        return map;
    }

    public EntityState bindStates(float time) {
        return new EntityState(getStateMap(time));
    }

    public static class TimePair {
        public final float start;
        public final float end;
        private final Map<EntityState.StateFactor<?>, Object> states = new LinkedHashMap<>();

        TimePair(float start, float end) {
            this.start = start;
            this.end = end;
        }

        public boolean contains(float time) {
            return time >= start && time < end;
        }

        public <T> void put(EntityState.StateFactor<T> factor, T value) {
            states.put(factor, value);
        }
    }
}
