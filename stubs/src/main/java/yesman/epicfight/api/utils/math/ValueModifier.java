// Stand-in for the host API type yesman.epicfight.api.utils.math.ValueModifier: only what the mod calls.
package yesman.epicfight.api.utils.math;

/** Changes a value: a setter (when set) replaces it, else (value + adder) * multiplier. */
public class ValueModifier {
    private float adder;
    private float multiplier;
    private float setter;

    public ValueModifier(float adder, float multiplier, float setter) {
        this.adder = adder;
        this.multiplier = multiplier;
        this.setter = setter;
    }

    public static ValueModifier empty() {
        return new ValueModifier(0.0F, 1.0F, Float.NaN);
    }

    public static ValueModifier adder(float value) {
        return new ValueModifier(value, 1.0F, Float.NaN);
    }

    public static ValueModifier multiplier(float value) {
        return new ValueModifier(0.0F, value, Float.NaN);
    }

    public static ValueModifier setter(float value) {
        return new ValueModifier(0.0F, 1.0F, value);
    }

    /** Folds {@code other} into this one: adders add, multipliers multiply, a setter replaces. */
    public ValueModifier merge(ValueModifier other) {
        adder += other.adder;
        multiplier *= other.multiplier;
        if (!Float.isNaN(other.setter)) setter = other.setter;
        return this;
    }

    public float getTotalValue(float value) {
        return Float.isNaN(setter) ? (value + adder) * multiplier : setter;
    }

    public float adder() {
        return adder;
    }

    public float multiplier() {
        return multiplier;
    }

    public float setter() {
        return setter;
    }

    @Override
    public String toString() {
        return "ValueModifier[adder=" + adder + ", multiplier=" + multiplier + ", setter=" + setter + "]";
    }
}
