// Stand-in for the host API type net.minecraft.client.gui.components.CycleButton: a button cycling through values.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

/**
 * The label and tooltip follow the current value through updateValue; unlike the game, there is no
 * option to show the value alone.
 */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, int index, T value, List<T> values,
            Function<T, Component> valueStringifier, OnValueChange<T> onValueChange,
            OptionInstance.TooltipSupplier<T> tooltipSupplier) {
        super(x, y, width, height, name);
        this.name = name;
        this.index = index;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.tooltipSupplier = tooltipSupplier;
        updateValue(value);
    }

    // builder
    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    // onPress: the next value, then the change handler
    @Override
    public void m_5691_() {
        // This always steps forward and wraps, so index 2 of 3 values goes to 0; the game steps
        // backward when Shift is held.
        index = (index + 1) % values.size();
        T next = values.get(index);
        updateValue(next);
        onValueChange.m_168965_(this, next);
    }

    private void updateValue(T value) {
        this.value = value;
        m_93666_(Component.m_237113_(name.getString() + ": " + valueStringifier.apply(value).getString()));
        m_257544_(tooltipSupplier.m_257630_(value));
    }

    public T m_168883_() {
        return value;
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private int initialIndex;
        private OptionInstance.TooltipSupplier<T> tooltipSupplier = value -> null;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        // withValues
        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        // withInitialValue
        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            int i = values.indexOf(value);
            if (i != -1) this.initialIndex = i;
            return this;
        }

        // withTooltip
        public Builder<T> m_232498_(OptionInstance.TooltipSupplier<T> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        // create
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name,
                OnValueChange<T> onValueChange) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            T value = initialValue != null ? initialValue : values.get(initialIndex);
            return new CycleButton<>(x, y, width, height, name, initialIndex, value, values, valueStringifier,
                    onValueChange, tooltipSupplier);
        }
    }
}
